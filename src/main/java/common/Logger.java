/*
 * Static wrappers that send warnings and errors to one java.util.logging logger named "zentv"; the
 * private constructor keeps the class from being instantiated.
 */
package common;

import java.util.logging.Level;

/**
 * Logs what went wrong; it never throws.
 */
public final class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("zentv");

    private Logger() {
    }

    public static void warn(String message, Object value) {
        // The value is appended right after the message with no separator, so the message must
        // carry its own spacing or punctuation.
        LOG.log(Level.WARNING, message + value);
    }

    public static void error(String message) {
        LOG.log(Level.SEVERE, message);
    }

    public static void fail() {
        LOG.log(Level.SEVERE, "Unsupported call");
    }
}
