/*
 * Starts a two-argument suspend lambda with a stored first argument, without keeping any context.
 */
package coroutine.impl;

import common.Logger;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;


/**
 * Runs a suspend block with a receiver once, with a fixed receiver value, used when the
 * completion's context is EmptyCoroutineContext.
 */
public final class SuspendReceiverContinuation extends RestrictedContinuationImpl {

   public final Function2 receiver;
   public final Object value;
   /**
    * label records progress: 0 before the start, 1 while the lambda runs or is suspended, 2 once
    * it has finished.
    */
   public int label;

   public SuspendReceiverContinuation(Function2 receiver, Object value, Continuation completion) {
      super(completion);
      this.receiver = receiver;
      this.value = value;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      switch (this.label) {
         case 0:
            this.label = 1;
            ResultKt.throwOnFailure($result);
            Function2 action = this.receiver;
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(action, 2);
            // Passing this as the continuation makes the lambda resume here when it finishes after
            // suspending.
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
