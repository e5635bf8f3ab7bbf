package com.netease.nim.demo.contact;

/** Stand-in for the NetEase IM demo's ContactHelper: customizes the kit's contact list, which no screen of this app shows, so there is nothing to set up. */
public class ContactHelper {
    public static void init() {
    }
}
