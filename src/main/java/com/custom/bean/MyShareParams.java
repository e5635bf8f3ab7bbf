/*
 * Pairs ShareSDK share parameters with the name of the target platform.
 */
package com.custom.bean;

import cn.sharesdk.framework.Platform;

public class MyShareParams extends BaseModel {

    public Platform.ShareParams paramsToShare;
    public String platform;

}
