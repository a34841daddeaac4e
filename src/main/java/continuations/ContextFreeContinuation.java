package continuations;

import contexts.EmptyContext;
import contexts.ExecutionContext;

import kotlin.coroutines.Continuation;

/** A BaseContinuation whose context is EmptyContext. */
public abstract class ContextFreeContinuation extends BaseContinuation {
    public ContextFreeContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public ExecutionContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
