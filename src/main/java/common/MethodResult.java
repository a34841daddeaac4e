/*
 * RecordingResult implements all three methods and counts any of them as a reply.
 */
package common;

/**
 * The reply to one method call; the caller that sent the call hands it in.
 */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
