package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Stand-in for the NetEase IM UI kit's MsgViewHolderThumbBase: the size of image thumbnails in chat. */
public class MsgViewHolderThumbBase {
    /** Half the display's shorter edge, from the display itself, since the kit may not be started yet. */
    public static int getImageMaxEdge() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / 2;
    }
}
