/*
 * Starts a native command with Runtime.exec and returns its Process, or null when starting it
 * throws IOException.
 */
package unnamed;

import java.io.IOException;

final class ProcessRunner {

    static Process execute(final String[] command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (final IOException e) {
            DebugLog.logError("Exception while trying to run: " + command);
        }
        return process;
    }

}
