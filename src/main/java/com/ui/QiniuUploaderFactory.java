/*
 * Builds a Qiniu UploadManager whose configuration sets chunked-upload sizes, timeouts and a zone
 * pointing at the upload host from AppConfig.
 */
package com.ui;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class QiniuUploaderFactory {

    private QiniuUploaderFactory() {
    }

    public static QiniuUploaderFactory getInstance() {
        // Returns a new factory on each call; the factory holds no state, so nothing is shared
        // between callers.
        return new QiniuUploaderFactory();
    }

    public UploadManager buildUploadManager() {

        // With these values, a file larger than 512 KB is sent in 256 KB chunks, so a 1 MB file
        // goes as 4 chunks. Both zone addresses use AppConfig.uploadHost, read when this method
        // runs.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .zone(new Zone(new ServiceAddress(AppConfig.uploadHost), new ServiceAddress(AppConfig.uploadHost))) // 设置区域
                .build();

        return new UploadManager(config);
    }

}
