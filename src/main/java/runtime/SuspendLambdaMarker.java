package runtime;

import functions.SuspendAction;
import functions.SuspendReceiverAction;
import functions.SuspendTripleAction;

public final class SuspendLambdaMarker {
    private SuspendLambdaMarker() {
    }

    /** Throws ClassCastException unless a non-null action is the suspend block type of that arity. */
    public static void mark(int arity, Object action) {
        if (action == null) {
            return;
        }
        boolean matches = arity == 1 ? action instanceof SuspendAction
                : arity == 2 ? action instanceof SuspendReceiverAction
                : arity == 3 && action instanceof SuspendTripleAction;
        if (!matches) {
            throw new ClassCastException(action.getClass().getName() + " is not a suspend block of arity " + arity);
        }
    }
}
