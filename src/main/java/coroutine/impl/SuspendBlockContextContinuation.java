package coroutine.impl;

import common.Logger;

import contexts.ExecutionContext;

import continuations.ContextualContinuation;

import functions.SuspendAction;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import runtime.SuspendLambdaMarker;

/**
 * Same state machine as SuspendBlockContinuation, but keeps the completion's non-empty
 * ExecutionContext so intercepted() can look up a dispatcher for it.
 */
public final class SuspendBlockContextContinuation extends ContextualContinuation {

   public final SuspendAction block;
   public int label;

   public SuspendBlockContextContinuation(Continuation completion, ExecutionContext context, SuspendAction block) {
      super(completion, context);
      this.block = block;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      switch (this.label) {
         case 0:
            // Label moves first, so a later resume returns the block's result instead of running
            // the block again.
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
