/*
 * Holds a provider authority with a name-to-folder map that starts empty and is filled by callers
 * after construction.
 */
package files;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The roots that a file provider serves under its authority: root name to root folder.
 */
public final class ProviderRoots {
    public final String authority;
    /**
     * Each root name maps to one folder, and putting a name again replaces its folder.
     */
    public final Map<String, File> roots = new HashMap<>();

    public ProviderRoots(String authority) {
        this.authority = authority;
    }
}
