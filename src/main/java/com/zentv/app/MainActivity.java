/*
 * Registers one method call handler per channel name when the activity is created, and answers a
 * pending VPN prepare call when the consent screen returns its result. LazyKt.lazy builds the
 * VpnState behind vpnProvider on its first getValue(). Its pendingResult field is the hand-off
 * between the call that starts the consent screen and onActivityResult.
 */
package com.zentv.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.vpn.LazyProvider;
import app.vpn.MethodCallDispatcher;
import app.vpn.VpnState;

import common.MethodResult;

import handler.MethodCallHandler;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The start of the app. Its screen's toolkit finds the method call handlers here by channel name.
 */
public class MainActivity extends Activity {
    public final Lazy vpnProvider = LazyKt.lazy(new LazyProvider(0, this));
    public final Map<String, MethodCallHandler> channels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each channel gets its own dispatcher, and the second argument, 0, 1 or 2, is what tells
        // the three apart.
        channels.put("com.zentv.app/app", new MethodCallDispatcher(this, 0));
        channels.put("com.zentv.app/vpn", new MethodCallDispatcher(this, 1));
        channels.put("com.zentv.app/display", new MethodCallDispatcher(this, 2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code get only the superclass handling.
        if (requestCode != 23126) {
            return;
        }
        // Answers the prepare call that is waiting for the VPN consent screen.
        VpnState vpnState = (VpnState) vpnProvider.getValue();
        MethodResult pending = vpnState.pendingResult;
        // Cleared before replying, so a second result for the same request finds null and one
        // MethodResult is never answered twice.
        vpnState.pendingResult = null;
        if (pending != null) {
            // RESULT_OK replies true; cancelling the screen, or any other result code, replies
            // false.
            pending.success(resultCode == RESULT_OK);
        }
    }
}
