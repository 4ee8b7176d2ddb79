package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Resolves a file path again, following links; a path that cannot be resolved stays as it is.
 */
public final class FilePathResolver {

    public static String resolve(final String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return path;
        }
    }
}
