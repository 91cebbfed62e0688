package com.google.android.gms.ads;

/** Plain stand-in for an ad's listener (stubs/): no ad ever loads, so it is never called. */
public abstract class AdListener {
}
