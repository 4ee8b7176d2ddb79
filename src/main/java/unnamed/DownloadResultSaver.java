package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a downloaded filter or icon into the app's folder under the name downloadAsset built, makes
 * it the selection of the current mode and shows it. The item's link is recorded with its local
 * path, so that FilterItem.parseItems finds the file on the next start.
 */
public final class DownloadResultSaver implements Response.Listener<byte[]> {
    final MainActivity activity;
    final Context context;

    public DownloadResultSaver(final MainActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onResponse(final byte[] response) {
        final File file = new File(AppStorage.getDirectory(), MainActivity.getOutputFileName(activity));
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(response);
        } catch (IOException e) {
            new DownloadErrorHandler(activity).onErrorResponse(new VolleyError(e));
            return;
        }
        final boolean filterMode = MainActivity.isFilterMode(activity);
        final FilterItem item = (filterMode ? MainActivity.getFilterItems(activity) : MainActivity.getIconItems(activity))
                .get(MainActivity.getSelectedIndex(activity));
        MainActivity.putDownloadedEntry(activity, item.path, file.getPath());
        item.path = file.getPath();
        if (filterMode) {
            MainActivity.setSelectedFilterPath(activity, item.path);
            ImageHelper.display(context, MainActivity.getFilterImageView(activity), item.path);
            MainActivity.getFilterAdapter(activity).notifyDataSetChanged();
        } else {
            MainActivity.setSelectedIconPath(activity, item.path);
            ImageHelper.display(context, MainActivity.getIconImageView(activity), item.path);
            MainActivity.getIconAdapter(activity).notifyDataSetChanged();
        }
        activity.hideProgress();
    }
}
