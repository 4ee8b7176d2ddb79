package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image on a view: loadFromStorage takes an asset path, loadFromPictures a file path. An
 * empty path, or one that cannot be read, clears the view.
 */
public final class ImageLoader {

    public static void loadFromStorage(final Context context, final ImageView view, final String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            try (InputStream is = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                DebugLog.logError("cannot open asset " + path);
            }
        }
        show(context, view, bitmap);
    }

    public static void loadFromPictures(final Context context, final ImageView view, final String path) {
        show(context, view, TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path));
    }

    private static void show(final Context context, final ImageView view, final Bitmap bitmap) {
        view.setImageDrawable(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
    }
}
