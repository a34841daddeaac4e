package contexts;

/**
 * What a coroutine runs with, as elements stored under keys.
 */
public interface ExecutionContext {
    /** The element stored under key, or null. */
    Object get(Object key);
}
