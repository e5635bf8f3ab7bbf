/*
 * Builds a market-post screen: the user writes up to 200 characters, attaches up to nine images
 * from the camera or a picker, picks a demand type, a product category and one or more release
 * tags, then posts. Pressing the right title button validates the form. requestUploadToken then
 * fetches an upload token, uploadImage sends each image and fills its slot in uploadedImageUrls,
 * and submitPost sends the JSON once every slot is filled. The chosen images live in the static
 * selectedImages list and are also saved as JSON to shared preferences on pause, so a picker
 * result can be merged with what was chosen before.
 */
package com.ui.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.CompanyTalkTypeV1_1Dto;
import cc.evtetia.bizim.model.QiniuToken;

import com.custom.utils.ImageIntentUtil;
import com.custom.utils.DialogUtil;
import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.ToastUtils;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.view.ImageBucketChooseActivity;
import com.ralvotro.multiphotopicker.view.ImageZoomActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ui.QiniuUploaderFactory;
import com.ui.ApiRequests;
import com.ui.UserSession;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.TypeReference;
import com.ui.ImageGridAdapter2;
import com.ui.JsonParser;
import com.ui.ListOperDialog;
import com.ui.ApiHelper2;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布市场动态
 */
public class PublishMarketActivity extends UIActivity {

    private TextView remainingText;
    private EditText contentEdit;
    private MyGridView gridView;
    private ImageGridAdapter2 imageAdapter;
    /**
     * Static, so the selection belongs to the class rather than to one screen instance, and it is
     * handed to the zoom viewer as well; it is emptied only after a successful post. restoreImages
     * may replace it with a new list, which is why callers pass it to the adapter again
     * afterwards.
     */
    public static List<ImageItem> selectedImages = new ArrayList<>();
    private View productCategoryView;
    private View releaseCategoryView;
    private TextView productCategoryText;
    private TextView releaseCategoryText;
    private String productCategoryName;
    private String productCategoryId;
    private String releaseCategoryName;
    private View demand1View;
    private ImageView demand1Check;
    private TextView demand1Name;
    private View demand2View;
    private ImageView demand2Check;
    private TextView demand2Name;
    private ArrayList<String> releaseNameList;
    private ArrayList<String> tagIds;
    /**
     * Demand type id sent as TypeId; set by tapping a demand view, or at once for personal
     * members, and required before posting.
     */
    private String typeId;
    /**
     * Request codes matched in onActivityResult; the camera uses 1004 and the temp-path case uses
     * 0 directly.
     */
    private final int REQUEST_PRODUCT_CATEGORY = 101;
    private final int REQUEST_RELEASE_CATEGORY = 102;
    private final int REQUEST_PICK_PHOTO = 100;
    /**
     * Path the camera is told to write to; it is kept in the instance state bundle so the camera
     * result can still be found if the activity is recreated while the camera is open.
     */
    private String cameraImagePath;
    private String tempImagePath = "";
    private List<CompanyTalkTypeV1_1Dto> companyTalkTypes = new ArrayList<>();
    /**
     * One slot per selected image, in selection order; a slot stays null until its upload
     * completes.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();

    private void initViews() {
        // 初始化顶部view
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setRightTxtTitle("发布", "市场动态");

        topBar.setOnLeftClick(new Callback() {

            @Override
            public void callback(Object... p) {
                finish();
            }

        });

        topBar.setOnRightClick(new Callback() {

            @Override
            public void callback(Object... p) {

                // Guests are sent to log in instead of posting.
                if (UserSession.isGuest()) {
                    AvatarLoader.promptLogin(mContext);
                } else {
                    // Checks run in this order and stop at the first failure: text or at least one
                    // image, demand type, product category, at least one release tag, then at most
                    // 200 characters after trimming. For example, empty text with one image passes
                    // the first check.
                    String content = contentEdit.getText().toString().trim();
                    if (content.isEmpty() && selectedImages.size() <= 0) {
                        ToastUtils.showToast(mContext, "必须输入动态内容");
                        return;
                    }
                    if (TextUtils.isEmpty(typeId)) {
                        ToastUtils.showToast(mContext, "请选择需求");
                        return;
                    }
                    if (TextUtils.isEmpty(productCategoryId)) {
                        ToastUtils.showToast(mContext, "请选择产品类型");
                        return;
                    }
                    if (tagIds == null || tagIds.isEmpty()) {
                        ToastUtils.showToast(mContext, "请选择发布类型");
                        return;
                    }
                    if (content.length() > 200) {
                        ToastUtils.showToast(mContext, "不能超过200字！");
                        return;
                    }
                    requestUploadToken();
                    // The upload and post run asynchronously, so the saved image preferences are
                    // cleared right after they start, not after the post succeeds.
                    clearSavedImages();

                }
            }
        });
        remainingText = (TextView) findViewById(R.id.tv_remaining);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        // 图片
        gridView = (MyGridView) findViewById(R.id.gridview);
        // 去除GridView的Selector
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter2(this, selectedImages);
        gridView.setAdapter(imageAdapter);
        // A tap at a position equal to the image count is taken as the add tile and opens the
        // camera-or-picker choice; any other position opens the zoom viewer on the whole list,
        // starting at the tapped image.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // 点击最后的添加项时选择图片来源
                                                if (position == getSelectedImageCount()) {
                                                    showImageSourceDialog();
                                                } else {
                                                    Intent intent = new Intent(PublishMarketActivity.this, ImageZoomActivity.class);
                                                    intent.putExtra("image_list", (Serializable) selectedImages);//list是你要传递的数据
                                                    intent.putExtra("Tag", "market_dynamic");// 如果是从发布动态界面跳转。就传该tag
                                                    intent.putExtra("current_img_position", position);//点击的图片的位置
                                                    startActivity(intent);
                                                }
                                            }
                                        }

        );

        TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the characters left out of 200: 150 typed gives "50/200". Past 200 it toasts
            // and shows "0/200" but does not cut the text; the 200 limit is checked again on
            // submit.
            @Override
            public void afterTextChanged(Editable s) {
                editStart = contentEdit.getSelectionStart();
                editEnd = contentEdit.getSelectionEnd();
                if (temp.length() <= 200) {
                    remainingText.setText(200 - temp.length() + "/200");
                } else {
                    ToastUtils.showToast(mContext, "超出了字数限制");
                    remainingText.setText("0/200");
                }
            }
        };
        contentEdit.addTextChangedListener(textWatcher);
        productCategoryView = findViewById(R.id.view_product_category);
        releaseCategoryView = findViewById(R.id.view_release_category);
        // These views route to onClick below, which dispatches on view id.
        productCategoryView.setOnClickListener(this);
        releaseCategoryView.setOnClickListener(this);
        productCategoryText = (TextView) productCategoryView.findViewById(R.id.tv_product_category);
        releaseCategoryText = (TextView) releaseCategoryView.findViewById(R.id.tv_release_category);
        demand1View = findViewById(R.id.view_demand1);
        demand1Check = (ImageView) demand1View.findViewById(R.id.img_selected1);
        demand1Name = (TextView) demand1View.findViewById(R.id.tv_name1);
        demand2View = findViewById(R.id.view_demand2);
        demand2Check = (ImageView) demand2View.findViewById(R.id.img_selected2);
        demand2Name = (TextView) demand2View.findViewById(R.id.tv_name2);
        TextView tvDivider = (TextView) findViewById(R.id.tv_divider);
        demand1View.setOnClickListener(this);
        demand2View.setOnClickListener(this);
        // Guests and other users see both demand choices and must pick one before posting.
        // Personal members get only the second (demand), preselected, so typeId is set at once.
        if (UserSession.isGuest()) {
            demand1View.setVisibility(View.VISIBLE);
            tvDivider.setVisibility(View.VISIBLE);
        } else if (UserSession.isPersonal()) {
            demand1View.setVisibility(View.GONE);
            tvDivider.setVisibility(View.GONE);
            demand2Check.setVisibility(View.VISIBLE);
            demand2Name.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            // Same id that onClick sets for the second demand view.
            typeId = "b69a25a6-e0a0-e611-9844-d625d73ad159";
        } else {
            demand1View.setVisibility(View.VISIBLE);
            tvDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the selection from the copy saved in shared preferences, then appends the images
     * the picker returned under "image_list". If nothing was saved, the current list is kept and
     * the picked images are appended to it.
     */
    private void addImagesFromIntent(Intent intent) {
        // 原先有data的，那么需要先恢复。
        restoreImages();
        List<ImageItem> il = (List<ImageItem>) intent
                .getSerializableExtra("image_list");
        if (il != null) {
            selectedImages.addAll(il);
        }
    }

    // 上传图片
    private void uploadImage(final ImageItem item, String domain) {
        // Only a progress handler is set, and it just logs the percentage.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        AppLog.logHttp("七牛上传progress:" + percent);
                    }
                }, null);
        UploadManager uploadManager = QiniuUploaderFactory.getInstance().buildUploadManager();
        // Each upload gets a fresh file name from ApiHelper2 as its storage key; the completion
        // handler turns the returned key into the public URL.
        String fileUrl = ApiHelper2.newImageFileName();
        // The value named domain is the Token field from requestUploadToken's response, passed in
        // the upload token position.
        uploadManager.put(item.sourcePath, fileUrl, domain,
                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // Called once per file. Each URL goes into its image's slot, so the post
                        // keeps selection order; it fires once every slot holds a URL.
                        if (info == null || !info.isOK()) {
                            // A failed upload dismisses the progress dialog and stops there. The
                            // other uploads keep running, but no post is sent because this slot
                            // stays null.
                            LoadingDialog.dismissOnHandler(mHandler);
                            ToastUtils.showToast(mContext, "图片上传失败");
                            return;
                        }
                        String imageUrl = ApiHelper2.getFileUrl(key);
                        // Example with three images: the second finishing first gives [null, url,
                        // null], and the post goes out only when the last null is replaced.
                        uploadedImageUrls.set(selectedImages.indexOf(item), imageUrl);
                        if (!uploadedImageUrls.contains(null))
                            submitPost();
                    }
                }, uploadOptions);
    }

    /**
     * Shows a non-cancelable progress dialog and fetches an upload token. It then uploads every
     * selected image or, if there are none, posts straight away. The dialog is dismissed in
     * submitPost's success path, or when a step fails.
     */
    private void requestUploadToken() {
        // Cleared first so slots from an earlier attempt don't carry over.
        uploadedImageUrls.clear();
        LoadingDialog.showWithMessage(mContext, false, "发布中...");
        ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult hr) {
            }

            @Override
            public void onResult(Object target) {
                QiniuToken qiniuTokenDto = (QiniuToken) target;
                String domain = qiniuTokenDto.Token;
                // One null slot per image before any upload starts, so set() in uploadImage has an
                // index to write to and contains(null) holds until all uploads finish.
                for (int n = 0; n < selectedImages.size(); n++) {
                    uploadedImageUrls.add(null);
                }
                // With no images the post is sent directly with an empty Images array.
                if (selectedImages.size() > 0) {
                    for (ImageItem item : selectedImages)
                        uploadImage(item, domain);
                } else {
                    submitPost();
                }
            }
        }));


    }


    /**
     * Builds the post JSON: CompanyId and TypeId only when non-empty, then SenderId, trimmed
     * Content, CategoryId, TagIds as an array, and Images as objects with OriginalPath in
     * selection order. A JSONException is only logged, and whatever was built is still sent.
     */
    private void submitPost() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(UserSession.getCompanyId()))
                jsonObject.put("CompanyId", UserSession.getCompanyId());

            jsonObject.put("SenderId", UserSession.getUserId());
            jsonObject.put("Content", contentEdit.getText().toString().trim());
            if (!TextUtils.isEmpty(typeId))
                jsonObject.put("TypeId", typeId);

            jsonObject.put("CategoryId", productCategoryId);
            JSONArray jArry = new JSONArray();
            // tagIds is non-null here because the submit checks reject a missing or empty tag
            // list.
            for (String id : tagIds) {
                jArry.put(id);
            }
            jsonObject.put("TagIds", jArry);
            JSONArray jImgArry = new JSONArray();
            for (String imgUrl : uploadedImageUrls) {
                JSONObject jImgObj = new JSONObject();
                jImgObj.put("OriginalPath", imgUrl);
                jImgArry.put(jImgObj);
            }
            jsonObject.put("Images", jImgArry);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.createMarketTalk(jsonObject.toString(),
                new ResultDispatcher(mHandler,
                        new ResultDispatcher.ResultListener() {

                            @Override
                            public void onResult(HttpResult hr) {
                            }

                            @Override
                            public void onResult(Object target) {
                                // On success both dialogs are dismissed, the static selection is
                                // cleared so it won't reappear in the next post, and RESULT_OK is
                                // returned to the caller.
                                DialogUtil.dismiss(mContext);
                                LoadingDialog
                                        .dismissOnHandler(mHandler);
                                selectedImages.clear();
                                ToastUtils.showToast(mContext, "发布市场动态成功");
                                setResult(Activity.RESULT_OK);
                                finish();

                            }

                        }));
    }

    private int getSelectedImageCount() {
        // Treats a null list as zero images.
        return selectedImages == null ? 0 : selectedImages.size();
    }

    private int getRemainingImageSlots() {
        // Nine images at most: 7 selected leaves 2, and a list already over nine gives 0 rather
        // than a negative count.
        int result = 9 - selectedImages.size();
        if (result < 0)
            result = 0;
        return result;
    }

    private void showImageSourceDialog() {

        List<ListOperEnum> items = new ArrayList<ListOperEnum>();
        items.add(ListOperEnum.TAKE_PHOTO);
        items.add(ListOperEnum.PICK_PHOTO);
        ListOperDialog dialog = new ListOperDialog(this, items);
        dialog.setListener(new ListOperDialog.ListOperListener() {

            @Override
            public void onSelect(Object obj) {
                ListOperEnum oper = (ListOperEnum) obj;
                switch (oper) {
                    case PICK_PHOTO:
                        Intent intent = new Intent(PublishMarketActivity.this,
                                ImageBucketChooseActivity.class);
                        int remain = getRemainingImageSlots();
                        // The picker is told how many more images it may return.
                        intent.putExtra("can_add_image_size", remain);
                        startActivityForResult(intent, REQUEST_PICK_PHOTO);
                        break;
                    case TAKE_PHOTO:
                        launchCamera();
                        break;

                    default:
                        break;
                }

            }

        });
        dialog.show();

    }

    private void launchCamera() {
        // 启动相机程序
        cameraImagePath = CacheUtils.getImageDir()
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = ImageIntentUtil.getTakePhotoIntent(cameraImagePath);// 设置image存放的位置
        startActivityForResult(intent, 1004);
    }

    private void refreshImageGrid() {
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 获取存储到本地的图片
     */
    private void restoreImages() {
        SharedPreferences sp = getSharedPreferences("myApp",
                Context.MODE_PRIVATE);
        // Reads the JSON written by saveImages. When the key is missing or empty the current list
        // is left alone; otherwise it is replaced by a new list.
        String json = sp.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(json)) {
            JsonParser<List<ImageItem>> parser = new JsonParser<List<ImageItem>>();
            TypeReference<List<ImageItem>> type = new TypeReference<List<ImageItem>>() {
            };
            List<ImageItem> imageItems = parser.fromJson(json, type
                    .getType());
            selectedImages = imageItems;
        }
    }

    private void clearSavedImages() {
        SharedPreferences sp = getSharedPreferences("myApp",
                Context.MODE_PRIVATE);
        // commit() writes synchronously, so the key is gone before this method returns.
        sp.edit().remove("pref_temp_images").commit();
    }

    /**
     * 存储图片到本地
     */
    private void saveImages() {
        SharedPreferences sp = getSharedPreferences("myApp",
                Context.MODE_PRIVATE);
        JsonParser<Collection<ImageItem>> parser = new JsonParser<Collection<ImageItem>>();
        // Serializes the whole static selection; it is called from onPause and onSaveInstanceState
        // so restoreImages can rebuild it.
        String json = parser.toJson(selectedImages);
        sp.edit().putString("pref_temp_images", json).commit();
    }


    /**
     * The camera (1004) and temp-path (0) cases add one image only on RESULT_OK, with a non-empty
     * path and fewer than nine images. The picker case relies on the slot count it was given.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (selectedImages.size() < 9
                        && resultCode == Activity.RESULT_OK
                        && !TextUtils.isEmpty(tempImagePath)) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.sourcePath = tempImagePath;
                    selectedImages.add(imageItem);
                    // setData hands the adapter the current list object.
                    imageAdapter.setData(selectedImages);
                }
                break;
            case 1004:
                if (selectedImages.size() < 9
                        && resultCode == Activity.RESULT_OK
                        && !TextUtils.isEmpty(cameraImagePath)) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.sourcePath = cameraImagePath;
                    selectedImages.add(imageItem);
                    imageAdapter.setData(selectedImages);
                }
                break;
            case REQUEST_PICK_PHOTO:
                if (data != null) {
                    addImagesFromIntent(data);
                    // addImagesFromIntent may have swapped in a new list, so the adapter is given
                    // it again.
                    imageAdapter.setData(selectedImages);
                }
                break;
            case REQUEST_PRODUCT_CATEGORY:
                if (data != null) {
                    // The category screen returns NAME and ID extras. The label is updated only
                    // when a name came back, but the id is stored either way.
                    productCategoryName = data.getStringExtra("NAME");
                    productCategoryId = data.getStringExtra("ID");
                    if (!TextUtils.isEmpty(productCategoryName)) {
                        productCategoryText.setText(productCategoryName);
                    }
                }
                break;
            case REQUEST_RELEASE_CATEGORY:
                if (data != null) {
                    // The tag screen returns parallel NAMELIST and IDLIST extras; the ids become
                    // TagIds in the post.
                    releaseNameList = data.getStringArrayListExtra("NAMELIST");
                    tagIds = data.getStringArrayListExtra("IDLIST");
                    if (!TextUtils.isEmpty(releaseCategoryName)) {
                        releaseCategoryText.setText(releaseCategoryName);
                    }
                    if (releaseNameList == null) {
                        return;
                    }
                    // Joins names with commas and no trailing comma: [A, B, C] gives "A,B,C".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < releaseNameList.size(); i++) {
                        if (i == releaseNameList.size() - 1) {
                            sb.append(releaseNameList.get(i));
                        } else {
                            sb.append(releaseNameList.get(i) + ",");
                        }
                    }
                    releaseCategoryText.setText(sb.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_demand1:
                // Each demand view checks itself, unchecks the other and sets typeId to its own
                // fixed id.
                demand1Check.setVisibility(View.VISIBLE);
                demand2Check.setVisibility(View.INVISIBLE);

                demand1Name.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                demand2Name.setTextColor(mContext.getResources().getColor(R.color.text_black));
                typeId = "b49a25a6-e0a0-e611-9844-d625d73ad159";
                break;
            case R.id.view_demand2:
                demand1Check.setVisibility(View.INVISIBLE);
                demand2Check.setVisibility(View.VISIBLE);
                demand1Name.setTextColor(mContext.getResources().getColor(R.color.text_black));
                demand2Name.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                typeId = "b69a25a6-e0a0-e611-9844-d625d73ad159";
                break;
            case R.id.view_product_category:// 产品类型分类

                // Both category screens are opened through start with a request code, and their
                // results come back through onActivityResult.
                PublishCategorySwitchActivity.start(mContext, "PRODUCT", REQUEST_PRODUCT_CATEGORY);
                break;
            case R.id.view_release_category:// 发布分类

                PublishCategorySwitchActivity.start(mContext, "RELEASE", REQUEST_RELEASE_CATEGORY);
                break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_publish_market);
        // Restores the camera path so a photo taken before the activity was recreated can still be
        // added.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid each time the screen returns, for example from the picker or the zoom
        // viewer.
        refreshImageGrid();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onICreate.
        outState.putString("camera_image_path", cameraImagePath);
        saveImages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, so leaving for the picker or camera keeps the current selection in
        // preferences.
        saveImages();
    }

}
