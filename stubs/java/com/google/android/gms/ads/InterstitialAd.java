// Stand-in for the ad SDK's full-screen ad: it counts as loaded once loadAd ran, and show() shows
// nothing and uses the loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
