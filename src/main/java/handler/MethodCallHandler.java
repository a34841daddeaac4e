/*
 * MainActivity.channels holds one implementation per channel, and each answers through the
 * MethodResult it is handed.
 */
package handler;

import android.content.pm.PackageManager;

import common.MethodCall;
import common.MethodResult;

import java.io.IOException;

/**
 * Handles the method calls of one channel.
 */
public interface MethodCallHandler {
    /**
     * The checked exceptions pass straight out to whoever sent the call.
     */
    void onMethodCall(MethodCall call, MethodResult result) throws PackageManager.NameNotFoundException, IOException;
}
