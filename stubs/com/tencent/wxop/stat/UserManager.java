// Stand-in for Tencent MTA's UserManager (com.tencent.wxop.stat, not served by any registry): the
// SIM's carrier.
package com.tencent.wxop.stat;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UserManager {

    private static UserManager instance;
    private final Context context;

    private UserManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    public String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperatorName();
    }
}
