package common;

/**
 * The tunnel that VpnState hands to the VPN backend; the backend's current tunnel is compared with
 * it by identity.
 */
public final class Pool {
    public final int size;

    public Pool(int size) {
        this.size = size;
    }
}
