/*
 * Shows and edits the signed-in user's profile: avatar, real name, gender, address and a QR code
 * entry. The member and employee objects arrive in the start intent. Each editor posts a JSON body
 * through ApiHelper2.fetchData and, on success, updates its row, dismisses the loading dialog and
 * fires ListenerHub. The avatar flow runs through activity results: gallery or camera (1003/1004),
 * then crop, then the crop result (1005) fetches a Qiniu token, uploads the file and saves the
 * returned URL as the portrait. Name editing is delegated to PersonalNameActivity and comes back
 * under nameRequestCode.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;
import cc.evtetia.bizim.model.QiniuToken;

import com.custom.bean.CodeValue;
import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.ImageIntentUtil;
import com.custom.utils.ImageUtil;
import com.custom.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.AreaPickerDialog;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.ListOperDialog;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.QiniuUploaderFactory;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends UIActivity {

    private ImageView headImage;
    private TextView nameText;
    private ItemEditSelect3 realNameItem, genderItem, addressItem;

    /**
     * Both are read from the start intent. member is dereferenced without a null check when the
     * views are filled, so callers of start must pass a non-null member; employee may be null.
     */
    private MemberV1_1Dto member;
    private EmployeeDto employee;
    /**
     * This is a compile-time constant, so it can serve as a case label in onActivityResult; it
     * must stay distinct from the image request codes 1003, 1004 and 1005.
     */
    private final int nameRequestCode = 100;

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // asyncImageLoader is an inherited field. It and photoPath must be assigned before
        // initView, which loads the avatar, and before takePhoto, which hands photoPath to the
        // camera.
        asyncImageLoader = ImageManager.createLoader(mContext);
        photoPath = CacheUtils.getTakePhotoPath();
        member = (MemberV1_1Dto) getIntent().getSerializableExtra("user_extra");
        employee = (EmployeeDto) getIntent().getSerializableExtra("employeeInfo_extra");
        initView();
    }

    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setTitle("个人信息");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        // The whole info row opens the avatar source dialog through onClick at the end of the
        // class.
        findViewById(R.id.view_mine_info).setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.img_head);
        nameText = (TextView) findViewById(R.id.tv_name);

        if (!TextUtils.isEmpty(member.PortraitUrl)) {
            // The suffix is appended to a local copy, so member.PortraitUrl keeps the bare URL;
            // with an empty portrait URL the layout's default image stays.
            String url = member.PortraitUrl;
            url += "?imageView2/1/w/100/h/100";
            asyncImageLoader.display(headImage, url, asyncImageLoader, mContext);
        }

        realNameItem = (ItemEditSelect3) findViewById(R.id.view_real_name);
        realNameItem.setLabText("真实姓名");
        if (employee != null) {
            realNameItem.setContentText(employee.Name);
            nameText.setText(employee.Name);
        } else {
            realNameItem.setContentText("");
            nameText.setText("");
        }

        realNameItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                // Editing rules: with no employee the click does nothing; an employee without a
                // company may always edit; an employee with a company may edit only if UserSession
                // reports a company admin. The current text is passed along so the editor opens
                // prefilled.
                if (employee != null && employee.Company == null) {
                    String name = realNameItem.getContentText();
                    PersonalNameActivity.start(PersonalActivity.this, name, nameRequestCode);
                } else if (employee != null && employee.Company != null) {
                    if (UserSession.isCompanyAdmin()) {
                        String name = realNameItem.getContentText();
                        PersonalNameActivity.start(PersonalActivity.this, name, nameRequestCode);
                    }
                }
            }
        });

        genderItem = (ItemEditSelect3) findViewById(R.id.view_sex);
        genderItem.setLabText("性别");
        genderItem.setContentText(UserSession.getGenderText(member.Gender));
        genderItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                showGenderDialog();
            }
        });

        addressItem = (ItemEditSelect3) findViewById(R.id.view_address);
        addressItem.setLabText("所在地");
        addressItem.setContentText("");
        // The company's resident area takes precedence. The member's own area is shown only when
        // there is no employee or the employee has no company.
        CompanyV1_1Dto company = employee != null ? employee.Company : null;
        if (company != null) {
            //不为空，说明有团队
            addressItem.setContentText(AvatarLoader.formatArea(company.ResidentProvince, company.ResidentCity, company.ResidentArea));
        } else {
            //说明只有个人信息
            if (member != null) {
                addressItem.setContentText(AvatarLoader.formatArea(member.ResidentProvince, member.ResidentCity, member.ResidentArea));
            }
        }
        addressItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                // Only personal users can change the area; for everyone else the click is ignored.
                if (!UserSession.isPersonal()) {
                    return;
                }
                AreaPickerDialog dialog = new AreaPickerDialog(mContext);
                dialog.show();
                // The picker is preset from member, which updateAddress keeps current after each
                // successful save, so reopening the picker starts at the last saved area.
                dialog.setArea(member.ResidentProvince, member.ResidentCity, member.ResidentArea);
                dialog.setOnAreaSelectListener(new AreaPickerDialog.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(CodeValue province, CodeValue city, CodeValue area) {
                        updateAddress(province, city, area);
                    }
                });
            }
        });

        ItemEditSelect3 qrcodeItem = (ItemEditSelect3) findViewById(R.id.view_qrcode);
        qrcodeItem.setLabText("二维码");
        qrcodeItem.setQrcodeStyle();
        qrcodeItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                QrMineActivity.start(mContext);
            }
        });
    }

    /**
     * Both objects are put as Serializable extras under the same keys that onICreate reads them
     * back from.
     */
    public static void start(Context context, MemberV1_1Dto memberV1_1Dto, EmployeeDto employeeInfo) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("user_extra", memberV1_1Dto);
        intent.putExtra("employeeInfo_extra", employeeInfo);
        context.startActivity(intent);
    }


    private void cropImage(Uri uri) {
        ImageIntentUtil.startCrop(this, uri);
    }

    /**
     * Builds the update body from the picked names. A city or area whose code is "-1" is sent as
     * an empty string instead of its name. For example, a province P with city code "-1" and area
     * code "-1" sends ResidentProvince P with empty ResidentCity and ResidentArea.
     */
    private void updateAddress(final CodeValue province, final CodeValue city, final CodeValue area) {
        JSONObject json = new JSONObject();
        try {
            json.put("ResidentProvince", province.name);
            if (!"-1".equals(city.code)) {
                json.put("ResidentCity", city.name);
            } else {
                json.put("ResidentCity", "");
            }
            if (!"-1".equals(area.code)) {
                json.put("ResidentArea", area.name);
            } else {
                json.put("ResidentArea", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHelper2.fetchData(mContext, mHandler, json.toString(), new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object data) {
                // The success path repeats the "-1" mapping so that the row and the cached member
                // match exactly what was sent; member is then updated so the picker reopens at the
                // new area.
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "修改所在地成功");
                String cityName = "-1".equals(city.code) ? "" : city.name;
                String areaName = "-1".equals(area.code) ? "" : area.name;
                addressItem.setContentText(AvatarLoader.formatArea(province.name, cityName, areaName));
                member.ResidentProvince = province.name;
                member.ResidentCity = cityName;
                member.ResidentArea = areaName;
                ListenerHub.fireState();
            }
        });
    }

    /**
     * First step of the avatar upload chain: token, then file upload, then portrait update. The
     * loading dialog shown here stays up through all three steps and is dismissed either on upload
     * failure or after updatePortrait succeeds.
     */
    private void uploadAvatar(final File file, final Bitmap bitmap) {
        LoadingDialog.show(mContext, false);
        ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object data) {
                // The token string is what uploadAvatarFile passes to the upload. The bitmap is
                // carried along only so it can be shown once the server accepts the new URL.
                QiniuToken token = (QiniuToken) data;
                String tokenstr = token.Token;

                uploadAvatarFile(file, bitmap, tokenstr);
            }
        }));
    }

    private void uploadAvatarFile(File file, final Bitmap bitmap, String up_token) {
        // Only a progress handler is supplied, and it only logs the percentage.
        UploadOptions upLoadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                AppLog.logHttp("七牛上传progress:" + percent);
            }
        }, null);

        UploadManager uploadManager = QiniuUploaderFactory.getInstance().buildUploadManager();
        // A fresh object key is generated for each upload; the key passed back to complete() is
        // the one turned into the file URL.
        String key = ApiHelper2.newImageFileName();
        uploadManager.put(file, key, up_token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null or non-OK response ends the chain here: the dialog is dismissed, a
                // failure toast is shown, and the portrait is left unchanged.
                if (info == null || !info.isOK()) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    ToastUtils.showToast(mContext, "上传头像失败");
                    return;
                }
                String fileUrl = ApiHelper2.getFileUrl(key);
                updatePortrait(fileUrl, bitmap);

            }
        }, upLoadOptions);
    }

    /**
     * null is sent as an empty string and shown as 保密; true and false are sent as JSON booleans
     * and shown as 男 and 女.
     */
    private void updateGender(final Boolean gender) {
        JSONObject json = new JSONObject();
        try {
            if (gender == null) {
                json.put("Gender", "");
            } else {
                json.put("Gender", gender);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHelper2.fetchData(mContext, mHandler, json.toString(), new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "修改性别成功");
                if (gender == null) {
                    genderItem.setContentText("保密");
                } else if (gender) {
                    genderItem.setContentText("男");
                } else {
                    genderItem.setContentText("女");
                }

                ListenerHub.fireState();
            }
        });
    }

    /**
     * Last step of the avatar chain. It saves the uploaded file's URL as PortraitUrl and, on
     * success, shows the already decoded bitmap rather than reloading the image from the URL.
     */
    private void updatePortrait(final String fileUrl, final Bitmap bitmap) {
        JSONObject json = new JSONObject();
        try {
            json.put("PortraitUrl", fileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHelper2.fetchData(mContext, mHandler, json.toString(), new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                ToastUtils.showToast(mContext, "修改头像成功");
                headImage.setImageBitmap(bitmap);

                ListenerHub.fireState();
            }
        });
    }

    /**
     * 从相册选择图片
     */
    private void pickPhoto() {
        Intent pickImageIntent = ImageIntentUtil.getPickImageIntent();
        // The result arrives in onActivityResult under 1003, with the picked image's Uri in the
        // data intent.
        startActivityForResult(pickImageIntent, 1003);
    }


    /**
     * This is the capture target from CacheUtils.getTakePhotoPath(). Both the camera and the
     * gallery branches start their crop from this path.
     */
    private String photoPath;

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        Intent takeImageIntent = ImageIntentUtil.getTakePhotoIntent(photoPath);
        // Returns under 1004; the photo is read from photoPath, so the result intent itself is not
        // used.
        startActivityForResult(takeImageIntent, 1004);
    }

    /**
     * Handles the crop result: it decodes the cropped file for display and uploads that same file.
     */
    private void uploadCapturedPhoto() {
        String imgPath = CacheUtils.getCropPath();
        Bitmap bitmap = ImageUtil.decodeRgb565(imgPath);
        uploadAvatar(new File(imgPath), bitmap);
    }


    private void showGenderDialog() {
        // Only male and female are offered, and the choice goes straight to updateGender as true
        // or false.
        List<Object> list = new ArrayList<Object>();
        list.add(ListOperEnum.MALE);
        list.add(ListOperEnum.FEMALE);

        ListOperDialog listOperDialog = new ListOperDialog(mContext, list);
        listOperDialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object model) {
                ListOperEnum temp = (ListOperEnum) model;
                switch (temp) {
                    case MALE:
                        updateGender(true);
                        break;
                    case FEMALE:
                        updateGender(false);
                        break;
                    case NO_MALE:
                        updateGender(null);
                        break;
                }
            }
        });
        listOperDialog.show();
    }

    private void showAvatarDialog() {
        List<Object> list = new ArrayList<Object>();
        list.add(ListOperEnum.TAKE_PHOTO);
        list.add(ListOperEnum.PICK_PHOTO);

        ListOperDialog listOperDialog = new ListOperDialog(mContext, list);
        listOperDialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object model) {
                ListOperEnum temp = (ListOperEnum) model;
                switch (temp) {
                    case TAKE_PHOTO:
                        takePhoto();
                        break;
                    case PICK_PHOTO:
                        pickPhoto();
                        break;
                }
            }
        });
        listOperDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the data intent is read only when the result
        // is RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1003:
                // The picked image is first passed to AvatarLoader.copyPickedImage; the crop then
                // starts from photoPath, the same file the camera branch crops.
                AvatarLoader.copyPickedImage(this, data.getData());
                cropImage(Uri.fromFile(new File(photoPath)));
                break;
            case 1004:
                cropImage(Uri.fromFile(new File(photoPath)));
                break;
            // 1005 is treated as the crop result. The cropped image is read from
            // CacheUtils.getCropPath(), not from the data intent.
            case 1005:
                uploadCapturedPhoto();
                break;
            case nameRequestCode:
                // PersonalNameActivity returns the saved name under name_extra, and both the
                // header text and the name row are updated with it.
                String name = data.getStringExtra("name_extra");
                nameText.setText(name);
                realNameItem.setContentText(name);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the info row is registered with this listener here; any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.view_mine_info:
                showAvatarDialog();
                break;
            default:
                break;
        }
    }
}
