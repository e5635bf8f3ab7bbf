package com.netease.nim.demo.session;

import com.netease.nim.uikit.LocationProvider;

/** Stand-in for the NetEase IM demo's NimDemoLocationProvider: location picking and showing for chat; no screen of this app sends or shows a location. */
public class NimDemoLocationProvider implements LocationProvider {
}
