/*
 * Stand-in for the WireGuard VPN backend (com.wireguard.android.backend.GoBackend), which drives a
 * native tunnel device that cannot run here. It only keeps which tunnel is up: no network, no
 * native code.
 */
package com.wireguard.android.backend;

import android.content.Context;

public final class GoBackend {
    /** The tunnel that is up, or null. */
    public volatile Object currentTunnel;

    public GoBackend(Context context) {
    }

    /** state 3 brings tunnel up with config and makes it current; state 1 takes it down. */
    public synchronized void setState(int state, Object tunnel, Object config) {
        if (state == 3) {
            if (config == null) {
                throw new IllegalArgumentException("A tunnel needs a config to come up");
            }
            currentTunnel = tunnel;
        } else if (state == 1) {
            currentTunnel = null;
        }
    }
}
