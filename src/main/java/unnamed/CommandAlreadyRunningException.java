package unnamed;

/**
 * Thrown when an ffmpeg command is asked for while another one still runs.
 */
public final class CommandAlreadyRunningException extends Exception {

    public CommandAlreadyRunningException(String detailMessage) {
        super(detailMessage);
    }

}
