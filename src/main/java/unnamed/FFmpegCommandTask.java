package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runs one ffmpeg command line in the background and hands the outcome to its handler on the main
 * thread: execute when the process exited with 0, onCancel otherwise, then onFinish.
 */
public final class FFmpegCommandTask extends AsyncTask<Void, Void, Boolean> {
    private final String[] command;
    private final long timeout;
    private final BaseTask handler;
    public Process process;

    public FFmpegCommandTask(final String[] command, final long timeout, final BaseTask handler) {
        this.command = command;
        this.timeout = timeout;
        this.handler = handler;
    }

    /**
     * The process starts before execute returns, so that a second command asked for at once
     * already finds it running.
     */
    @Override
    protected void onPreExecute() {
        process = ProcessRunner.execute(command);
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        if (process == null) {
            return false;
        }
        final long startTime = System.currentTimeMillis();
        // ffmpeg writes its log to stderr; it is read away so that the pipe never fills up and
        // blocks the process.
        final InputStream log = process.getErrorStream();
        final byte[] buffer = new byte[4096];
        try {
            while (!StreamUtils.isFinished(process)) {
                if (System.currentTimeMillis() - startTime > timeout) {
                    StreamUtils.destroyQuietly(process);
                    return false;
                }
                if (log.available() > 0) {
                    log.read(buffer);
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException e) {
            StreamUtils.destroyQuietly(process);
            return false;
        }
        return process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(final Boolean succeeded) {
        if (succeeded) {
            handler.execute();
        } else {
            handler.onCancel();
        }
        handler.onFinish();
    }
}
