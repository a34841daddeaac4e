package dispatching;

import contexts.ExecutionContext;

import dispatcher.Dispatcher;

import kotlin.coroutines.Continuation;

/**
 * Hands each resumption of the wrapped continuation to the dispatcher.
 */
public final class DispatchingContinuation implements Continuation {
    public final Dispatcher dispatcher;
    public final Continuation continuation;

    public DispatchingContinuation(Dispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public ExecutionContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        dispatcher.dispatch(() -> continuation.resumeWith(result));
    }
}
