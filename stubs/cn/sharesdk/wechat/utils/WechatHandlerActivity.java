// Stand-in for ShareSDK's WechatHandlerActivity (not served by any registry): the activity WeChat
// starts with a request. The intent's "_wxapi_command_type" is 3 for a get-message request and 4
// for a show-message request; "_wxappextendobject_extInfo", when present, is the message's
// app-extension payload. The request is passed on and the activity closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_COMMAND_TYPE     = "_wxapi_command_type";
    public static final String EXTRA_EXT_INFO         = "_wxappextendobject_extInfo";
    public static final int    COMMAND_GETMESSAGE     = 3;
    public static final int    COMMAND_SHOWMESSAGE    = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            msg.mediaObject = new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO));
        }
        int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
        if (type == COMMAND_GETMESSAGE) {
            onGetMessageFromWXReq(msg);
        } else if (type == COMMAND_SHOWMESSAGE) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
