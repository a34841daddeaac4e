/*
 * Holds only an integer id; because tunnels are compared by identity, two Tunnels with equal ids
 * still count as different.
 */
package common;

/**
 * The tunnel that VpnState hands to the VPN backend; the backend's current tunnel is compared with
 * it by identity.
 */
public final class Tunnel {
    public final int id;

    public Tunnel(int id) {
        this.id = id;
    }
}
