package functions;

import kotlin.coroutines.Continuation;

/** A suspend block with a receiver. */
public interface SuspendReceiverAction {
    Object invoke(Object receiver, Continuation continuation);
}
