/*
 * Runnable that answers a method call on whatever thread runs it: kind 0 reports success with
 * true, and any other kind reports success with null.
 */
package app.vpn;

import common.MethodResult;

public final class ResultReply implements Runnable {
    public final int kind;
    public final MethodResult result;

    public ResultReply(MethodResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                result.success(Boolean.TRUE);
                return;
            default:
                result.success(null);
                return;
        }
    }
}
