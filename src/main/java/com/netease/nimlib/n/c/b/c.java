/*
 * Runnable that logs whether the server-address lookup runs now or in the background, passes a
 * value read from its owner to another owner method, then records the current time on the owner
 * unless the owner's flag is set.
 */
package com.netease.nimlib.n.c.b;

final class c implements Runnable {
    final b b_3;
    final boolean a_4;

    c(b owner, boolean immediate) {
        this.b_3 = owner;
        this.a_4 = immediate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        com.netease.nimlib.j.a.a("core", "get server address from LBS " + (this.a_4 ? "now" : "on background"));
        b.access$5900(this.b_3, b.access$5000(this.b_3));
        if (!this.b_3.b_3) {
            this.b_3.e = System.currentTimeMillis();
        }
    }
}
