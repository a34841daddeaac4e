/*
 * Completion wrapper used for a non-empty context: rethrows a failed result, passes any other
 * through, and keeps the context so intercepted can find a dispatcher.
 */
package coroutine.impl;

import continuations.ContextualContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ImmediateContextContinuation extends ContextualContinuation {

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      return result;
   }

   public ImmediateContextContinuation(Continuation completion, CoroutineContext context) {
      super(completion, context);
   }
}
