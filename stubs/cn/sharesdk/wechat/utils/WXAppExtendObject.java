// Stand-in for the WeChat SDK's WXAppExtendObject (not served by any registry): an app-extension
// payload, its extInfo being the app's own text.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
