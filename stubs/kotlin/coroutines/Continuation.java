/*
 * Stand-in for kotlin.coroutines.Continuation of the Kotlin standard library, with only what this
 * project calls; its context is the project's own contexts.ExecutionContext.
 */
package kotlin.coroutines;

import contexts.ExecutionContext;

public interface Continuation<T> {
    ExecutionContext getContext();

    /** Resumes with a value, or with a failed result made by ResultKt.createFailure. */
    void resumeWith(Object result);
}
