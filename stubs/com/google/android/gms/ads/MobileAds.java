package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the ad service (stubs/): there is no ad server, so nothing is set up. */
public class MobileAds {

    /**
     * Does nothing here, unlike the real ad SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
