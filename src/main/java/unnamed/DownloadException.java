package unnamed;

/**
 * A failed download; the message tells why.
 */
public final class DownloadException extends Exception {

    public DownloadException(final Throwable cause) {
        super(cause);
    }

}
