package continuations;

import contexts.ExecutionContext;

import kotlin.coroutines.Continuation;

/** A BaseContinuation that keeps its context and the continuation intercepted() made for it. */
public abstract class ContextualContinuation extends BaseContinuation {
    public final ExecutionContext savedContext;
    public Continuation interceptedCache;

    public ContextualContinuation(Continuation completion, ExecutionContext context) {
        super(completion);
        this.savedContext = context;
    }

    @Override
    public ExecutionContext getContext() {
        return savedContext;
    }
}
