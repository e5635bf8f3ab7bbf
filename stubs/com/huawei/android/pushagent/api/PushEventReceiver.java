// Stand-in for Huawei push's PushEventReceiver (not served by any registry): the receiver base the
// app extends; the callbacks come from PushReceiver.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
