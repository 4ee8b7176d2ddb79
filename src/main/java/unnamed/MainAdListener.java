/*
 * Ad callbacks for the main screen. Every event except a finished load is left without effect, and
 * a load makes both the banner and its container visible.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

public final class MainAdListener extends AdListener {
    final MainActivity activity;
    final AdView adView;
    final RelativeLayout adContainer;

    public MainAdListener(final MainActivity activity, final AdView adView, final RelativeLayout adContainer) {
        this.activity = activity;
        this.adView = adView;
        this.adContainer = adContainer;
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailedToLoad(final int errorCode) {
    }

    @Override
    public final void onAdLoaded() {
        // Both views are set visible, since showing only the ad view would leave it hidden inside
        // a hidden container.
        adView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }
}
