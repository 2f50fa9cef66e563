// Stand-in for the Google Mobile Ads service (no ad service exists here): a full-screen ad that
// never loads, so isLoaded() stays false and show() is never reached by the app.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false here, unlike the real one, which turns true after an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
