package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Files of the app's folder: the picked photo, and copies of the chosen filter and icon.
 */
public final class ImageHelper {

    /**
     * Writes the bitmap as a JPEG into the app's folder. Returns its path, or an empty string if
     * writing failed.
     */
    public static String saveBitmap(final Bitmap bitmap) {
        final File file = new File(AppStorage.getDirectory(), "image_" + new Date().getTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return file.getPath();
        } catch (IOException e) {
            DebugLog.logError("cannot save the image " + file);
            return "";
        }
    }

    /**
     * Copies source, a file path or else an asset path, into the app's folder as fileName.
     */
    public static void copyFileTo(final Context context, final String source, final String fileName) {
        try (InputStream is = source.startsWith(File.separator) ? new FileInputStream(source) : context.getAssets().open(source);
             OutputStream os = new FileOutputStream(new File(AppStorage.getDirectory(), fileName))) {
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            DebugLog.logError("cannot copy " + source);
        }
    }

    /**
     * Shows the file at path on the view, or clears the view when path is empty.
     */
    public static void display(final Context context, final ImageView view, final String path) {
        ImageLoader.loadFromPictures(context, view, path);
    }
}
