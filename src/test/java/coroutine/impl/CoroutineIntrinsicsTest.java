package coroutine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import contexts.EmptyContext;
import contexts.ExecutionContext;

import continuations.BaseContinuation;
import continuations.ContextFreeContinuation;
import continuations.ContextualContinuation;

import dispatcher.Dispatcher;

import functions.SuspendAction;
import functions.SuspendReceiverAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    /** Records what the coroutine hands to its completion. */
    static final class Completion implements Continuation<Object> {
        final ExecutionContext context;
        final List<Object> results = new ArrayList<>();

        Completion(ExecutionContext context) {
            this.context = context;
        }

        @Override
        public ExecutionContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    /** A block that is itself a continuation, as compiled suspend blocks are. */
    static final class CompiledBlock extends ContextFreeContinuation implements SuspendAction, SuspendReceiverAction {
        final Object receiver;

        CompiledBlock(Object receiver, Continuation completion) {
            super(completion);
            this.receiver = receiver;
        }

        @Override
        public Object invokeSuspend(Object result) {
            return receiver + "?";
        }

        @Override
        public Continuation<Unit> create(Continuation completion) {
            return new CompiledBlock("block", completion);
        }

        @Override
        public Continuation<Unit> create(Object receiver, Continuation completion) {
            return new CompiledBlock(receiver, completion);
        }

        @Override
        public Object invoke(Continuation continuation) {
            return null;
        }

        @Override
        public Object invoke(Object receiver, Continuation continuation) {
            return null;
        }
    }

    private final List<Runnable> dispatched = new ArrayList<>();
    private final Dispatcher dispatcher = dispatched::add;
    private final Continuation[] saved = new Continuation[1];

    private final SuspendAction suspending = continuation -> {
        saved[0] = continuation;
        return BaseContinuation.COROUTINE_SUSPENDED;
    };

    @Test
    public void createCoroutineUninterceptedRunsTheBlockWhenResumed() {
        for (ExecutionContext context : Arrays.asList(EmptyContext.INSTANCE, dispatcher)) {
            Completion completion = new Completion(context);
            int[] runs = {0};
            Continuation<Unit> block = CoroutineIntrinsicsKt.createCoroutineUnintercepted(
                    (SuspendAction) continuation -> ++runs[0], completion);
            Continuation<Unit> receiver = CoroutineIntrinsicsKt.createCoroutineUnintercepted(
                    (SuspendReceiverAction) (value, continuation) -> value + "!", "hi", completion);
            assertSame(context, block.getContext());
            assertEquals(0, runs[0]);
            block.resumeWith(null);
            receiver.resumeWith(null);
            assertEquals(Arrays.asList(1, "hi!"), completion.results);
        }
    }

    @Test
    public void compiledBlocksAreCreatedThroughCreate() {
        Completion completion = new Completion(EmptyContext.INSTANCE);
        CompiledBlock compiled = new CompiledBlock(null, null);
        CoroutineIntrinsicsKt.createCoroutineUnintercepted((SuspendAction) compiled, completion).resumeWith(null);
        CoroutineIntrinsicsKt.createCoroutineUnintercepted((SuspendReceiverAction) compiled, "x", completion).resumeWith(null);
        assertEquals(Arrays.asList("block?", "x?"), completion.results);
    }

    @Test
    public void stateMachineSurvivesOneSuspensionAndHandsOnFailures() {
        Completion completion = new Completion(EmptyContext.INSTANCE);
        Continuation<Unit> coroutine = CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, completion);
        coroutine.resumeWith(null);
        assertSame(coroutine, saved[0]);
        assertTrue(completion.results.isEmpty());
        coroutine.resumeWith("later");
        assertEquals(Arrays.asList("later"), completion.results);
        // A third resume is logged and hands on null; the block does not run again.
        coroutine.resumeWith("again");
        assertEquals(Arrays.asList("later", null), completion.results);

        IllegalStateException error = new IllegalStateException("broken");
        Completion thrown = new Completion(EmptyContext.INSTANCE);
        CoroutineIntrinsicsKt.createCoroutineUnintercepted((SuspendAction) continuation -> {
            throw error;
        }, thrown).resumeWith(null);
        Completion failedLater = new Completion(EmptyContext.INSTANCE);
        CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, failedLater).resumeWith(null);
        saved[0].resumeWith(ResultKt.createFailure(error));
        for (Completion failed : Arrays.asList(thrown, failedLater)) {
            assertSame(error, ((ResultKt.Failure) failed.results.get(0)).exception);
        }
    }

    @Test
    public void interceptedWrapsOnceWithTheContextsDispatcher() {
        Completion completion = new Completion(dispatcher);
        Continuation<Unit> coroutine = CoroutineIntrinsicsKt.createCoroutineUnintercepted(
                (SuspendAction) continuation -> "ran", completion);
        Continuation<Unit> intercepted = CoroutineIntrinsicsKt.intercepted(coroutine);
        assertSame(intercepted, CoroutineIntrinsicsKt.intercepted(coroutine));
        intercepted.resumeWith(null);
        assertTrue(completion.results.isEmpty());
        dispatched.get(0).run();
        assertEquals(Arrays.asList("ran"), completion.results);

        ExecutionContext noDispatcher = key -> null;
        Continuation<Unit> undispatched = CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, new Completion(noDispatcher));
        assertSame(undispatched, CoroutineIntrinsicsKt.intercepted(undispatched));
        assertSame(undispatched, ((ContextualContinuation) undispatched).interceptedCache);
        Continuation<Unit> contextFree = CoroutineIntrinsicsKt.createCoroutineUnintercepted(suspending, new Completion(EmptyContext.INSTANCE));
        assertSame(contextFree, CoroutineIntrinsicsKt.intercepted(contextFree));
    }

    @Test
    public void wrapWithContinuationImplStartsTheBlockAtOnce() {
        Completion completion = new Completion(EmptyContext.INSTANCE);
        assertSame(BaseContinuation.COROUTINE_SUSPENDED, CoroutineIntrinsicsKt.wrapWithContinuationImpl(suspending, completion));
        saved[0].resumeWith("later");
        assertEquals(Arrays.asList("later"), completion.results);

        Object value = CoroutineIntrinsicsKt.wrapWithContinuationImpl((SuspendReceiverAction) (receiver, continuation) -> {
            assertSame(dispatcher, continuation.getContext());
            return receiver + "!";
        }, "hi", new Completion(dispatcher));
        assertEquals("hi!", value);
    }
}
