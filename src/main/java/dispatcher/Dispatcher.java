package dispatcher;

import contexts.ExecutionContext;
import contexts.InterceptorKey;

/**
 * Runs resumptions where it chooses. It is itself a context that holds it under InterceptorKey.
 */
public interface Dispatcher extends ExecutionContext {
    void dispatch(Runnable resumption);

    @Override
    default Object get(Object key) {
        return key == InterceptorKey.INSTANCE ? this : null;
    }
}
