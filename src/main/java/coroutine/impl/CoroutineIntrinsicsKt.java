/*
 * Helpers that turn suspend lambdas into startable continuations and attach dispatchers. Each
 * builder splits on the completion's context: EmptyCoroutineContext gets a context-free wrapper,
 * and any other context gets a ContextualContinuation that carries it. intercepted later reads
 * that context's ContinuationInterceptor to wrap such a continuation in a DispatchedContinuation
 * once, caching it in interceptedCache. The one- and two-argument wrapWithContinuationImpl
 * overloads call the lambda directly with a completion wrapper as its continuation and return
 * whatever the lambda returns.
 */
package coroutine.impl;

import common.Logger;

import continuations.ContextualContinuation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.DispatchedContinuation;

public abstract class CoroutineIntrinsicsKt {

   /**
    * EmptyCoroutineContext gets the context-free wrapper, so no context is stored; any other context is
    * kept for later interception.
    */
   public static final BaseContinuationImpl createCompletionContinuation(Continuation completion) {
      CoroutineContext context = completion.getContext();
      if (context == EmptyCoroutineContext.INSTANCE) {
         return new ImmediateContinuation(completion);
      }
      return new ImmediateContextContinuation(completion, context);
   }

   /**
    * An action that is already a BaseContinuationImpl builds its own continuation through create, as
    * in the receiver overload below; others get a block wrapper chosen by whether the context is
    * EmptyCoroutineContext.
    */
   public static final <T> Continuation<Unit> createCoroutineUnintercepted(Function1 $this$createCoroutineUnintercepted, Continuation<? super T> completion) {
      // A compiled suspend lambda extends BaseContinuationImpl, so create yields a fresh instance
      // bound to completion without an extra wrapper.
      if ($this$createCoroutineUnintercepted instanceof BaseContinuationImpl) {
         return ((BaseContinuationImpl) $this$createCoroutineUnintercepted).create(completion);
      }
      CoroutineContext context = completion.getContext();
      if (context == EmptyCoroutineContext.INSTANCE) {
         return (Continuation) new SuspendBlockContinuation($this$createCoroutineUnintercepted, completion);
      }
      return (Continuation) new SuspendBlockContextContinuation(completion, context, $this$createCoroutineUnintercepted);
   }

   /**
    * Inputs that are not ContextualContinuation come back unchanged; for a ContextualContinuation
    * the wrapper is built at most once and reused afterwards.
    */
   public static <T> Continuation<T> intercepted(Continuation<? super T> $this$intercepted) {
      ContextualContinuation impl;
      if ($this$intercepted instanceof ContextualContinuation) {
         impl = (ContextualContinuation) $this$intercepted;
      } else {
         impl = null;
      }

      if (impl != null) {
         // A cached value is returned as is, so later calls skip the context lookup.
         $this$intercepted = impl.interceptedCache;
         if ($this$intercepted == null) {
            // Wrap with the context's dispatcher once and cache the result
            CoroutineContext context = impl.savedContext;
            // When the context holds no interceptor, the continuation itself is cached and
            // returned, and it resumes on whatever thread resumes it.
            CoroutineDispatcher dispatcher = (CoroutineDispatcher) context.get(ContinuationInterceptor.Key);
            Continuation intercepted;
            if (dispatcher != null) {
               intercepted = new DispatchedContinuation(dispatcher, impl);
            } else {
               intercepted = impl;
            }
            impl.interceptedCache = intercepted;
            return intercepted;
         }
      }
      return (Continuation<T>) $this$intercepted;
   }

   public static final <R, P, T> Object wrapWithContinuationImpl(Function3 $this$wrapWithContinuationImpl, R receiver, P param, Continuation<? super T> completion) {
      createCompletionContinuation(completion);
      TypeIntrinsics.beforeCheckcastToFunctionOfArity($this$wrapWithContinuationImpl, 3);
      if ($this$wrapWithContinuationImpl != null) {
         Logger.fail();
      }
      receiver.getClass();
      throw new ClassCastException();
   }

   public static final <R, T> Object wrapWithContinuationImpl(Function2 $this$wrapWithContinuationImpl, R receiver, Continuation<? super T> completion) {
      // The lambda runs at once on the calling thread with receiver and the completion wrapper; no
      // dispatcher is involved, and anything it throws reaches the caller.
      BaseContinuationImpl runContinuation = createCompletionContinuation(completion);
      TypeIntrinsics.beforeCheckcastToFunctionOfArity($this$wrapWithContinuationImpl, 2);
      return $this$wrapWithContinuationImpl.invoke(receiver, runContinuation);
   }

   public static final <T> Object wrapWithContinuationImpl(Function1 $this$wrapWithContinuationImpl, Continuation<? super T> completion) {
      // Same as the receiver overload but for a lambda with no receiver: it is invoked immediately
      // with only the completion wrapper.
      BaseContinuationImpl runContinuation = createCompletionContinuation(completion);
      TypeIntrinsics.beforeCheckcastToFunctionOfArity($this$wrapWithContinuationImpl, 1);
      return $this$wrapWithContinuationImpl.invoke(runContinuation);
   }

   /**
    * A BaseContinuationImpl action builds its own continuation through create; others get a
    * receiver wrapper chosen by whether the context is EmptyCoroutineContext.
    */
   public static <R, T> Continuation<Unit> createCoroutineUnintercepted(Function2 $this$createCoroutineUnintercepted, R receiver, Continuation<? super T> completion) {
      if ($this$createCoroutineUnintercepted instanceof BaseContinuationImpl) {
         return ((BaseContinuationImpl) $this$createCoroutineUnintercepted).create(receiver, completion);
      }
      CoroutineContext context = completion.getContext();
      if (context == EmptyCoroutineContext.INSTANCE) {
         return (Continuation) new SuspendReceiverContinuation($this$createCoroutineUnintercepted, receiver, completion);
      }
      return (Continuation) new SuspendReceiverContextContinuation(completion, context, $this$createCoroutineUnintercepted, receiver);
   }
}
