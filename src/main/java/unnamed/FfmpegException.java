/*
 * Checked exception that carries only a detail message and adds no fields.
 */
package unnamed;

public final class FfmpegException extends Exception {

    public FfmpegException(String detailMessage) {
        super(detailMessage);
    }

}
