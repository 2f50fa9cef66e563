// Stand-in for the Google Mobile Ads service (no ad service exists here): an ad request that
// carries nothing, built as the app's screens build it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
