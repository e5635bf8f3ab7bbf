/*
 * Holds a list of images with address, MD5 and size; MyImage is a non-static inner class, so each
 * instance needs an enclosing MyImages.
 */
package com.custom.bean;

import java.util.List;

/**
 * 多张图片对象模型
 */
public class MyImages extends BaseModel {

    public List<MyImage> images; //图片地址列表

    public class MyImage extends BaseModel{
        //图片地址
        public String url;
        //图片MD5
        public String md5;
        //图片宽度
        public int width;
        //图片高度
        public int height;
    }

}
