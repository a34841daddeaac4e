/*
 * Background task that parses a WireGuard config string and applies it, together with the shared
 * tunnel, to the GoBackend that VpnState builds on first use. It then answers the pending method
 * call on the UI thread: true through ResultReply on success, or an error-carrying
 * CallbackRunnable when any step throws.
 */
package app.vpn;

import android.app.Activity;

import com.wireguard.android.backend.GoBackend;

import common.MethodResult;

import config.WireGuardConfig;

import java.io.ByteArrayInputStream;

import kotlin.text.Charsets;

import tasks.CallbackRunnable;

public final class ConfigApplyTask implements Runnable {
    public final String config;
    public final VpnState vpnState;
    public final MethodResult result;

    public ConfigApplyTask(String config, VpnState vpnState, MethodResult result) {
        this.config = config;
        this.vpnState = vpnState;
        this.result = result;
    }

    @Override
    public final void run() {
        Activity activity = vpnState.activity;
        try {
            byte[] bytes = config.getBytes(Charsets.UTF_8);
            WireGuardConfig wireGuardConfig = WireGuardConfig.parse(new ByteArrayInputStream(bytes));
            final GoBackend goBackend = (GoBackend) vpnState.backendProvider.getValue();
            goBackend.setState(3, vpnState.tunnel, wireGuardConfig);
            // The reply is posted to the UI thread because run executes on VpnState's executor,
            // not the thread that made the call.
            activity.runOnUiThread(new ResultReply(result, 0));
        } catch (final Exception error) {
            activity.runOnUiThread(new CallbackRunnable(2, result, error));
        }
    }
}
