/*
 * Holds what the VPN calls share for one activity: tunnel work is serialized on a single-thread
 * executor, the GoBackend is created only on first access through LazyProvider, and pendingResult
 * keeps a call that is waiting for consent.
 */
package app.vpn;

import android.app.Activity;

import common.MethodResult;
import common.Tunnel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class VpnState {
   public final Activity activity;
   public final ExecutorService executor;
   public final Tunnel tunnel;
   public MethodResult pendingResult;
   public final Lazy backendProvider;

   public VpnState(Activity activity) {
      this.activity = activity;
      this.backendProvider = LazyKt.lazy(new LazyProvider(1, this));
      this.executor = Executors.newSingleThreadExecutor();
      this.tunnel = new Tunnel(6);
   }
}
