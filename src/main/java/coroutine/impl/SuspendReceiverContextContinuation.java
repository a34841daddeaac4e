/*
 * Wraps a two-argument suspend lambda for a completion with a non-empty context, invoking it once
 * with the stored value as its first argument.
 */
package coroutine.impl;

import common.Logger;

import continuations.ContextualContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;


/**
 * Receiver variant that keeps the completion's CoroutineContext; createCoroutineUnintercepted
 * builds it only when that context is not EmptyCoroutineContext.
 */
public final class SuspendReceiverContextContinuation extends ContextualContinuation {

   /**
    * receiver holds the two-argument lambda, and value is passed to it as its first argument.
    */
   public final Function2 receiver;
   public final Object value;
   public int label;

   public SuspendReceiverContextContinuation(Continuation completion, CoroutineContext context, Function2 receiver, Object value) {
      super(completion, context);
      this.receiver = receiver;
      this.value = value;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // The first resume calls the lambda with value and this; the second returns its result or
      // rethrows its failure, and any later resume logs an error and returns null.
      switch (this.label) {
         case 0:
            this.label = 1;
            ResultKt.throwOnFailure($result);
            Function2 action = this.receiver;
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(action, 2);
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
