package continuations;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A continuation that runs invokeSuspend when resumed and hands its outcome to the completion.
 */
public abstract class BaseContinuation implements Continuation {
    /** What a block returns to say that it suspended and will resume its continuation later. */
    public static final Object COROUTINE_SUSPENDED = new Object();

    public final Continuation completion;

    public BaseContinuation(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public final void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable error) {
            outcome = ResultKt.createFailure(error);
        }
        completion.resumeWith(outcome);
    }

    public Continuation<Unit> create(Continuation completion) {
        throw new UnsupportedOperationException("create(Continuation) has not been overridden");
    }

    public Continuation<Unit> create(Object receiver, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }
}
