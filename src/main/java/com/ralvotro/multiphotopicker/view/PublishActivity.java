/*
 * Lets the user write a short post, attach images from the camera or a picker, choose target
 * groups, and publish it as a personal or company post depending on the isPersonal extra. Selected
 * images accumulate in the static selectedImages list, which is also written to SharedPreferences
 * as JSON in onPause and onSaveInstanceState and read back when the picker returns. Publishing
 * fetches a Qiniu upload token, starts one upload per image, and records each URL by position in
 * uploadedPaths. The post JSON is submitted only once no slot is still null; on success the list
 * is cleared, RESULT_OK is set and the activity finishes.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.BaseGroup;
import cc.evtetia.bizim.model.QiniuToken;

import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.DialogUtil;
import com.custom.utils.ImageIntentUtil;
import com.custom.utils.ToastUtils;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.GroupHelper;
import com.ui.HttpResult;
import com.ui.JsonParser;
import com.ui.ListOperDialog;
import com.ui.LoadingDialog;
import com.ui.QiniuUploaderFactory;
import com.ui.ResultDispatcher;
import com.ui.TypeReference;
import com.ui.UserSession;
import com.ui.ImageGridAdapter2;
import com.ui.activity.UIActivity;
import com.ui.adapter.GroupSelectAdapter;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends UIActivity {

    /**
     * Filtered group list backing the group grid; submitPost reads each item's isSelected flag to
     * build the Acl group ids, so click handlers must change flags on these same objects.
     */
    private List<BaseGroup> groups = new ArrayList<>();

    /**
     * Chooses the group source in loadGroups, the title text, the create endpoint, and whether
     * CompanyId is sent.
     */
    private boolean isPersonal;

    /**
     * The caller's onActivityResult gets RESULT_OK after a successful publish, under the
     * requestCode passed here.
     */
    public static void launchForResult(Activity obj, boolean isPersonal, int requestCode) {
        Intent intent = new Intent(obj, PublishActivity.class);
        intent.putExtra("isPersonal_extra", isPersonal);
        obj.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchForResult but started without a request code, so the RESULT_OK set on success
     * has no receiver.
     */
    public static void launch(Context obj, boolean isPersonal) {
        Intent intent = new Intent(obj, PublishActivity.class);
        intent.putExtra("isPersonal_extra", isPersonal);
        obj.startActivity(intent);
    }

    private EditText contentEdit;
    /**
     * GridView的适配器
     */
    private ImageGridAdapter2 imageAdapter;

    /**
     * Request code for ImageBucketChooseActivity; it is final and constant so it can be a case
     * label in onActivityResult.
     */
    private final int pickRequestCode = 100;

    /**
     * 前台 temp的图片list
     */
    static public List<ImageItem> selectedImages = new ArrayList<>();

    /**
     * 相机拍照路径
     */
    private String cameraImagePath, pendingPhotoPath = "";

    /**
     * 已上传图片的地址
     */
    private List<String> uploadedPaths = new ArrayList<String>();

    /**
     * Shows the characters left against the 200 limit, as "left/200".
     */
    private TextView remainingText;
    private MyGridView imageGridView;

    /**
     * Reloads the saved draft before appending the picker's items, so images chosen before opening
     * the picker are kept even if the activity was recreated meanwhile. If there is no draft, the
     * current list is kept; if the "image_list" extra is missing, only the restore happens.
     */
    private void loadPickedImages(Intent data) {
        restoreDraftImages();

        // The extra comes back as a plain Serializable, so the cast to a typed list cannot be
        // checked.
        @SuppressWarnings("unchecked")
        List<ImageItem> datas = (List<ImageItem>) data.getSerializableExtra("image_list");
        if (datas != null)
            selectedImages.addAll(datas);
    }


    /**
     * 七牛上传文件
     *
     * @param file        要上传的图片
     * @param uploadToken 上传token
     */
    private void uploadImage(final ImageItem file, String uploadToken) {

        // 七牛文件上传进度设置
        UploadOptions opt = new UploadOptions(null, null, false, new UpProgressHandler() {
            // Progress is only logged; no UI shows it.
            @Override
            public void progress(String key, double percent) {
                AppLog.logHttp("七牛上传progress:" + percent);
            }
        }, null);
        UploadManager uploadManager = QiniuUploaderFactory.getInstance().buildUploadManager();

        // The storage key comes from ApiHelper2.newImageFileName, not the local file name;
        // complete() turns the returned key into a URL with getFileUrl.
        String newFileName = ApiHelper2.newImageFileName();
        // Each call uploads one local file and gets its own completion handler, so completions for
        // a batch can arrive in any order.
        uploadManager.put(file.sourcePath, newFileName, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {


                // A failed upload stops the batch without submitting. The URL is stored at the
                // position of its image in selectedImages, so uploadedPaths keeps selection order.
                if (!info.isOK()) {
                    // Failure closes the loading dialog through mHandler, and the post is never
                    // sent for this attempt.
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "图片上传失败");
                    return;
                }
                String imagePath = ApiHelper2.getFileUrl(key);
                uploadedPaths.set(selectedImages.indexOf(file), imagePath);

                // Submission waits until every slot in uploadedPaths holds a URL. With 3
                // images, only the last completion calls submitPost.
                if (!uploadedPaths.contains(null)) {
                    submitPost();
                }
            }

        }, opt);
    }

    /**
     * 获取号码本群组
     */
    private void loadGroups() {
        // Replaces groups with the list for the personal or company scope, then filters it before
        // display.
        groups = GroupHelper.getGroupList(isPersonal);
        List<BaseGroup> list = new ArrayList<>();
        for (BaseGroup group : groups) {
            // Two fixed reserved Ids are removed from the list. Groups with a null or empty Id
            // pass through, and the click handler treats a null Id separately.
            if (!TextUtils.isEmpty(group.Id) && (group.Id.equals("00000000-0000-0000-0000-000000000000")
                    || group.Id.equals("00000000-0000-0000-0000-000000000001")))
                continue;
            list.add(group);
        }
        groups = list;
        // Must run after initViews, because the first call sets the adapter on groupGridView.
        refreshGroupList();
    }


    /**
     * 防止选择图片过程中，检测不到内存不足，被系统回收，在onPause和onSaveInstanceState中备份，选图返回时还原
     */
    private void saveDraftImages() {
        // The whole current list is serialized, so the draft always matches selectedImages at the
        // moment of the pause or save.
        JsonParser<List<ImageItem>> jParser = new JsonParser<>();
        String json = jParser.toJson(selectedImages);
        SharedPreferences.Editor editor =
                getSharedPreferences("myApp", Activity.MODE_PRIVATE).edit();
        // commit writes synchronously, so the draft is stored before onPause or
        // onSaveInstanceState returns.
        editor.putString("pref_temp_images", json).commit();
    }


    /**
     * Replaces selectedImages with a new list object. imageAdapter still holds the old reference,
     * which is why the callers call imageAdapter.setData afterwards.
     */
    private void restoreDraftImages() {
        SharedPreferences shared = getSharedPreferences("myApp", Activity.MODE_PRIVATE);
        String json = shared.getString("pref_temp_images", null);
        // With no saved draft, or an empty one, the current list is left untouched.
        if (!TextUtils.isEmpty(json)) {
            JsonParser<List<ImageItem>> jParser = new JsonParser<>();
            selectedImages = jParser.fromJson(json, new TypeReference<List<ImageItem>>() {
            }.getType());
        }
    }

    /**
     * Removes the draft key; it is called right after publishing starts.
     */
    private void clearDraftImages() {
        SharedPreferences.Editor editor =
                getSharedPreferences("myApp", Activity.MODE_PRIVATE).edit();
        editor.remove("pref_temp_images").commit();
    }

    /**
     * Returns 0 for a null list. The grid click handler treats the position equal to this count as
     * the add cell.
     */
    private int getImageCount() {
        return selectedImages == null ? 0 : selectedImages.size();
    }


    /**
     * Upper bound used for the picker's remaining slots; the camera branches in onActivityResult
     * check the same limit with a literal 9.
     */
    private int max_image_count = 9;

    /**
     * Clamped at zero: 7 selected gives 2, and 11 selected gives 0 instead of -2.
     */
    private int getRemainingImageSlots() {
        int value = max_image_count - selectedImages.size();
        return value < 0 ? 0 : value;
    }


    /**
     * 选择图片
     */
    private void showImageSourceDialog() {

        // The dialog shows taking a photo first, then picking from the gallery.
        List<ListOperEnum> list = new ArrayList<>();
        list.add(ListOperEnum.TAKE_PHOTO);
        list.add(ListOperEnum.PICK_PHOTO);


        ListOperDialog dialog = new ListOperDialog(this, list);
        dialog.setListener(new ListOperDialog.ListOperListener() {

            @Override
            public void onSelect(Object obj) {
                ListOperEnum value = (ListOperEnum) obj;

                switch (value) {
                    case TAKE_PHOTO:
                        takePhoto();
                        break;

                    case PICK_PHOTO:
                        Intent intent = new Intent(PublishActivity.this, ImageBucketChooseActivity.class);
                        // The picker is told how many more images fit; for example, 4 selected
                        // passes 5.
                        int can_add_image_size = getRemainingImageSlots();
                        intent.putExtra("can_add_image_size", can_add_image_size);
                        startActivityForResult(intent, pickRequestCode);
                        break;
                    default:
                        break;
                }
            }

        });
        dialog.show();


    }

    /**
     * Builds a timestamped jpg path in the cache image directory. onSaveInstanceState keeps this
     * path and onICreate restores it, so a camera result that arrives after recreation still finds
     * the file.
     */
    private void takePhoto() {
        cameraImagePath = CacheUtils.getImageDir()
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent i = ImageIntentUtil.getTakePhotoIntent(cameraImagePath);
        // 1004 is matched in onActivityResult to add the photo at cameraImagePath.
        startActivityForResult(i, 1004);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            //相机
            case 0:
                if (selectedImages.size() < 9 && resultCode == -1 && !TextUtils.isEmpty(pendingPhotoPath)) {
                    ImageItem ii = new ImageItem();
                    ii.sourcePath = pendingPhotoPath;
                    selectedImages.add(ii);
                    imageAdapter.setData(selectedImages);
                }
                break;

            case pickRequestCode:
                // A null intent, as when the picker returns without data, leaves the list
                // unchanged.
                if (data != null) {
                    loadPickedImages(data);
                    imageAdapter.setData(selectedImages);
                }
                break;

            //拍照
            case 1004:
                // Adds the photo only under the 9-image limit, with result code -1
                // (Activity.RESULT_OK) and a known path, so a cancelled capture adds nothing.
                if (selectedImages.size() < 9 && resultCode == -1
                        && !TextUtils.isEmpty(cameraImagePath)) {
                    ImageItem ii = new ImageItem();
                    ii.sourcePath = cameraImagePath;
                    selectedImages.add(ii);
                    // The list is passed back in because restoreDraftImages may have replaced the
                    // object the adapter holds.
                    imageAdapter.setData(selectedImages);
                }
                break;
        }
    }

    /**
     * Redraws from whatever list the adapter already holds; it does not reload the draft.
     */
    private void refreshImageGrid() {
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: isPersonal must be read before initViews sets the title, and initViews must
     * run before loadGroups uses groupGridView.
     */
    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.nui_act_publish);

        isPersonal = getIntent().getBooleanExtra("isPersonal_extra", false);
        if (savedInstanceState != null) {
            // Restores the camera path saved in onSaveInstanceState so a pending capture result
            // can still be added.
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        initViews();
        loadGroups();
    }

    private MyGridView groupGridView;

    private GroupSelectAdapter groupAdapter;

    /**
     * Builds the adapter and its click listener only once; later calls just push the current
     * groups list.
     */
    private void refreshGroupList() {
        if (groupAdapter == null) {
            groupAdapter = new GroupSelectAdapter(this, groups);
            groupAdapter.setListener(new GroupSelectAdapter.OnGroupClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    BaseGroup n = (BaseGroup) obj;
                    // A group with a null Id is handled by GroupHelper.selectGroup on the whole
                    // list.
                    if (n.Id == null) {
                        GroupHelper.selectGroup(groups, position);
                        refreshGroupList();
                    } else {
                        // Tapping any group except the first flips it and clears the first.
                        // Tapping the first flips only the first and leaves the others as they
                        // are. For example, with the first group selected, tapping the third
                        // selects the third and deselects the first.
                        if (position != 0) {
                            BaseGroup bg = groups.get(position);
                            bg.isSelected = !n.isSelected;
                            groups.get(0).isSelected = false;
                        } else {
                            groups.get(0).isSelected = !groups.get(0).isSelected;
                        }
                        refreshGroupList();
                    }
                }
            });
            groupGridView.setAdapter(groupAdapter);
        } else {
            groupAdapter.setItems(groups);
        }
    }

    private void startPublish() {
        LoadingDialog.showWithMessage(mContext, false, "发布中...");

        {
            //获取上传token
            ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult hs) {
                }

                @Override
                public void onResult(Object obj) {

                    // The token is shared by every upload in this batch.
                    QiniuToken qiniuToken = ((QiniuToken) obj);
                    String uploadToken = qiniuToken.Token;
                    // Fills one null slot per image, for example [null, null, null] for 3 images,
                    // so completions can set URLs by index. Submission waits until no null is
                    // left.
                    uploadedPaths.clear();
                    for (int n = 0; n < selectedImages.size(); n++) {
                        uploadedPaths.add(null);
                    }
                    //上传文件
                    if (selectedImages.size() > 0) {
                        for (ImageItem file : selectedImages) {
                            uploadImage(file, uploadToken);
                        }
                    } else {
                        //没有图片，直接发布
                        submitPost();
                    }
                }
            }));
        }
    }

    /**
     * 发布动态，图片处理
     */
    private void submitPost() {
        String content = contentEdit.getText().toString().trim();
        JSONArray arr = null;

        JSONObject root = new JSONObject();
        try {
            // Selected ids are joined with commas; for example, selected groups A and C give
            // "A,C".
            String groupIds = "";
            int i = 0;
            for (BaseGroup g : groups) {
                if (g.isSelected) {
                    if (i == 0)
                        groupIds = g.Id;
                    else
                        groupIds += "," + g.Id;
                    i++;
                }
            }
            //是否可见
            JSONObject acl = null;
            // With no group selected, acl stays null. org.json's put with a null value removes the
            // key, so "Acl" is left out of the request.
            if (!TextUtils.isEmpty(groupIds)) {
                acl = new JSONObject();

                acl.put("GroupIds", groupIds);
            }

            // Images are listed in uploadedPaths order, which follows the order of selectedImages.
            arr = new JSONArray();
            for (String path : uploadedPaths) {
                JSONObject o = new JSONObject();
                o.put("OriginalPath", path);
                arr.put(o);
            }

            root.put("SenderId", UserSession.getUserId());
            root.put("Content", content);
            root.put("Acl", acl);
            root.put("Images", arr);
            // CompanyId is sent only for company posts.
            if (!isPersonal) {
                root.put("CompanyId", UserSession.getCompanyId());
            }

        } catch (JSONException e) {
            // A JSON error is only printed; the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }
        if (isPersonal) {

            //个人动态
            ApiRequests.createEmployeeTalk(root.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult hs) {

                }

                @Override
                public void onResult(Object obj) {

                    // On success both dialogs are closed, and the static list is cleared so the
                    // next time the screen opens it starts empty.
                    DialogUtil.dismiss(mContext);
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "发布个人动态成功");
                    selectedImages.clear();
                    setResult(RESULT_OK);

                    finish();
                }


            }));

        } else {
            //企业动态
            ApiRequests.createCompanyTalk(root.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult hs) {

                }

                @Override
                public void onResult(Object obj) {

                    DialogUtil.dismiss(mContext);
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "发布企业动态成功");
                    selectedImages.clear();
                    setResult(RESULT_OK);
                    finish();


                }

            }));

        }
    }

    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.edt_content);

        groupGridView = (MyGridView) findViewById(R.id.gridview_group);

        imageGridView = (MyGridView) findViewById(R.id.gridview);
        imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter receives the selectedImages reference that exists at this moment.
        imageAdapter = new ImageGridAdapter2(this, selectedImages);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击＋号添加图片
                if (position == getImageCount()) {
                    showImageSourceDialog();
                } else {
                    //进入预览
                    Intent intent = new Intent(PublishActivity.this, ImageZoomActivity.class);
                    // The zoom screen receives the whole list and the tapped index, so it can page
                    // through all the images.
                    intent.putExtra("image_list", (Serializable) selectedImages);
                    intent.putExtra("current_img_position", position);
                    intent.putExtra("Tag", "friend_dynamic");
                    startActivity(intent);
                }
            }
        });


        FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);

        if (isPersonal)
            titleBar.setRightTxtTitle("发布", "发布好友动态");
        else
            titleBar.setRightTxtTitle("发布", "发布企业动态");

        titleBar.setRightTextColor(R.color.text_yellow_fc);

        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                finish();
            }
        });

        // Publishing needs text or at least one image, and the trimmed text must be at most 200
        // characters. Either failure shows a toast and sends nothing.
        titleBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                String s = contentEdit.getText().toString().trim();
                if (!s.isEmpty() || selectedImages.size() > 0) {

                    if (s.length() <= 200) {
                        //显示上传进度框框
                        startPublish();
                        // The draft is cleared as soon as the upload starts, whether or not it
                        // later succeeds.
                        clearDraftImages();
                    } else {
                        ToastUtils.showToast(mContext, "不能超过200字！");
                    }
                } else {

                    ToastUtils.showToast(mContext, "必须输入动态内容");
                }
            }
        });


        remainingText = (TextView) findViewById(R.id.tv_remaining);
        // afterTextChanged uses the length of temp, the sequence captured in beforeTextChanged.
        // For example, 150 characters shows "50/200". Anything over 200 shows a toast and "0/200".
        TextWatcher textWatcher = new TextWatcher() {

            private CharSequence temp;// 监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable arg0) {
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                final int limit = 200;
                if (temp.length() <= limit) {
                    remainingText.setText((limit - temp.length()) + "/" + limit);
                } else {
                    ToastUtils.showToast(mContext, "超出了字数限制");
                    remainingText.setText("0/" + limit);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                temp = arg0;
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        };

        contentEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        // Every pause saves the draft, including the pause caused by opening the picker or the
        // camera.
        super.onPause();
        // 临时保存方式，防止在图片选择过程中内存被清
        saveDraftImages();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid when the user comes back from another screen.
        refreshImageGrid();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera path next to the draft so a capture in progress survives recreation.
        outState.putString("camera_image_path", cameraImagePath);

        // 临时保存方式，防止在图片选择过程中内存被清
        saveDraftImages();


    }


}
