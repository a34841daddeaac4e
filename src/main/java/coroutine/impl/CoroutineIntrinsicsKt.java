package coroutine.impl;

import common.Logger;

import contexts.EmptyContext;
import contexts.ExecutionContext;
import contexts.InterceptorKey;

import continuations.BaseContinuation;
import continuations.ContextualContinuation;

import dispatcher.Dispatcher;

import dispatching.DispatchingContinuation;

import functions.SuspendAction;
import functions.SuspendReceiverAction;
import functions.SuspendTripleAction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import runtime.SuspendLambdaMarker;

public abstract class CoroutineIntrinsicsKt {

   /**
    * EmptyContext gets the context-free wrapper, so no context is stored; any other context is
    * kept for later interception.
    */
   public static final BaseContinuation createCompletionContinuation(Continuation completion) {
      ExecutionContext context = completion.getContext();
      if (context == EmptyContext.INSTANCE) {
         return new ImmediateContinuation(completion);
      }
      return new ImmediateContextContinuation(completion, context);
   }

   /**
    * An action that is already a BaseContinuation builds its own continuation through create, as in
    * the receiver overload below; others get a block wrapper chosen by whether the context is
    * EmptyContext.
    */
   public static final <T> Continuation<Unit> createCoroutineUnintercepted(SuspendAction $this$createCoroutineUnintercepted, Continuation<? super T> completion) {
      if ($this$createCoroutineUnintercepted instanceof BaseContinuation) {
         return ((BaseContinuation) $this$createCoroutineUnintercepted).create(completion);
      }
      ExecutionContext context = completion.getContext();
      if (context == EmptyContext.INSTANCE) {
         return new SuspendBlockContinuation($this$createCoroutineUnintercepted, completion);
      }
      return new SuspendBlockContextContinuation(completion, context, $this$createCoroutineUnintercepted);
   }

   /**
    * Anything other than a ContextualContinuation is returned unchanged; a ContextualContinuation
    * is wrapped at most once and the wrapper is reused on every later call.
    */
   public static <T> Continuation<T> intercepted(Continuation<? super T> $this$intercepted) {
      ContextualContinuation impl;
      if ($this$intercepted instanceof ContextualContinuation) {
         impl = (ContextualContinuation) $this$intercepted;
      } else {
         impl = null;
      }

      if (impl != null) {
         $this$intercepted = impl.interceptedCache;
         if ($this$intercepted == null) {
            // Wrap with the context's dispatcher once and cache the result
            ExecutionContext context = impl.savedContext;
            Dispatcher dispatcher = (Dispatcher) context.get(InterceptorKey.INSTANCE);
            Continuation intercepted;
            // With no interceptor in the context the continuation itself is cached, so the context
            // lookup is not repeated.
            if (dispatcher != null) {
               intercepted = new DispatchingContinuation(dispatcher, impl);
            } else {
               intercepted = impl;
            }
            impl.interceptedCache = intercepted;
            return intercepted;
         }
      }
      return (Continuation<T>) $this$intercepted;
   }

   public static final <R, P, T> Object wrapWithContinuationImpl(SuspendTripleAction $this$wrapWithContinuationImpl, R receiver, P param, Continuation<? super T> completion) {
      createCompletionContinuation(completion);
      SuspendLambdaMarker.mark(3, $this$wrapWithContinuationImpl);
      if ($this$wrapWithContinuationImpl != null) {
         Logger.fail();
      }
      receiver.getClass();
      throw new ClassCastException();
   }

   /**
    * Starts the action at once with a completion wrapper, with no interception and no resumable
    * state machine of its own.
    */
   public static final <R, T> Object wrapWithContinuationImpl(SuspendReceiverAction $this$wrapWithContinuationImpl, R receiver, Continuation<? super T> completion) {
      BaseContinuation runContinuation = createCompletionContinuation(completion);
      SuspendLambdaMarker.mark(2, $this$wrapWithContinuationImpl);
      return $this$wrapWithContinuationImpl.invoke(receiver, runContinuation);
   }

   public static final <T> Object wrapWithContinuationImpl(SuspendAction $this$wrapWithContinuationImpl, Continuation<? super T> completion) {
      BaseContinuation runContinuation = createCompletionContinuation(completion);
      SuspendLambdaMarker.mark(1, $this$wrapWithContinuationImpl);
      return $this$wrapWithContinuationImpl.invoke(runContinuation);
   }

   /**
    * A BaseContinuation action builds its own continuation through create; others get a receiver
    * wrapper chosen by whether the context is EmptyContext.
    */
   public static <R, T> Continuation<Unit> createCoroutineUnintercepted(SuspendReceiverAction $this$createCoroutineUnintercepted, R receiver, Continuation<? super T> completion) {
      if ($this$createCoroutineUnintercepted instanceof BaseContinuation) {
         return ((BaseContinuation) $this$createCoroutineUnintercepted).create(receiver, completion);
      }
      ExecutionContext context = completion.getContext();
      if (context == EmptyContext.INSTANCE) {
         return new SuspendReceiverContinuation($this$createCoroutineUnintercepted, receiver, completion);
      }
      return new SuspendReceiverContextContinuation(completion, context, $this$createCoroutineUnintercepted, receiver);
   }
}
