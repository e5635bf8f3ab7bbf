/*
 * Prepares ShareSDK data for a share panel and for the chosen platform. buildShareComponents
 * supplies the panel entries, whose typeName values are the platform NAME constants that
 * buildShareParams expects as its type. buildShareParams maps a ShareInfo's title, content, image
 * and URL onto Platform.ShareParams fields in the shape each platform needs. It then wraps those
 * fields with the platform name in MyShareParams. The four build…Params helpers each fix the type
 * to one platform.
 */
package com.custom.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.custom.bean.MyShareParams;
import com.custom.bean.ShareComponent;
import com.custom.bean.ShareInfo;
import com.custom.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    /**
     * Returns a new list in fixed order: WeChat, WeChat Moments, QQ, QZone. Each entry pairs the
     * platform's NAME with a label from string resources and an icon decoded from a drawable.
     * Weibo and SMS have branches in buildShareParams but no entry here.
     */
    public static List<ShareComponent> buildShareComponents(Context context){
        List<ShareComponent>mList = new ArrayList<>();
        ShareComponent item = new ShareComponent();
        item.typeName = Wechat.NAME;
        item.appName = context.getResources().getString(R.string.share2wechat);
        item.icon = ImageUtil.decodeResource(context, R.drawable.logo_wechat);
        mList.add(item);

        ShareComponent item2 = new ShareComponent();
        item2.typeName = WechatMoments.NAME;
        item2.appName = context.getResources().getString(R.string.share2wechat_moments);
        item2.icon = ImageUtil.decodeResource(context, R.drawable.logo_wechatmoments);
        mList.add(item2);

        ShareComponent item3 = new ShareComponent();
        item3.typeName = QQ.NAME;
        item3.appName = context.getResources().getString(R.string.share2qq);
        item3.icon = ImageUtil.decodeResource(context, R.drawable.logo_qq);
        mList.add(item3);

        ShareComponent item4 = new ShareComponent();
        item4.typeName = QZone.NAME;
        item4.appName = context.getResources().getString(R.string.share2qzone);
        item4.icon = ImageUtil.decodeResource(context, R.drawable.logo_qzone);
        mList.add(item4);

        return mList;
    }

    public static MyShareParams buildShareParams(ShareInfo shareInfo, String type){
        Platform.ShareParams sp = new Platform.ShareParams();

        if (SinaWeibo.NAME.equals(type)){ // 微博
            // Weibo gets no separate link field, so the URL follows the text after a space;
            // content "Hi" and URL u give "Hi u". The SMS branch builds its text the same way.
            sp.setText(shareInfo.share_content + " " + shareInfo.share_url);
            sp.setImageUrl(shareInfo.share_img_url);

        }else if (QZone.NAME.equals(type)){
            // QZone carries the link as titleUrl and also receives a site name and site URL; the
            // content text is reused as the comment.
            sp.setTitle(shareInfo.share_title);//"标题"
            sp.setTitleUrl(shareInfo.share_url);
            sp.setText(shareInfo .share_content);
            sp.setImageUrl(shareInfo.share_img_url);
            sp.setComment(shareInfo.share_content);
            sp.setSite("圈子里");
            sp.setSiteUrl("http://www.share-site.example");

        }else if (Wechat.NAME.equals(type)){
            // The web-page share type sends a link with title, text and image for both WeChat
            // targets, which are filled identically.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareInfo.share_title);
            sp.setText(shareInfo.share_content);
            sp.setImageUrl(shareInfo.share_img_url);
            sp.setUrl(shareInfo.share_url);

        }else if (WechatMoments.NAME.equals(type)){
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareInfo.share_title);
            sp.setText(shareInfo.share_content);
            sp.setImageUrl(shareInfo.share_img_url);
            sp.setUrl(shareInfo.share_url);

        }else if (QQ.NAME.equals(type)){
            // QQ, like QZone, carries the link in titleUrl, but no share type is set.
            sp.setTitle(shareInfo.share_title);
            sp.setTitleUrl(shareInfo.share_url);
            sp.setText(shareInfo.share_content);
            sp.setImageUrl(shareInfo.share_img_url);

        }else if(ShortMessage.NAME.equals(type)){
            // 短信：只分享文本
            sp.setText(shareInfo.share_content + " " + shareInfo.share_url);
        }
        // An unrecognized type falls through every branch, so the result holds empty ShareParams
        // yet still records the given type as its platform.
        MyShareParams myShareParams = new MyShareParams();
        myShareParams.paramsToShare = sp;
        myShareParams.platform = type;
        return myShareParams;
    }

    public static MyShareParams buildWechatParams(ShareInfo shareInfo){
        return buildShareParams(shareInfo, Wechat.NAME);
    }

    public static MyShareParams buildWechatMomentsParams(ShareInfo shareInfo){
        return buildShareParams(shareInfo, WechatMoments.NAME);
    }

    public static MyShareParams buildQqParams(ShareInfo shareInfo){
        return buildShareParams(shareInfo, QQ.NAME);
    }

    public static MyShareParams buildQzoneParams(ShareInfo shareInfo){
        return buildShareParams(shareInfo, QZone.NAME);
    }
}
