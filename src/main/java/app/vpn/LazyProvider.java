package app.vpn;

import com.wireguard.android.backend.GoBackend;
import com.zentv.app.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * kind selects what invoke() builds: 0 makes a VpnState from a MainActivity target, and any other
 * value makes a GoBackend from a VpnState target.
 */
public final class LazyProvider implements Function0 {
    public final int kind;
    public final Object target;

    public LazyProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                return new VpnState(mainActivity);
            default:
                VpnState vpnState = (VpnState) target;
                // The backend receives the application context, not the activity itself.
                return new GoBackend(vpnState.activity.getApplicationContext());
        }
    }
}
