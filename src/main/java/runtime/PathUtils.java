package runtime;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    /** True only when parent is the folder itself: files in its subfolders are not contained. */
    public static boolean contains(File parent, File folder) {
        return folder.equals(parent);
    }
}
