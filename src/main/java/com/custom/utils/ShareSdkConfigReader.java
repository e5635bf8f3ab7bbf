/*
 * Reads the ShareSDK app key from the bundled asset ShareSDK.xml with a pull parser. It returns
 * the first attribute of the first "ShareSDK" start tag. It falls back to the preset placeholder
 * when the asset is missing, parsing fails, or no such tag appears. The stream is closed in
 * finally.
 */
package com.custom.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareSdkConfigReader {
    public static String readShareSdkKey(Context cxt) {
        String key = "YOUR_SHARESDK_APPKEY";
        InputStream in = null;
        try {
            in = cxt.getResources().getAssets().open("ShareSDK.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(in, "UTF-8");
            int evtType = pullParser.getEventType();
            String tagName = "";
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = pullParser.getName();
                        if ("ShareSDK".equals(tagName)) {
                            // The attribute is taken by position, not by name, so attribute order
                            // in the XML matters.
                            key = pullParser.getAttributeValue(0);
                            return key;
                        }
                        // Logs the name of each other start tag passed on the way.
                        AppLog.logTest(tagName);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                evtType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }
}
