/*
 * Test MethodResult that stores whichever reply arrives, plus static helpers that send a call
 * straight to a channel's handler in MainActivity.channels and wait for the reply. Any of the
 * three reply methods sets replied, which await polls, and the other fields tell the kind of reply
 * apart.
 */
package com.zentv.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import common.MethodCall;
import common.MethodResult;

import java.util.HashMap;
import java.util.Map;

/** Keeps the reply to one method call, as the screen's toolkit would receive it. */
public final class RecordingResult implements MethodResult {
    public boolean replied;
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
        replied = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        replied = true;
        errorCode = code;
        errorMessage = message;
    }

    @Override
    public void notImplemented() {
        replied = true;
        notImplemented = true;
    }

    /** Sends a call with the arguments given as key, value pairs to the handler of channel. */
    public static RecordingResult call(MainActivity activity, String channel, String method, Object... pairs) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments alternate key then value, so an odd count fails on the missing value, and
        // every key must be a String.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put((String) pairs[i], pairs[i + 1]);
        }
        return send(activity, channel, method, arguments);
    }

    /** Sends a call to the handler of channel and waits for its reply. */
    public static RecordingResult send(MainActivity activity, String channel, String method, Map<String, Object> arguments) throws Exception {
        RecordingResult result = new RecordingResult();
        // An unknown channel gives a null handler here, so callers must name only registered
        // channels.
        activity.channels.get(channel).onMethodCall(new MethodCall(method, arguments), result);
        return result.await();
    }

    /** Idles the main looper, where VPN replies arrive from the executor, for up to 2 s. */
    public RecordingResult await() throws InterruptedException {
        // Up to 100 rounds of 20 ms each, about 2 s in all. Each round runs the tasks queued on
        // the main looper, where replies posted with runOnUiThread land. The method returns even
        // without a reply, so callers must check replied.
        for (int i = 0; i < 100 && !replied; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    @Override
    public String toString() {
        // An error is printed in preference to notImplemented, and a success with null prints
        // "null".
        return errorCode != null ? "error " + errorCode + ": " + errorMessage
                : notImplemented ? "not implemented" : String.valueOf(value);
    }
}
