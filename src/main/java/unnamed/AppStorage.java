package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders in the external Pictures directory, each created when missing: the main one
 * for pictures, filters and icons, temp for intermediate videos and video for finished ones.
 */
public final class AppStorage {

    public static String getDirectory() {
        return directory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEffectPrank"));
    }

    public static String getTempDir() {
        return directory(new File(getDirectory(), "temp"));
    }

    public static String getOutputDir() {
        return directory(new File(getDirectory(), "video"));
    }

    private static String directory(final File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
