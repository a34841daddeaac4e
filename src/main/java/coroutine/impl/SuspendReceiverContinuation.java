package coroutine.impl;

import common.Logger;

import continuations.ContextFreeContinuation;

import functions.SuspendReceiverAction;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import runtime.SuspendLambdaMarker;

/**
 * Runs a SuspendReceiverAction once with a fixed receiver value, used when the completion's
 * context is EmptyContext.
 */
public final class SuspendReceiverContinuation extends ContextFreeContinuation {

   public final SuspendReceiverAction receiver;
   public final Object value;
   public int label;

   public SuspendReceiverContinuation(SuspendReceiverAction receiver, Object value, Continuation completion) {
      super(completion);
      this.receiver = receiver;
      this.value = value;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      switch (this.label) {
         case 0:
            // The receiver value goes first and this continuation second, so a suspended call
            // resumes into case 1; a third resume logs and returns null.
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
