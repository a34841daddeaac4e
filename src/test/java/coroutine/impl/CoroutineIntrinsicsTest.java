/*
 * Plain JUnit tests for CoroutineIntrinsicsKt: creating coroutines from suspend lambdas without
 * interception, the state machine behind them, intercepted() and wrapWithContinuationImpl. The
 * dispatcher only records its blocks, so each test chooses when dispatched work runs. The
 * suspending lambda stores its continuation in saved so a test can resume it later. Completion
 * records every value handed on, so tests check both the order and the number of completions.
 */
package coroutine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import continuations.ContextualContinuation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    /** Records what the coroutine hands to its completion. */
    static final class Completion implements Continuation<Object> {
        /**
         * Returned as the coroutine's context, which is how a test brings a dispatcher or another
         * context into play.
         */
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();

        Completion(CoroutineContext context) {
            this.context = context;
        }

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            // Every value handed on is appended, null and Result.Failure included, so an extra
            // completion shows up as an extra entry.
            results.add(result);
        }
    }

    /** A block that is itself a continuation, as compiled suspend blocks are. */
    static final class CompiledBlock extends RestrictedContinuationImpl implements Function1, Function2 {
        final Object receiver;

        CompiledBlock(Object receiver, Continuation completion) {
            super(completion);
            this.receiver = receiver;
        }

        @Override
        public Object invokeSuspend(Object result) {
            // The result shows which receiver the instance was created with: "block" for the
            // one-argument create, the passed receiver for the other.
            return receiver + "?";
        }

        /**
         * createCoroutineUnintercepted builds coroutines from this class through create, never
         * through invoke, which returns null here.
         */
        @Override
        public Continuation<Unit> create(Continuation completion) {
            return (Continuation) new CompiledBlock("block", completion);
        }

        @Override
        public Continuation<Unit> create(Object receiver, Continuation completion) {
            return (Continuation) new CompiledBlock(receiver, completion);
        }

        @Override
        public Object invoke(Object continuation) {
            return null;
        }

        @Override
        public Object invoke(Object receiver, Object continuation) {
            return null;
        }
    }

    /**
     * dispatch only stores the block, so nothing dispatched runs until a test calls run on it.
     */
    private final List<Runnable> dispatched = new ArrayList<>();
    private final CoroutineDispatcher dispatcher = new CoroutineDispatcher() {
        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            dispatched.add(block);
        }
    };
    /**
     * A one-element array lets the lambda store the continuation it was handed.
     */
    private final Continuation[] saved = new Continuation[1];

    private final Function1 suspending = continuation -> {
        saved[0] = (Continuation) continuation;
        // Returning the suspended marker means the block has not finished; its value arrives later
        // through saved[0].
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    };

    @Test
    public void createCoroutineUninterceptedRunsTheBlockWhenResumed() {
        // Runs once with an empty context and once with the dispatcher; creation must behave the
        // same for both.
        for (CoroutineContext context : Arrays.asList(EmptyCoroutineContext.INSTANCE, dispatcher)) {
            Completion completion = new Completion(context);
            int[] runs = {0};
            Continuation<Unit> block = CoroutineIntrinsicsKt.createCoroutineUnintercepted(
                    (Function1) continuation -> ++runs[0], completion);
            Continuation<Unit> receiver = CoroutineIntrinsicsKt.createCoroutineUnintercepted(
                    (Function2) (value, continuation) -> value + "!", "hi", completion);
            // The coroutine takes its context from the completion.
            assertSame(context, block.getContext());
            // Creating a coroutine does not run it; the first resumeWith does.
            assertEquals(0, runs[0]);
            block.resumeWith(null);
            receiver.resumeWith(null);
            // The plain block's result 1 and the receiver block's "hi!" reach the completion in
            // the order the two were resumed.
            assertEquals(Arrays.asList(1, "hi!"), completion.results);
        }
    }

    @Test
    public void compiledBlocksAreCreatedThroughCreate() {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        CompiledBlock compiled = new CompiledBlock(null, null);
        // The instance is built with a null receiver, yet the calls yield "block?" and "x?", so it
        // is only used to call create.
        CoroutineIntrinsicsKt.createCoroutineUnintercepted((Function1) compiled, completion).resumeWith(null);
        CoroutineIntrinsicsKt.createCoroutineUnintercepted((Function2) compiled, "x", completion).resumeWith(null);
        assertEquals(Arrays.asList("block?", "x?"), completion.results);
    }

    @Test
    public void stateMachineSurvivesOneSuspensionAndHandsOnFailures() {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        Continuation<Unit> coroutine = CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, completion);
        // The first resume runs the block, which suspends, so nothing reaches the completion yet.
        coroutine.resumeWith(null);
        // The continuation handed to the block is the coroutine object itself.
        assertSame(coroutine, saved[0]);
        assertTrue(completion.results.isEmpty());
        // Resuming after the suspension hands the value straight on to the completion.
        coroutine.resumeWith("later");
        assertEquals(Arrays.asList("later"), completion.results);
        // A third resume is logged and hands on null; the block does not run again.
        coroutine.resumeWith("again");
        assertEquals(Arrays.asList("later", null), completion.results);

        IllegalStateException error = new IllegalStateException("broken");
        Completion thrown = new Completion(EmptyCoroutineContext.INSTANCE);
        // A block that throws completes with a Result.Failure carrying that same exception.
        CoroutineIntrinsicsKt.createCoroutineUnintercepted((Function1) continuation -> {
            throw error;
        }, thrown).resumeWith(null);
        Completion failedLater = new Completion(EmptyCoroutineContext.INSTANCE);
        CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, failedLater).resumeWith(null);
        // A failure passed to a suspended coroutine is handed on the same way.
        saved[0].resumeWith(ResultKt.createFailure(error));
        for (Completion failed : Arrays.asList(thrown, failedLater)) {
            assertSame(error, ((Result.Failure) failed.results.get(0)).exception);
        }
    }

    @Test
    public void interceptedWrapsOnceWithTheContextsDispatcher() {
        Completion completion = new Completion(dispatcher);
        Continuation<Unit> coroutine = CoroutineIntrinsicsKt.createCoroutineUnintercepted(
                (Function1) continuation -> "ran", completion);
        Continuation<Unit> intercepted = CoroutineIntrinsicsKt.intercepted(coroutine);
        // A second intercepted() call returns the same wrapper, not a new one.
        assertSame(intercepted, CoroutineIntrinsicsKt.intercepted(coroutine));
        intercepted.resumeWith(null);
        // Resuming the intercepted continuation only queues a block on the dispatcher; the
        // coroutine runs when that block does.
        assertTrue(completion.results.isEmpty());
        dispatched.get(0).run();
        assertEquals(Arrays.asList("ran"), completion.results);

        // A context with a CoroutineName but no dispatcher.
        CoroutineContext noDispatcher = new CoroutineName("no dispatcher");
        Continuation<Unit> undispatched = CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, new Completion(noDispatcher));
        // Without a dispatcher, intercepted() returns the coroutine itself and still records it in
        // interceptedCache.
        assertSame(undispatched, CoroutineIntrinsicsKt.intercepted(undispatched));
        assertSame(undispatched, ((ContextualContinuation) (Object) undispatched).interceptedCache);
        Continuation<Unit> contextFree = CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, new Completion(EmptyCoroutineContext.INSTANCE));
        // An empty context behaves the same way.
        assertSame(contextFree, CoroutineIntrinsicsKt.intercepted(contextFree));
    }

    @Test
    public void wrapWithContinuationImplStartsTheBlockAtOnce() {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        // The block runs at once inside the call; because it suspends, the call returns the
        // suspended marker.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CoroutineIntrinsicsKt.wrapWithContinuationImpl(suspending, completion));
        saved[0].resumeWith("later");
        assertEquals(Arrays.asList("later"), completion.results);

        Object value = CoroutineIntrinsicsKt.wrapWithContinuationImpl((Function2) (receiver, continuation) -> {
            // The block sees the completion's context, dispatcher included, without being
            // dispatched.
            assertSame(dispatcher, ((Continuation) continuation).getContext());
            return receiver + "!";
        }, "hi", new Completion(dispatcher));
        // A block that finishes without suspending has its value returned directly by the call.
        assertEquals("hi!", value);
    }
}
