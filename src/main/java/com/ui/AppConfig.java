package com.ui;

import com.custom.enums.AppEnum;

/**
 * All fields are public and non-final, so any code can reassign them.
 */
public class AppConfig {

    public static AppEnum appType = AppEnum.FC_CIRCLE;

    public static String packageName = "cc.evtetia.bizim";

    public static String appName = "DemoApp";

    /**
     * Host of the REST API; ApiRequests reads it on every call and adds "/Api/v1.1" and the path.
     */
    public static String apiDomain = "https://www.app-server.example";

    /**
     * Qiniu upload host (the upload host of Zone.zone0 by default); QiniuUploaderFactory reads it
     * for every UploadManager it builds.
     */
    public static String uploadHost = "http://upload.qiniu.com";

    /**
     * Prefix of the public URL of an uploaded file; ApiHelper2.getFileUrl adds "/" and the key.
     */
    public static String fileDomain = "https://files.app.example";

}
