package com.google.android.gms.ads;

/** Plain stand-in for the banner view (stubs/): the app only names the type. */
public class AdView {
}
