/*
 * Collects a company's real-name verification details: the full name, the legal representative's
 * job title, and three photos (business licence, ID card front and ID card back). Tapping a photo
 * row records which slot is being filled in currentImageType and offers camera or gallery.
 * onActivityResult decodes the chosen image, uploadImage fetches an upload token, and
 * uploadToQiniu sends the file. The completion handler then stores the returned file URL as the
 * tag of that slot's TextView and shows the preview. submit reads the two texts and the three
 * tags, posts them as JSON only when all are non-empty, and on success stores the returned company
 * in the session and finishes with RESULT_OK.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.QiniuToken;

import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.ImageIntentUtil;
import com.custom.utils.ImageSaver;
import com.custom.utils.ImageUtil;
import com.custom.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.QiniuUploaderFactory;
import com.ui.UserSession;
import com.ui.ListOperDialog;
import com.ui.widget.FcTitleTopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商业认证
 */
public class AuthenticationCommercialActivity extends UIActivity {

    private EditText enterpriseNameEdit;
    private EditText legalTitleEdit;
    /**
     * The tag of each of these three TextViews holds the uploaded image URL for its slot.
     * initViews sets each tag to an empty string, so submit can detect an unfilled slot with
     * TextUtils.isEmpty.
     */
    private TextView licenseText;
    private TextView idFrontText;
    private TextView idBackText;
    private ImageView licenseImage;
    private ImageView idFrontImage;
    private ImageView idBackImage;

    /**
     * 0: 身份证正面; 1: 身份证反面; 2: 营业执照
     */
    private int currentImageType;
    /**
     * The camera writes its photo to this path, and both result branches decode the preview bitmap
     * from it (copyPickedImage copies a picked image here too).
     */
    private String tempPath;
    /**
     * Company id passed by startWithCompanyId. It is null when the screen is launched through
     * start, and submit then uses the session employee's company id instead.
     */
    private String companyId;

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_commercial);
        // The camera intent writes into this path, so it must be set before any photo request
        // starts.
        tempPath = CacheUtils.getTakePhotoPath();
        companyId = getIntent().getStringExtra("CompanyId");
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("实名认证");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });
        View viewName = findViewById(R.id.view_ent_name);
        ((TextView) viewName.findViewById(R.id.tv_lab)).setText("公司全称");
        enterpriseNameEdit = (EditText) viewName.findViewById(R.id.edt_content);
        enterpriseNameEdit.setHint("公司全称");

        View viewTitle = findViewById(R.id.view_legaler_title);
        ((TextView) viewTitle.findViewById(R.id.tv_lab)).setText("法人头衔");
        legalTitleEdit = (EditText) viewTitle.findViewById(R.id.edt_content);
        legalTitleEdit.setHint("法人在公司的职称");

        View viewLicense = findViewById(R.id.view_business_license);
        licenseImage = (ImageView) viewLicense.findViewById(R.id.img_lab);
        licenseText = (TextView) viewLicense.findViewById(R.id.tv_content);
        licenseText.setTag("");
        licenseText.setHint("上传图片");
        // All three photo rows and the submit button go to onClick, which tells them apart by view
        // id.
        viewLicense.setOnClickListener(this);

        View viewImg1 = findViewById(R.id.view_legaler_img1);
        idFrontText = (TextView) viewImg1.findViewById(R.id.tv_content);
        idFrontImage = (ImageView) viewImg1.findViewById(R.id.img_lab);
        idFrontText.setText("法人身份证正面");
        idFrontText.setTag("");
        viewImg1.setOnClickListener(this);

        View viewImg2 = findViewById(R.id.view_legaler_img2);
        idBackText = (TextView) viewImg2.findViewById(R.id.tv_content);
        idBackImage = (ImageView) viewImg2.findViewById(R.id.img_lab);
        idBackText.setText("法人身份证背面");
        idBackText.setTag("");
        viewImg2.setOnClickListener(this);

        findViewById(R.id.tv_submit).setOnClickListener(this);
    }


    /**
     * Opens the screen without a company id, so submit falls back to the company in the current
     * session.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AuthenticationCommercialActivity.class);
        context.startActivity(starter);
    }

    public static void startWithCompanyId(Context context, String companyId) {
        Intent starter = new Intent(context, AuthenticationCommercialActivity.class);
        starter.putExtra("CompanyId", companyId);
        context.startActivity(starter);
    }


    /**
     * 上传图片到七牛
     */
    private void uploadImage(final File imgFile, final Bitmap bitmap) {
        // The dialog is not dismissed here; the upload completion handler dismisses it once the
        // file transfer ends.
        LoadingDialog.show(mContext, false);
        // The file can only be sent with a token from the server, so the upload starts from the
        // success callback. The HttpResult branch does nothing.
        ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
            }

            @Override
            public void onResult(Object obj) {
                String upToken = ((QiniuToken) obj).Token;
                //执行上传文件
                uploadToQiniu(imgFile, bitmap, upToken);
            }
        }));
    }

    /**
     * 执行上传文件到七牛
     */
    private void uploadToQiniu(final  File imgFile, final Bitmap bitmap, String upToken) {

        // The options carry only a progress handler that logs the percentage; the other arguments
        // are null or false.
        UploadOptions optionsNoncrop = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                AppLog.logHttp("七牛上传progress:" + percent);
            }
        }, null);
        UploadManager uploadManager = QiniuUploaderFactory.getInstance().buildUploadManager();
        // The object key comes from newImageFileName, and the completion handler turns the key the
        // server reports into a full URL with getFileUrl.
        uploadManager.put(imgFile, ApiHelper2.newImageFileName(), //上传七牛时使用的文件名称
                upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        // A failed or missing response leaves the slot's tag unchanged, so submit
                        // will still ask for that image.
                        if (info == null || !info.isOK()) {
                            return;
                        }
                        String fullUrl = ApiHelper2.getFileUrl(key);

                        // The slot is chosen from currentImageType as it stands when the upload
                        // finishes. For example, 2 stores the URL on licenseText and shows the
                        // bitmap in licenseImage.
                        if (currentImageType == 0) { // 身份证正面
                            idFrontText.setTag(fullUrl);
                            idFrontImage.setImageBitmap(bitmap);
                        } else if (currentImageType == 1) { // 身份证反面
                            idBackText.setTag(fullUrl);
                            idBackImage.setImageBitmap(bitmap);
                        } else if (currentImageType == 2) //营业执照
                        {
                            licenseText.setTag(fullUrl);
                            licenseImage.setImageBitmap(bitmap);
                        }
                    }
                },
                optionsNoncrop);
    }

    /**
     * Validation runs in this order: company name, licence image, job title, ID front, ID back.
     * The first empty value shows its toast and stops before any request is made.
     */
    private void submit() {
        String name = enterpriseNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(mContext, "企业全称不能为空");
            return;
        }
        String licenseImg = (String) licenseText.getTag();
        if (TextUtils.isEmpty(licenseImg)) {
            ToastUtils.showToast(mContext, "请上传公司营业执照");
            return;
        }
        String title = legalTitleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(mContext, "法人头衔不能为空");
            return;
        }

        String idFrontImg = (String) idFrontText.getTag();
        if (TextUtils.isEmpty(idFrontImg)) {
            ToastUtils.showToast(mContext, "请上传法人身份证正面");
            return;
        }
        String idBackImg = (String) idBackText.getTag();
        if (TextUtils.isEmpty(idBackImg)) {
            ToastUtils.showToast(mContext, "请上传法人身份证反面");
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            // An explicit company id wins. Otherwise the id is read from
            // UserSession.getEmployee().Company, so that employee and its company must already be
            // present.
            if (!TextUtils.isEmpty(companyId)) {
                obj.put("Id", companyId);
            } else {
                obj.put("Id", UserSession.getEmployee().Company.Id);
            }
            obj.put("Name", name);
            obj.put("LegalPersonJobTitle", title);
            obj.put("BusinessLicenceImgUrl", licenseImg);
            obj.put("LegalPersonIdCard1", idFrontImg);
            obj.put("LegalPersonIdCard2", idBackImg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoadingDialog.showWithMessage(mContext, false, "实名认证中...");
        // The request body is the JSON text built above, sent with the loading dialog shown.
        ApiRequests.createCompany(obj.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
            }

            @Override
            public void onResult(Object obj) {
                // On success the returned company becomes both the session company id and the
                // cached employee's Company, so later reads of the session see the verified
                // company.
                LoadingDialog.dismissOnHandler(mHandler);
                CompanyV1_1Dto com = (CompanyV1_1Dto) obj;
                UserSession.setCompanyId(com.Id);
                EmployeeDto emp = UserSession.getEmployee();
                emp.Company = com;
                UserSession.setEmployee(emp);

                // ListenerHub.fireExit is raised before the result is set and this screen
                // finishes.
                ListenerHub.fireExit();

                ToastUtils.showToastWithAppContext("实名认证信息上传成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
    }


    /**
     * 显示从本地获取图片还是拍照 对话框
     */
    private void showPhotoChoice() {
        // The dialog lists taking a photo first and picking one second. onSelect maps each choice
        // to the matching intent.
        List<Object> list = new ArrayList<>();
        list.add(ListOperEnum.TAKE_PHOTO);
        list.add(ListOperEnum.PICK_PHOTO);

        ListOperDialog dialog = new ListOperDialog(mContext, list);
        dialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object obj) {

                ListOperEnum operEnum = (ListOperEnum) obj;
                switch (operEnum) {
                    case TAKE_PHOTO:
                        startTakePhoto();
                        break;
                    case PICK_PHOTO:
                        startPickPhoto();
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * 从本地获取图片
     */
    private void startPickPhoto() {
        Intent intent = ImageIntentUtil.getPickImageIntent();
        // Request code 1003 marks a gallery pick; onActivityResult switches on it.
        startActivityForResult(intent, 1003);
    }

    /**
     * 打开拍照
     */
    private void startTakePhoto() {
        Intent intent = ImageIntentUtil.getTakePhotoIntent(tempPath);
        // Request code 1004 marks a camera shot written to tempPath.
        startActivityForResult(intent, 1004);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot keeps its previous image and URL.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap;

        switch (requestCode) {
            case 1003: //从本地获取图片
                Uri dataUri = data.getData();
                // The preview bitmap below is decoded from tempPath after this copy has run.
                AvatarLoader.copyPickedImage(this, dataUri);

                bitmap = ImageUtil.decodeDefault(tempPath);
                ImageSaver.saveBitmap(bitmap, "temp_pick.jpg");
                // The file sent for upload is the one at getPickImagePath, while the preview shown
                // after upload is the bitmap decoded above.
                File file1 = new File(CacheUtils.getPickImagePath());
                //首先上传到七牛
                uploadImage(file1, bitmap);
                break;
            case 1004://图片相机

                bitmap = ImageUtil.decodeDefault(tempPath);
                ImageSaver.saveBitmap(bitmap, "temp_take.jpg");

                // The camera branch uploads the file at getTakePhotoPath, the same path tempPath
                // was set from in onICreate.
                File file2 = new File(CacheUtils.getTakePhotoPath());
                //首先上传到七牛
                uploadImage(file2, bitmap);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_business_license:
                // currentImageType must be set before the dialog opens, because the upload
                // completion reads it to pick the slot: licence 2, ID front 0, ID back 1.
                currentImageType = 2;
                showPhotoChoice();
                break;
            case R.id.view_legaler_img1:
                currentImageType = 0;
                showPhotoChoice();
                break;
            case R.id.view_legaler_img2:
                currentImageType = 1;
                showPhotoChoice();
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }
}
