package coroutine.impl;

import contexts.ExecutionContext;

import continuations.ContextualContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Same pass-through as ImmediateContinuation, but keeps a non-empty context so intercepted() can
 * find a dispatcher for it.
 */
public final class ImmediateContextContinuation extends ContextualContinuation {

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      return result;
   }

   public ImmediateContextContinuation(Continuation completion, ExecutionContext context) {
      super(completion, context);
   }
}
