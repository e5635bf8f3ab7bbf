package com.netease.nim.demo.config;

/** Stand-in for the NetEase IM demo's ExtraOptions: extra SDK settings, of which the in-memory SDK stand-in has none to apply. */
public class ExtraOptions {
    public static void provide() {
    }
}
