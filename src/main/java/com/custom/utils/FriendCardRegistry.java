/*
 * Holds one static listener that JsBridge.enterFriendCard forwards to; setting another replaces
 * it, and null turns the call off.
 */
package com.custom.utils;

import android.content.Context;
import android.os.Handler;

public class FriendCardRegistry {
    public interface FriendCardListener {
        void onFriendCard(Context context, Handler handler, String param);
    }

    private static FriendCardListener listener;

    public static FriendCardListener getListener() {
        return listener;
    }

    public static void setListener(FriendCardListener value) {
        listener = value;
    }

}
