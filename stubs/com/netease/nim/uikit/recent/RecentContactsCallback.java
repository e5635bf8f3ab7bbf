package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** Stand-in for the NetEase IM UI kit's RecentContactsCallback: what a recent conversations list tells its host. */
public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** null means the default preview. */
    String getDigestOfAttachment(MsgAttachment attachment);

    /** null means the default preview. */
    String getDigestOfTipMsg(RecentContact recent);
}
