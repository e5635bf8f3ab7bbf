package com.netease.nim.demo.session;

import android.content.Context;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ui.activity.NimP2PMessageActivity;

/** Stand-in for the NetEase IM demo's SessionHelper: the ways into the app's chat screen. */
public class SessionHelper {
    private static SessionCustomization p2pCustomization;

    public static void init() {
        p2pCustomization = new SessionCustomization();
    }

    /** Opens the one-to-one chat with the account. */
    public static void startMyP2P(Context context, String account) {
        NimP2PMessageActivity.start2(context, account, p2pCustomization);
    }

    /** Opens the chat of a recent-list row; the app has no team chat, so only one-to-one rows open. */
    public static void startConversation(Context context, RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            startMyP2P(context, recent.getContactId());
        }
    }
}
