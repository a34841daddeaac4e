package functions;

import kotlin.coroutines.Continuation;

/** A suspend block without a receiver. */
public interface SuspendAction {
    Object invoke(Continuation continuation);
}
