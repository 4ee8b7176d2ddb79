/*
 * Package-wide debug switch: setEnabled flips one static flag, and each log method acts on its
 * message only while that flag is true. logVerbose and logError accept a null message, while
 * logDebug calls toString directly and so needs a non-null message once enabled.
 */
package unnamed;

public final class DebugLog {

    /**
     * Starts false, so every log call is skipped until setEnabled(true) runs.
     */
    private static boolean enabled = false;

    private static String TAG = FFmpegManager.class.getSimpleName();

    public static void logVerbose(final Object message) {
        if (enabled) {
            if (message != null) {
                message.toString();
            } else {
                new StringBuilder().append((Object) null);
            }
        }
    }

    public static void logDebug(final Object message) {
        if (enabled) {
            message.toString();
        }
    }

    /**
     * The flag is static, so one call changes the behaviour for every caller in the process.
     */
    static void setEnabled(final boolean enabled) {
        DebugLog.enabled = enabled;
    }

    static void logError(final Object message) {
        if (enabled) {
            if (message != null) {
                message.toString();
            } else {
                new StringBuilder().append((Object) null);
            }
        }
    }

    static void reset() {
    }

}
