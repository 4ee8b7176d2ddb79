package unnamed;

/**
 * Told when a download fails.
 */
public interface ErrorListener {
    void onError(DownloadException error);
}
