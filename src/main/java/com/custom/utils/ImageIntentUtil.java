package com.custom.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for the gallery (request 1003), the camera (1004) and the crop screen (1005).
 */
public class ImageIntentUtil {

    public static Intent getPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The camera writes the photo to outputPath.
     */
    public static Intent getTakePhotoIntent(String outputPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        return intent;
    }

    /**
     * A square crop, 300 by 300.
     */
    public static void startCrop(Activity activity, Uri uri) {
        cropImage(activity, uri, 1, 1, 300, 300);
    }

    /**
     * Crops uri to the ratio and size given; the result is written to CacheUtils.getCropPath().
     */
    public static void cropImage(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtils.getCropPath())));
        activity.startActivityForResult(intent, 1005);
    }
}
