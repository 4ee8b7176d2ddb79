/*
 * Click handler that shows an interstitial on every start click and then resets the click count.
 * This makes the 15-click counter in the gallery listeners start again from zero.
 */
package unnamed;

import android.view.View;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

public final class StartClickListener implements View.OnClickListener {
    final MainActivity activity;

    public StartClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        MainActivity.getClassName();
        this.activity.showInterstitialAd();
        MainActivity.resetClickCount(this.activity);
    }

}
