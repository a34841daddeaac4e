package functions;

/** A suspend block with a receiver and one parameter. */
public interface SuspendTripleAction {
}
