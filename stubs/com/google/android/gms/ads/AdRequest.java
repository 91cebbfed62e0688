package com.google.android.gms.ads;

/** Plain stand-in for an ad request (stubs/): no ad server answers it. */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
