// Stand-in for Tencent MTA's EventType (com.tencent.wxop.stat.event, not served by any registry):
// the event kinds, with the code written as JSON "et". The SDK's own codes are not known here.
package com.tencent.wxop.stat.event;

public enum EventType {
    PAGE_VIEW(1), SESSION_ENV(2), ERROR(3), NETWORK_MONITOR(4), NETWORK_DETECTOR(5);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
