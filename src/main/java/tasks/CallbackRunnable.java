/*
 * One Runnable class whose kind field picks the job, with first and second holding that job's
 * objects. Kind 1 runs off the UI thread and tries the backend call. It then posts either a
 * ResultReply or a kind 2 runnable to the activity's UI thread, so the MethodResult is only
 * answered there.
 */
package tasks;

import app.vpn.ResultReply;
import app.vpn.VpnState;

import com.wireguard.android.backend.GoBackend;

import common.MethodResult;

/**
 * kind 1 takes the tunnel of a VpnState down (run on its executor) and replies on the UI thread;
 * kind 2 replies to a MethodResult with an exception as an error.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                VpnState vpnState = (VpnState) this.first;
                MethodResult result = (MethodResult) this.second;
                try {
                    ((GoBackend) vpnState.backendProvider.getValue()).setState(1, vpnState.tunnel, null);
                    vpnState.activity.runOnUiThread(new ResultReply(result, 1));
                } catch (Exception error) {
                    vpnState.activity.runOnUiThread(new CallbackRunnable(2, result, error));
                }
                return;
            }
            // Every kind other than 1 is treated as an error reply.
            default: {
                Exception error = (Exception) this.second;
                ((MethodResult) this.first).error("vpn_error", error.getMessage(), null);
                return;
            }
        }
    }
}
