/*
 * Base for continuations whose context is fixed at construction instead of being taken from the
 * completion. interceptedCache lets intercepted() return the same object on every call, as
 * CoroutineIntrinsicsTest checks.
 */
package continuations;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

/** A BaseContinuationImpl that keeps its context and the continuation intercepted() made for it. */
public abstract class ContextualContinuation extends BaseContinuationImpl {
    public final CoroutineContext savedContext;
    /**
     * Null until intercepted() sets it; the test shows it holds the continuation itself when the
     * context has no dispatcher.
     */
    public Continuation interceptedCache;

    public ContextualContinuation(Continuation completion, CoroutineContext context) {
        super(completion);
        this.savedContext = context;
    }

    @Override
    public CoroutineContext getContext() {
        return savedContext;
    }
}
