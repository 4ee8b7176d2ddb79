/*
 * Installs the ffmpeg binary as an AsyncTask. onPreExecute calls onStart on the main thread.
 * doInBackground copies the asset for arch and marks the copy executable. onPostExecute reports
 * onSuccess only when both steps worked, then calls onFinish either way.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Copies the ffmpeg binary for arch from the assets ("<arch>/ffmpeg") into the files directory and
 * makes it executable.
 */
public final class FFmpegLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String arch;
    private final TaskCallback callback;

    public FFmpegLoadTask(final Context context, final String arch, final TaskCallback callback) {
        this.context = context;
        this.arch = arch;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        // After a failed copy, setExecutable is not tried and the task reports failure.
        if (!FfmpegFiles.copyAssetToFiles(context, arch + File.separator + "ffmpeg", "ffmpeg")) {
            return false;
        }
        // The result is setExecutable's own, which is false when the permission could not be
        // changed.
        return new File(FfmpegFiles.getFfmpegPath(context)).setExecutable(true);
    }

    @Override
    protected void onPostExecute(final Boolean loaded) {
        if (loaded) {
            callback.onSuccess();
        }
        callback.onFinish();
    }
}
