/*
 * Handles a tap on an icon in the gallery. It leaves filter mode, stores the index, and counts the
 * click, showing an interstitial on every fifteenth one. It then stores the icon path and name and
 * either downloads an https path or loads a local path into the icon preview.
 */
package unnamed;

import android.os.Environment;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

public final class IconSelectListener implements GalleryItemListener {
    final MainActivity activity;

    public IconSelectListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final int position, final String iconPath, final String name, final boolean square) {
        MainActivity.setFilterMode(this.activity, false);
        MainActivity.setSelectedIndex(this.activity, position);

        MainActivity.incrementClickCount(this.activity);

        if(MainActivity.getClickCount(this.activity) != 0&&MainActivity.getClickCount(activity)%15 ==0  ){
            this.activity.showInterstitialAd();
        }

        // Unlike in the filter listener, the path is stored before the https check, so a URL is
        // recorded as the selected icon path too.
        MainActivity.setSelectedIconPath(this.activity, iconPath);
        // The name "star", for example, gives the icon file name "icon_star".
        MainActivity.setIconFileName(this.activity, "icon_" + name);
        if (iconPath.contains("https://")) {
            this.activity.downloadAsset(MainActivity.getActivity(this.activity), iconPath);
        } else {
            if (iconPath.contains(Environment.DIRECTORY_PICTURES)) {
                ImageLoader.loadFromPictures(this.activity, MainActivity.getIconImageView(this.activity), iconPath);
            } else {
                ImageLoader.loadFromStorage(this.activity, MainActivity.getIconImageView(this.activity), iconPath);
            }
        }
    }
}
