package coroutine.impl;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

/**
 * Completion wrapper for an EmptyCoroutineContext: rethrows a failed result and passes any other
 * result through unchanged.
 */
public final class ImmediateContinuation extends RestrictedContinuationImpl {

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      return result;
   }

   public ImmediateContinuation(Continuation completion) {
      super(completion);
   }
}
