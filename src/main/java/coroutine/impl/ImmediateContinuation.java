package coroutine.impl;

import continuations.ContextFreeContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Completion wrapper for an EmptyContext: rethrows a failed result and passes any other result
 * through unchanged.
 */
public final class ImmediateContinuation extends ContextFreeContinuation {

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      return result;
   }

   public ImmediateContinuation(Continuation completion) {
      super(completion);
   }
}
