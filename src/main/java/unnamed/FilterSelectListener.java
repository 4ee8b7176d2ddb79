/*
 * Handles a tap on a filter in the gallery. It counts the click, with every fifteenth one showing
 * an interstitial. It then puts MainActivity into filter mode with the tapped index and square
 * flag. Next it either starts a download for an https path or records a local path and loads it
 * into the filter preview. Last, it sizes the filter view to the image size, or in square mode to
 * a centered square whose side is the shorter image side.
 */
package unnamed;

import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

public final class FilterSelectListener implements GalleryItemListener {
    final MainActivity activity;

    public FilterSelectListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final int position, final String filterPath, final String name, final boolean square) {
        MainActivity.incrementClickCount(this.activity);

        // The count is raised before this test, so the ad shows on clicks 15, 30, 45 and so on,
        // and never on the first click.
        if(MainActivity.getClickCount(this.activity) != 0 && MainActivity.getClickCount(activity)%15 ==0 ){
            this.activity.showInterstitialAd();
        }

        MainActivity.setFilterMode(this.activity, true);
        MainActivity.setSelectedIndex(this.activity, position);
        if (MainActivity.isFilterSelected(this.activity) != square) {
            MainActivity.setFilterSelected(this.activity, square);
        }

        // previousSquareMode has to be set before setSquareMode. DownloadErrorHandler restores
        // from it if the download fails.
        MainActivity.setPreviousSquareMode(this.activity, MainActivity.isSquareMode(this.activity));
        MainActivity.setSquareMode(this.activity, square);

        // The file name gets a "filter_" prefix, so the name "rain" becomes "filter_rain".
        MainActivity.setFilterFileName(this.activity, "filter_" + name);
        if (filterPath.contains("https://")) {
            this.activity.downloadAsset(MainActivity.getActivity(this.activity), filterPath);
        } else {
            MainActivity.setSelectedFilterPath(this.activity, filterPath);
            // Local paths containing the Pictures directory name go through loadFromPictures, and
            // all other local paths go through loadFromStorage.
            if (filterPath.contains(Environment.DIRECTORY_PICTURES)) {
                ImageLoader.loadFromPictures(this.activity, MainActivity.getFilterImageView(this.activity), filterPath);
            } else {
                ImageLoader.loadFromStorage(this.activity, MainActivity.getFilterImageView(this.activity), filterPath);
            }
        }

        // This is read after setSquareMode above, so it follows the tapped item's square flag.
        if (MainActivity.isSquareMode(this.activity)) {
            Integer newWidth = MainActivity.getImageWidth(this.activity);
            Integer newHeight = MainActivity.getImageHeight(this.activity);
            // Both sides become the shorter one: 1080 by 720 gives 720 by 720, 720 by 1280 gives
            // 720 by 720, and equal sides stay as they are.
            if (MainActivity.getImageWidth(this.activity) >= MainActivity.getImageHeight(this.activity)) {
                newWidth = MainActivity.getImageHeight(this.activity);
            } else {
                newHeight = MainActivity.getImageWidth(this.activity);
            }
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            MainActivity.getFilterImageView(this.activity).setLayoutParams(layoutParams);
            // FIT_XY stretches the filter image to fill exactly these bounds, ignoring its own
            // aspect ratio.
            MainActivity.getFilterImageView(this.activity).setScaleType(ImageView.ScaleType.FIT_XY);

        } else {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MainActivity.getImageWidth(this.activity), MainActivity.getImageHeight(this.activity));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            MainActivity.getFilterImageView(this.activity).setLayoutParams(layoutParams);
            MainActivity.getFilterImageView(this.activity).setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }
}
