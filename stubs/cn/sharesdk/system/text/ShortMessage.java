// Stand-in for ShareSDK's ShortMessage platform (not served by any registry); NAME is the class's name.
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
