package com.custom.bean;

import android.graphics.Bitmap;

/**
 * 第三方分享组建对象
 */
public class ShareComponent extends BaseModel{

    public String typeName; //分享給哪个组建
    public String packageName; //包名
    /**
     * Class name of the target component, used together with packageName.
     */
    public String clsname; //类名
    public String appName; //应用程序的名字
    public Bitmap icon; //应用程序的图标

}
