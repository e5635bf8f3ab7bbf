package com.netease.nim.uikit.contact.core.query;

import android.content.Context;
import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;

/** Stand-in for the NetEase IM UI kit's PinYin: the pinyin table for contact search, here pinyin4j's. */
public class PinYin {
    public static void init(Context context) {
    }

    /** Loads the table and checks it with a known character. */
    public static void validate() {
        String[] p = PinyinHelper.toHanyuPinyinStringArray('中');
        boolean valid = p != null && p.length > 0 && p[0].startsWith("zhong");
        if (!valid) {
            Log.e("PinYin", "pinyin table not usable");
        }
    }
}
