package coroutine.impl;

import common.Logger;

import contexts.ExecutionContext;

import continuations.ContextualContinuation;

import functions.SuspendReceiverAction;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import runtime.SuspendLambdaMarker;

/**
 * Receiver variant that keeps the completion's ExecutionContext; createCoroutineUnintercepted
 * builds it only when that context is not EmptyContext.
 */
public final class SuspendReceiverContextContinuation extends ContextualContinuation {

   public final SuspendReceiverAction receiver;
   public final Object value;
   public int label;

   public SuspendReceiverContextContinuation(Continuation completion, ExecutionContext context, SuspendReceiverAction receiver, Object value) {
      super(completion, context);
      this.receiver = receiver;
      this.value = value;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      switch (this.label) {
         case 0:
            // Setting label to 1 first means a resume after suspension returns the result, and any
            // later call falls to the default branch, logs and yields null.
            this.label = 1;
            ResultKt.throwOnFailure($result);
            SuspendReceiverAction action = this.receiver;
            SuspendLambdaMarker.mark(2, action);
            return action.invoke(this.value, this);
         case 1:
            this.label = 2;
            ResultKt.throwOnFailure($result);
            return $result;
         default:
            Logger.error("This coroutine had already completed");
            return null;
      }
   }
}
