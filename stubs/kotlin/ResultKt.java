/*
 * Stand-in for kotlin.ResultKt of the Kotlin standard library: a failed result wraps the Throwable
 * that ended a block.
 */
package kotlin;

public final class ResultKt {
    private ResultKt() {
    }

    /** A failed result: the Throwable that ended a block. */
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    /** Rethrows the Throwable of a failed result; any other value passes. */
    public static void throwOnFailure(Object result) {
        if (result instanceof Failure) {
            ResultKt.<RuntimeException>rethrow(((Failure) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable exception) throws E {
        throw (E) exception;
    }
}
