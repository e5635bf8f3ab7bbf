/*
 * Shows an action sheet with camera and album entries; tapping one starts NimPickImageActivity
 * with the caller's request code and the settings from ImagePickOptions. The useCustomSize flag
 * chooses between two argument sets. When it is off, the caller's allowCrop and, for the album,
 * maxSelectCount are passed. When it is on, a single image with outputWidth and outputHeight is
 * requested, and cropping is passed as false.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;

import cc.evtetia.bizim.R;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.ui.activity.NimPickImageActivity;

public class ImagePickDialog {

    /**
     * Public mutable defaults: a caller creates one, adjusts its fields and passes it to
     * showImagePickDialog.
     */
    public static class ImagePickOptions {
        public int titleResId = R.string.choose;
        public boolean allowCrop = true;
        public int maxSelectCount = 9;
        /** 系统裁剪的图片输出的尺寸 */
        public boolean useCustomSize = false;
        public int outputWidth = 720;
        public int outputHeight = 720;
        /**
         * Evaluated once per ImagePickOptions object, so each instance gets its own temporary .jpg
         * path from a fresh UUID. Reusing an options object reuses that path.
         */
        public String outputPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * 显示相机或相册选择对话框
     *
     * @param context     上下文
     * @param requestCode onActivityResult 回调时候使用
     */
    public static void showImagePickDialog(final Context context, final int requestCode, final ImagePickOptions options) {
        // A null context shows nothing. A non-null context must be an Activity, because both click
        // handlers cast it to one.
        if (context != null) {
            final CustomAlertDialog actionSheetDialog = new CustomAlertDialog(context);
            actionSheetDialog.setTitle(options.titleResId);
            actionSheetDialog.addItem(context.getString(R.string.input_panel_take), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    // The camera entry passes 2 where the album entry passes 1, and it always asks
                    // for one image. With useCustomSize on, allowCrop is ignored, and the true
                    // flag travels with outputWidth and outputHeight.
                    if (!options.useCustomSize) {
                        NimPickImageActivity.startWithCrop((Activity) context, requestCode, 2,
                                options.outputPath, options.allowCrop, 1, false, false,0, 0);
                    } else {
                        NimPickImageActivity.startWithCrop((Activity) context, requestCode, 2,
                                options.outputPath, false, 1, false, true, options.outputWidth, options.outputHeight);
                    }
                }
            });
            actionSheetDialog.addItem(context.getString(R.string.choose_from_photo_album), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    if (!options.useCustomSize) {
                        // The album entry allows maxSelectCount images (9 by default) unless
                        // useCustomSize is on, which limits it to one.
                        NimPickImageActivity.startWithCrop((Activity) context, requestCode, 1,
                                options.outputPath, options.allowCrop, options.maxSelectCount, false, false,0, 0);
                    } else {
                        NimPickImageActivity.startWithCrop((Activity) context, requestCode, 1,
                                options.outputPath,   false, 1, false, true, options.outputWidth, options.outputHeight);
                    }
                }
            });
            actionSheetDialog.show();
        }
    }

}
