/*
 * Immutable holder passed to a MethodCallHandler; the arguments map is kept by reference, not
 * copied.
 */
package common;

import java.util.Map;

/**
 * A method call from the screen's toolkit: the method's name and its named arguments.
 */
public final class MethodCall {
    public final String method;
    /**
     * May be null, and argument() then answers null for every key, the same as for a missing key.
     */
    public final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there is none. */
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
