// Stand-in for Tencent MTA's StatManager (com.tencent.wxop.stat, not served by any registry): holds
// the statistics user, created once per install and kept in the "mta_stat" preferences.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ui.UiInfo;

import java.util.UUID;

public class StatManager {

    private static StatManager instance;
    private UiInfo uiInfo;

    public static synchronized StatManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    /**
     * A new user (type 0) in the run that created the id, a returning one (type 1) in later runs.
     */
    public synchronized UiInfo getUiInfo(Context context) {
        if (uiInfo == null) {
            SharedPreferences sp = context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE);
            String uid = sp.getString("uid", null);
            int userType = 1;
            if (uid == null) {
                uid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("uid", uid).apply();
                userType = 0;
            }
            uiInfo = new UiInfo(uid, null, userType);
        }
        return uiInfo;
    }
}
