/*
 * Adapts a one-argument suspend block into a continuation that can be started and resumed, running
 * the block at most once.
 */
package coroutine.impl;

import common.Logger;

import continuations.ContextualContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.TypeIntrinsics;


/**
 * Same state machine as SuspendBlockContinuation, but keeps the completion's non-empty
 * CoroutineContext so intercepted() can look up a dispatcher for it.
 */
public final class SuspendBlockContextContinuation extends ContextualContinuation {

   public final Function1 block;
   public int label;

   public SuspendBlockContextContinuation(Continuation completion, CoroutineContext context, Function1 block) {
      super(completion, context);
      this.block = block;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // label moves from 0 to 1 to 2: the first resume invokes the block with this as its
      // continuation, the second carries the block's own result out, and any later resume only
      // logs an error and returns null.
      switch (this.label) {
         case 0:
            this.label = 1;
            // A failure delivered to the very first resume is rethrown before the block runs.
            ResultKt.throwOnFailure($result);
            Function1 action = this.block;
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(action, 1);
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
