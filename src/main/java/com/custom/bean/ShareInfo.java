/*
 * Carries the title, text, image address and link for one share action, all as strings.
 */
package com.custom.bean;

public class ShareInfo extends BaseModel {
    /**
     * 分享标题
     */
    public String share_title;

    /**
     * 分享内容
     */
    public String share_content;

    /**
     * 分享图片
     */
    public String share_img_url;

    /**
     * 分享地址
     */
    public String share_url;

}
