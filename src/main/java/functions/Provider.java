package functions;

public interface Provider {
    Object get();
}
