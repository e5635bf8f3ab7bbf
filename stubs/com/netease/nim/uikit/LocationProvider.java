package com.netease.nim.uikit;

/** Stand-in for the NetEase IM UI kit's LocationProvider: what NimUIKit.setLocationProvider accepts. No screen here sends or shows a location. */
public interface LocationProvider {
}
