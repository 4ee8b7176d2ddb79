package unnamed;

import android.content.Context;

/**
 * Holds the ffmpeg load task and the running command task, so that only one command runs at a
 * time. The timeout is in milliseconds; the default lets a command run as long as it needs.
 */
public final class FFmpegManager {
    private static FFmpegManager instance;

    public final Context context;
    public FFmpegLoadTask loadTask;
    public FFmpegCommandTask commandTask;
    public long timeout = Long.MAX_VALUE;

    private FFmpegManager(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static FFmpegManager getInstance(final Context context) {
        if (instance == null) {
            instance = new FFmpegManager(context);
        }
        return instance;
    }
}
