package com.netease.nimlib.n.c.b;

/**
 * Stand-in for the NetEase IM SDK's internal owner of the server-address (LBS) lookup, holding just
 * what the in-tree c.java reads: its flag, the time of the last lookup, and the address it hands on.
 */
class b {
    boolean b_3;
    long e;
    private String address;

    static String access$5000(b owner) {
        return owner.address;
    }

    static void access$5900(b owner, String address) {
        owner.address = address;
    }
}
