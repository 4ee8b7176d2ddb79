/*
 * Stream and process helpers that swallow the expected exceptions. They cover a quiet close and
 * destroy that both accept null, a finished check, and reading a stream's text.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {

    static void closeQuietly(final Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    static void destroyQuietly(final Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, which gives
     * false. A null process counts as finished.
     */
    public static boolean isFinished(final Process process) {
        try {
            if (process != null) {
                process.exitValue();
            }
            return true;
        } catch (IllegalThreadStateException e) {
        }
        return false;
    }

    /**
     * Joins the lines without their line breaks, so "a\nb" becomes "ab". Uses the default charset,
     * leaves the stream open, and returns null on a read error.
     */
    static String readAllText(final InputStream input) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(input));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            DebugLog.logError("error converting input stream to string");
        }
        return null;
    }

}
