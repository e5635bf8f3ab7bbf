// Stand-in for ShareSDK's entry class (not served by any registry): keeps the app context and hands
// out the platform named. The app key would be checked by ShareSDK's server, which is not here.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void initSDK(Context ctx, String key) {
        initSDK(ctx);
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat(context);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
        if (QQ.NAME.equals(name)) return new QQ(context);
        if (QZone.NAME.equals(name)) return new QZone(context);
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
        if (ShortMessage.NAME.equals(name)) return new ShortMessage(context);
        return null;
    }
}
