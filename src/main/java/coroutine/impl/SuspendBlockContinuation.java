/*
 * Adapts a one-argument suspend block into a startable continuation that runs it at most once.
 */
package coroutine.impl;

import common.Logger;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.TypeIntrinsics;


/**
 * Runs a suspend block once as a two-step state machine, used when the completion's context is
 * EmptyCoroutineContext.
 */
public final class SuspendBlockContinuation extends RestrictedContinuationImpl {

   public final Function1 block;
   public int label;

   public SuspendBlockContinuation(Function1 block, Continuation completion) {
      super(completion);
      this.block = block;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      switch (this.label) {
         case 0:
            // label is advanced before the block runs, so a resume that arrives after the block
            // suspends takes the second branch.
            this.label = 1;
            ResultKt.throwOnFailure($result);
            Function1 action = this.block;
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(action, 1);
            return action.invoke(this);
         case 1:
            this.label = 2;
            // On the second resume a failure is rethrown; any other value is the block's result
            // and completes the coroutine.
            ResultKt.throwOnFailure($result);
            return $result;
         default:
            Logger.error("This coroutine had already completed");
            return null;
      }
   }
}
