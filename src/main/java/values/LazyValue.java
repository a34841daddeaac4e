package values;

import functions.Provider;

/**
 * Builds its value once, on the first getValue() from any thread, and gives the same object after.
 */
public final class LazyValue {
    private final Provider provider;
    private volatile Object value;

    public LazyValue(Provider provider) {
        this.provider = provider;
    }

    public Object getValue() {
        Object result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = provider.get();
                    value = result;
                }
            }
        }
        return result;
    }
}
