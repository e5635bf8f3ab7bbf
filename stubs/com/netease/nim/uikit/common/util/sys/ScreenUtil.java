package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Stand-in for the NetEase IM UI kit's ScreenUtil: the display size and dp conversion. */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        init(null);
    }

    public static void init(Context context) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
