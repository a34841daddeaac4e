package coroutine.impl;

import common.Logger;

import continuations.ContextFreeContinuation;

import functions.SuspendAction;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import runtime.SuspendLambdaMarker;

/**
 * Runs a SuspendAction once as a two-step state machine, used when the completion's context is
 * EmptyContext.
 */
public final class SuspendBlockContinuation extends ContextFreeContinuation {

   public final SuspendAction block;
   public int label;

   public SuspendBlockContinuation(SuspendAction block, Continuation completion) {
      super(completion);
      this.block = block;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      switch (this.label) {
         case 0:
            // The label advances before the block runs, so a resume after the block suspends lands
            // in case 1 and does not restart it.
            this.label = 1;
            ResultKt.throwOnFailure($result);
            SuspendAction action = this.block;
            SuspendLambdaMarker.mark(1, action);
            return action.invoke(this);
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
