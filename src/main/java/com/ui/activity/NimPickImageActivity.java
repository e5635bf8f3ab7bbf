/*
 * Launches either an album picker or the camera for the caller, can send the picked image through
 * a crop step, and returns the outcome with setResult. The static start methods store every option
 * as an extra on the launching intent, and the methods here read those extras back instead of
 * holding fields. onResume launches the image source once, guarded by pickerStarted.
 * onActivityResult then sends the answer by request code to handleAlbumResult, handleCameraResult
 * or returnCroppedResult. Each of these either starts the cropper, which returns here again, or
 * sets the result and finishes.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import cc.evtetia.bizim.R;

import com.netease.nim.uikit.common.media.picker.activity.CropImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

import java.io.File;
import java.util.List;

public class NimPickImageActivity extends UIActivity {

    /**
     * Becomes true once the gallery or camera has been launched, and is saved under STATE, so
     * later resumes or a recreated activity do not launch it again.
     */
    private boolean pickerStarted = false;

    /**
     * The options are passed on under the same extra keys that this activity was started with.
     */
    private Intent buildAlbumIntent(Context context, boolean multiSelect, int maxCount, boolean support) {
        Intent intent = new Intent();
        intent.setClass(context, NimPickerAlbumActivity.class);
        intent.putExtra(MULTI_SELECT_MODE, multiSelect);
        intent.putExtra(MULTI_SELECT_SIZE_LIMIT, maxCount);
        intent.putExtra(SUPPORT_ORIGINAL, support);
        return intent;
    }
    
    /**
     * Starts from the FILE_PATH extra, the output path given to the camera, and returns it
     * unchanged when the result intent is null or has no data URI. With a URI, it asks the content
     * resolver for the image's DATA column, and a null cursor falls back to the URI's own path.
     */
    private String resolveImagePath(Intent intent) {
        String originImagePath = getIntent().getStringExtra(FILE_PATH);

        if (intent != null && intent.getData() != null) {
            // 相机返回
            Uri originalUri = intent.getData(); // 获得图片的uri
            Cursor cursor = getContentResolver().query(originalUri, // 图片
                    new String[] { MediaStore.Images.Media.DATA }, // 按照图片路径查询
                    null, null, null);
            if (cursor == null) {
                originImagePath = originalUri.getPath();
            } else {
                // Documents-provider URIs name the image by an id after the last colon, so that id
                // is looked up as _id in the external images table. Decoding first turns an
                // escaped colon back into ':', so for a string ending in "image:42" the id is
                // "42".
                if (originalUri.toString().contains("content://com.android.providers.media.documents/document/image")) {
                    // documents 提供者的 uri，先获取id再查找
                    String id = Uri.decode(originalUri.toString());
                    id = id.substring(id.lastIndexOf(":") + 1);
                    Cursor cursor_processing = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null, " _id = ?", new String[] { id }, null);
                    try {
                        cursor_processing.moveToFirst();
                        // 根据游标获取数据
                        originImagePath = cursor_processing.getString(cursor_processing
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    } finally {
                        if (cursor_processing != null && !cursor_processing.isClosed()) {
                            cursor_processing.close();
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                } else {
                    try {
                        cursor.moveToFirst();
                        originImagePath = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    } finally {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return originImagePath;
    }
    
    /**
     * The left button finishes without setting a result, so the caller gets the default canceled
     * result.
     */
    private void initTitleBar() {
        FcTitleTopBar topbar =  (FcTitleTopBar) this.findViewById(R.id.lineTop);
        topbar.setTitle("相册");
        topbar.setOnLeftClick(new Callback() {

            @Override
            public void callback(Object... args) {
                finish();
            }
        });
    }

    /**
     * Only FROM and FILE_PATH are set, so cropping is off, the album is single-select with a limit
     * of 9, and originals are not offered. FROM_GALLERY opens the album, and any other value opens
     * the camera, which writes to path.
     */
    public static void start(Activity context, int REQUEST, int from, String path) {
        Intent intent = new Intent(context, NimPickImageActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(FILE_PATH, path);
        context.startActivityForResult(intent, REQUEST);
    }

    /**
     * With needCrop, the picked or captured image is cropped to outputX by outputY and saved at
     * path.
     */
    public static void startWithCrop(Activity context, int REQUEST, int from, String path,
            boolean isMultiMode, int limit, boolean supportOriginal, boolean needCrop, int outputX, int outputY) {
        Intent intent = new Intent(context, NimPickImageActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(FILE_PATH, path);
        intent.putExtra(MULTI_SELECT_MODE, isMultiMode);
        intent.putExtra(MULTI_SELECT_SIZE_LIMIT, limit);
        intent.putExtra(SUPPORT_ORIGINAL, supportOriginal);
        intent.putExtra(NEED_CROP, needCrop);
        intent.putExtra(OUTPUTX, outputX);
        intent.putExtra(OUTPUTY, outputY);
        context.startActivityForResult(intent, REQUEST);
    }
    
    /**
     * With cropping, only the first photo is used. Without it, the album's whole result intent is
     * copied, FROM_LOCAL_KEY is set to true, and the copy goes back to the caller. Any exception
     * shows a toast and finishes.
     */
    private void handleAlbumResult(Intent data, int requestCode) {
        Intent intent = getIntent();
        boolean isMultiSelect = intent.getBooleanExtra(MULTI_SELECT_MODE, false);

        try {
            List<PhotoInfo> size = PickerContract.getPhotos(data);
            
            // An empty or missing list returns early without setting a result or finishing.
            if (size == null || size.size() < 1) {
                return;
            }
            
            PhotoInfo info = size.get(0);
            
            String originImagePath = info.getAbsolutePath();
            
            Intent avatarData = getIntent();
            if (avatarData.getBooleanExtra(NEED_CROP, false)) {
                // 裁剪
                startCrop(originImagePath);
            } else {
                if (data != null) {
                    Intent intent2 = new Intent(data);
                    intent2.putExtra(FROM_LOCAL_KEY, true);
                    setResult(Activity.RESULT_OK, intent2);
                    finish();
                }
            }
        } catch (Exception e) {
            Toast.makeText(NimPickImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    /**
     * The request code REQUEST_CODE_CROP makes the crop result reach
     * returnCroppedResult. If the caller gave no size, OUTPUTX/OUTPUTY default to 0.
     */
    private void startCrop(String originImagePath) {
        Intent intent = getIntent();
        CropImageActivity.startForFile(this, originImagePath, // 要裁剪的图片
                intent.getIntExtra(OUTPUTX, 0), // 输出图片大小
                intent.getIntExtra(OUTPUTY, 0),
                intent.getStringExtra(FILE_PATH), // 保存路径
                REQUEST_CODE_CROP);
    }
    
    private void launchImageSource() {
        // FROM defaults to FROM_GALLERY when absent.
        int from = getIntent().getIntExtra(FROM, FROM_GALLERY);

        if (from == FROM_GALLERY) {
            launchGallery(); // 从相册选择
        } else {
            launchCamera(); // 启动相机
        }
    }
    
    /**
     * FROM_LOCAL_KEY is always false here, because this method is only reached with
     * REQUEST_CODE_CAMERA.
     */
    private void handleCameraResult(Intent data, int requestCode) {
        try {
            // 获取数据
            String originImagePath = resolveImagePath(data);
            Intent avatarData = getIntent();
            if (avatarData.getBooleanExtra(NEED_CROP, false)) {
                // 裁剪
                startCrop(originImagePath);
            } else { // 不裁剪
                // With an empty path no result is set, so finish hands the caller the default
                // canceled result.
                if (!TextUtils.isEmpty(originImagePath)) {
                    Intent intent = new Intent();
                    intent.putExtra(FROM_LOCAL_KEY, requestCode == REQUEST_CODE_LOCAL);
                    intent.putExtra(FILE_PATH, originImagePath);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(NimPickImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void launchGallery() {
        Intent intent = buildGalleryIntent();
        if (null == intent) {
        	finish();
        } else {
        	// A missing gallery activity shows the gallery_invalid message, any other failure
        	// shows a storage message, and both finish.
        	try {
        		startActivityForResult(intent, REQUEST_CODE_LOCAL);
        	} catch (ActivityNotFoundException e) {
        		Toast.makeText(NimPickImageActivity.this, R.string.gallery_invalid, Toast.LENGTH_LONG).show();
                finish();
            } catch (Exception e) {
            	Toast.makeText(NimPickImageActivity.this, R.string.sdcard_not_enough_head_error, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void launchCamera() {
        File imageFile = null;
        try {
            String filePath = getIntent().getStringExtra(FILE_PATH);
            // The camera needs FILE_PATH to know where to write; without it the activity shows a
            // message and finishes.
            if (TextUtils.isEmpty(filePath)) { // 不存在
                Toast.makeText(NimPickImageActivity.this, R.string.sdcard_not_enough_error, Toast.LENGTH_LONG).show();
                finish();
            } else {
                imageFile = new File(filePath);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera save at filePath, the same path that
                // resolveImagePath falls back to.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            finish();
        } catch (Exception e) {
            Toast.makeText(NimPickImageActivity.this, R.string.sdcard_not_enough_head_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private Intent buildGalleryIntent() {
        Intent localData = getIntent();
        return buildAlbumIntent(NimPickImageActivity.this, 
                localData.getBooleanExtra(MULTI_SELECT_MODE, false),
                localData.getIntExtra(MULTI_SELECT_SIZE_LIMIT, 9), 
                localData.getBooleanExtra(SUPPORT_ORIGINAL, false));
    }

    /**
     * onActivityResult uses these request codes to tell album, camera and crop results apart, so
     * they must stay distinct.
     */
    private final static int REQUEST_CODE_LOCAL = 0x01;
    private final static int REQUEST_CODE_CAMERA = 0x02;
    private final static int REQUEST_CODE_CROP = 0x03;
    /**
     * FILE_PATH is read from the starting intent and also written into results, together with
     * FROM_LOCAL_KEY, for the caller to read.
     */
    private final static String FILE_PATH = "file_path";
    private static final String FROM = "from";
    private static final String FROM_LOCAL_KEY = "from_local";
    
    private static final int FROM_GALLERY = 1;
    private static final String MULTI_SELECT_MODE = "muti_select_mode";
    private static final String MULTI_SELECT_SIZE_LIMIT = "muti_select_size_limit";
    private static final String SUPPORT_ORIGINAL = "support_original";
    
    /**
     * The start methods and the readers here share these keys; a key that differs between them
     * silently falls back to the reader's default.
     */
    private static final String NEED_CROP = "need-crop";
    private static final String OUTPUTX = "outputX";
    private static final String OUTPUTY = "outputY";
    
    private static final String STATE = "state";
    
    /**
     * The cropper was told to save at FILE_PATH, so this returns that path and does not read the
     * crop activity's data.
     */
    private void returnCroppedResult() {
        Intent localData = getIntent();
        String filePath = localData.getStringExtra(FILE_PATH);
        Intent intent = new Intent();
        intent.putExtra(FILE_PATH, filePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A non-OK result from any of the three steps is passed to the caller as it is, and the
        // picker ends.
        if (resultCode != Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
            return;
        }

        switch (requestCode) {
        case REQUEST_CODE_LOCAL: {
            handleAlbumResult(data, requestCode);
            break;
        }
        case REQUEST_CODE_CAMERA: {
            handleCameraResult(data, requestCode);
            break;
        }
        case REQUEST_CODE_CROP: {
            returnCroppedResult();
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_pickimage);
        initTitleBar();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs before onResume, so the restored flag stops a second launch
        // after recreation.
        if (null != savedInstanceState) {
            pickerStarted = savedInstanceState.getBoolean(STATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult arrives before onResume and the flag is already true by then, so coming
        // back from the album, camera or cropper does not relaunch the source.
        if (!pickerStarted) {
            launchImageSource();
            pickerStarted = true;
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE, pickerStarted);
    }
}
