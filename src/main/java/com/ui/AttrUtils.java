/*
 * Reads float, int, boolean and color values from a TypedArray, but only when the XML element
 * being parsed actually carries the named attribute in the android namespace; otherwise the
 * caller's default comes back without touching the array. Each getter pairs the parser check in
 * hasAttribute with the matching TypedArray lookup at the given index.
 */
package com.ui;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

class AttrUtils {

    public static float getFloatAttr(TypedArray a, XmlPullParser parser, String attrName, int index, float defaultValue) {
        return hasAttribute(parser, attrName) ? a.getFloat(index, defaultValue) : defaultValue;
    }

    public static int getIntAttr(TypedArray a, XmlPullParser parser, String attrName, int index, int defaultValue) {
        return hasAttribute(parser, attrName) ? a.getInt(index, defaultValue) : defaultValue;
    }

    public static boolean getBooleanAttr(TypedArray a, XmlPullParser parser, String attrName, int index, boolean defaultValue) {
        return hasAttribute(parser, attrName) ? a.getBoolean(index, defaultValue) : defaultValue;
    }

    /**
     * True when the parser's current element has this attribute under the android namespace;
     * attributes with other prefixes do not count.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    public static int getColorAttr(TypedArray a, XmlPullParser parser, String attrName, int index, int defaultValue) {
        return hasAttribute(parser, attrName) ? a.getColor(index, defaultValue) : defaultValue;
    }
}
