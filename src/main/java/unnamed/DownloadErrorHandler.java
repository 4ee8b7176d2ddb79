/*
 * Volley error callback for an asset download started from MainActivity. It prints the stack trace
 * and then undoes the pending selection. It clears the selected filter and icon paths and reloads
 * both preview images with an empty path. It then shows a toast asking for an internet connection
 * and finally hides the progress indicator.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

public final class DownloadErrorHandler implements Response.ErrorListener {
    final MainActivity activity;

    public DownloadErrorHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        error.printStackTrace();
        // In filter mode, square mode is restored to what it was before FilterSelectListener
        // switched it.
        if (MainActivity.isFilterMode(activity)) {
            MainActivity.setSquareMode(activity, MainActivity.isPreviousSquareMode(activity));
        }
        // Both paths are cleared even though only one asset was being fetched, so neither an old
        // filter nor an old icon stays selected.
        MainActivity.setSelectedFilterPath(activity, "");
        MainActivity.setSelectedIconPath(activity, "");

        ImageLoader.loadFromPictures(activity, MainActivity.getFilterImageView(activity), "");
        ImageLoader.loadFromPictures(activity, MainActivity.getIconImageView(activity), "");

        Toast.makeText(activity.getApplicationContext(), "Please connect internet for first time download. Or use default filters,icons with offline ", Toast.LENGTH_SHORT).show();

        MainActivity.getClassName();
        new StringBuilder("KEY_ERROR>>UNABLE TO DOWNLOAD FILE. ERROR:: ").append(error.getMessage());
        // Runs last, after the views and state are reset, so the progress indicator stays up while
        // the reset happens.
        activity.hideProgress();
    }
}
