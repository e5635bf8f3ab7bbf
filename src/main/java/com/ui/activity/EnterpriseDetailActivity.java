/*
 * Shows a company's profile card and lets the company's owner, or an admin of that company, edit
 * its logo, background, introduction, short name, service phone and business scope. onICreate
 * reads the intent extras and builds the views. It then either fetches the company by id or binds
 * the passed-in dto, and bindCompany fills every view from it. Edits go out through
 * startActivityForResult or dialogs and come back in onActivityResult; each save posts a JSON body
 * of Id plus the changed fields, and the success callback updates the views. The image edits share
 * the imageTarget field: a click sets it, and the picker, crop and upload steps read it back later
 * to decide where the image goes.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.enums.MarketDynamicEnum;
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.QiniuToken;

import com.custom.utils.AppUtils;
import com.custom.utils.ImageSaver;
import com.custom.utils.ImageUtil;
import com.custom.utils.ImageIntentUtil;
import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.ToastUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.ui.ListenerHub;
import com.ui.QiniuUploaderFactory;
import com.ui.ApiRequests;
import com.ui.UserSession;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.GroupEditDialog;
import com.ui.ListOperDialog;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect3;
import com.ui.widget.ItemTabView;
import com.ui.ApiHelper2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类描述的是企业详情activity
 */
public class EnterpriseDetailActivity extends UIActivity {
    /**
     * Container whose child text views show the account subject and the verification label; it is
     * looked up in initViews before any of those children are used.
     */
    private View accountView;

    /**
     * entId keeps the Id of the enterprise-type category found in bindCompany, so updateCategories
     * can send the type back with a new business scope.
     */
    private String entId="",extraText="";
    /**
     * Id of the industry category found in bindCompany; updateCategories resends it so saving the
     * business scope keeps the industry.
     */
    private String industryId="";
    /**
     * Comma-joined names of the catalogue business categories from the last REQUEST_BUSINESS
     * result, with "其它" left out; the save callback of updateCategories redraws the scope line
     * from it.
     */
    private String entCh="";
    /**
     * Comma-joined custom business entries from the last REQUEST_BUSINESS result; updateCategories
     * sends it as CustomMainBusiness.
     */
    private String businessOtherStr="";
    private ItemEditSelect3 enterpriseTypeItem;
    private ItemEditSelect3 industryItem;
    private ItemEditSelect3 mainBusinessItem;

    /**
     * Request codes for the child screens. The picker, camera and crop results use the literals
     * 1003, 1004 and 1005 in onActivityResult, so any new code must avoid those values.
     */
    private final int REQUEST_INTRO = 100;
    private final int REQUEST_APPELLATION = 102;
    private final int REQUEST_BUSINESS = 101;

    private ItemEditSelect3 addressItem;
    private LinearLayout companyBriefLayout;
    //企业简介
    private TextView aboutUsText;
    private TextView mainAccountContent;//账户主体描述
    private TextView mainAccountName;//账户主体
    private TextView authenticationText;//认证
    private ItemEditSelect3 customerTelItem;//客服电话
    /**
     * Static reference set to this activity in onICreate; it serves as the context for the image
     * loader, dialogs, toasts and child screens.
     */
    public static Context appContext;

    /**
     * The company being shown. It starts as the intent's dto and is replaced by loadCompany's
     * result. The edit paths read its Id, OwnerId and Categories, and the intro and short-name
     * callbacks write the saved values back into it.
     */
    private CompanyV1_1Dto cpDto;//公司
    private ImageView backgroundImage;//背景图
    private ItemEditSelect3 appellationItem;//公司简称
    private ItemEditSelect3 detailAddressItem;//详细地址
    private TextView briefLabelText;
    private TextView brandNameText;
    private ImageView brandImage;
    /**
     * 公司id
     */
    private String id;

    /**
     * 拍照命名
     */
    private String imgNameTake;
    private ImageView categoryIcon;
    /**
     * Lists from the business-scope result. businesIds goes into CategoryIds when saving; the
     * other two lists are only stored.
     */
    private ArrayList<String> businessOtherIds, businessOtherTypes,businesIds;
    private TextView websiteText;
    private ArrayList<String> businesTypes;
    /**
     * Scope text built in bindCompany. Users who may not edit the scope see this text in
     * BusinessScopeActivity.
     */
    private String mainBusinessStr;
    /**
     * True for a guest session. Guests get no edit paths, and the website button prompts them to
     * log in, but they can still dial the phone number.
     */
    private boolean isViewOnly;
    /**
     * From the "isSelfCompany" extra. It chooses both the label and the target of the website
     * text.
     */
    private boolean isSelf;

    /**
     * Extras must be read before initViews, because initViews chooses the website label from
     * isSelf. The views must exist before either binding path writes to them, and asyncImageLoader
     * is created before bindCompany uses it.
     */
    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_ent_detail);
        appContext = EnterpriseDetailActivity.this;
        isViewOnly = UserSession.isGuest();
        imgNameTake = CacheUtils.getTakePhotoPath();
        asyncImageLoader = ImageManager.createLoader(appContext);
        loadIntentExtras();
        initViews();
        if (!TextUtils.isEmpty(id)) {
            loadCompany(id);
        } else {
            bindCompany(cpDto);
        }
    }
    /**
     * These extra keys must match the ones the callers write. start writes only company_Extra and
     * isSelfCompany, so id stays null and the passed dto is bound without a fetch.
     */
    private void loadIntentExtras() {
        cpDto = (CompanyV1_1Dto) this.getIntent().getSerializableExtra(
                "company_Extra");
        // 上个界面传来的此字段，依此判断自己公司信息要不要展示
        isSelf = this.getIntent().getBooleanExtra("isSelfCompany", false);
        id = this.getIntent().getStringExtra("CompanyId");
    }
    /**
     * Shorthand for a company that is not the user's own: the website text reads 添加好友 and opens
     * the employee list.
     */
    public static void start(Context context, CompanyV1_1Dto cpDto) {
        start(context,cpDto,false);
    }

    /**
     * 主要用于控制网站区字段显示
     * @param context
     * @param cpDto
     * @param isSelf
     */
    public static void  start(Context context, CompanyV1_1Dto cpDto,boolean isSelf){
        // The dto travels as a Serializable extra, and loadIntentExtras reads it back under the
        // same key.
        Intent intent = new Intent(context, EnterpriseDetailActivity.class);
        intent.putExtra("company_Extra", cpDto);
        intent.putExtra("isSelfCompany", isSelf);
        context.startActivity(intent);
    }

    //imageTarget 0 :logo 1:背景图
    private int imageTarget = 0;

    /**
     * The logo uses ImageIntentUtil's default crop. The background crop asks for a 3:2 aspect
     * ratio with a 300 by 200 output.
     */
    private void startCrop(Uri sourceUri) {
        if (imageTarget == 0) {
            ImageIntentUtil.startCrop(this, sourceUri);
        } else if (imageTarget == 1){
            ImageIntentUtil.cropImage(this, sourceUri,3,2,300,200);
        }
    }

    /**
     *展示公司相关信息
     */
    private void bindCompany(CompanyV1_1Dto company) {
        // Both images load through asyncImageLoader. The background is requested at full screen
        // width by 200dp, the same box that updateBackground reloads into after a save.
        asyncImageLoader.display(brandImage, company.LogoUrl, asyncImageLoader,
                appContext);
        asyncImageLoader.display(backgroundImage, company.VisualizationImgUrl,
                asyncImageLoader, appContext, ScreenUtil.screenWidth,ScreenUtil.dip2px(200f));
        brandNameText.setText(company.BrandName);
        // The website URL is kept as the view's tag, not its text, so the label set in initViews
        // stays visible.
        websiteText.setTag(company.WebsiteUrl);
        aboutUsText.setText(company.AboutUs);
        mainAccountContent.setText(company.Name);
        // The region is the province, city and area joined with no separator, e.g. "福建省" + "泉州市" +
        // "晋江市" gives "福建省泉州市晋江市".
        addressItem.setContentText(company.ResidentProvince + company.ResidentCity + company.ResidentArea);
        detailAddressItem.setContentText(company.Address);
        // The short name is only written when it is non-empty; otherwise the row keeps the empty
        // text set in initViews.
        if (!TextUtils.isEmpty(company.BrandName)) {
            appellationItem.setContentText(company.BrandName);
        }
        customerTelItem.setContentText(company.ServiceTel);
        // Everything below, including the category icon and the verification label, runs only when
        // the company has at least one category.
        if (company.Categories!=null&&!company.Categories.isEmpty()) {
            // Reset before rebuilding, so a second bind does not append to the text from a
            // previous one.
            mainBusinessStr="";
            for (CompanyCategory ca : company.Categories) {
                if (!TextUtils.isEmpty(ca.Name)) {
                    // Each category is routed by its TypeId against three fixed ids, labelled in
                    // place. Scope names gather with a trailing comma and skip "其它". The type and
                    // industry cases fill their rows and keep the Id for updateCategories.
                    switch (ca.TypeId) {
                        case "d167e625-de57-e611-b281-a00b61b73b60"://经营范围
                            if (!ca.Name.equals("其它")) {
                                mainBusinessStr+= ca.Name+",";
                            }
                            break;
                        case "07154e16-de57-e611-b281-a00b61b73b60"://企业类型
                            enterpriseTypeItem.setContentText(ca.Name);
                            entId=ca.Id;
                            break;
                        case "4d2d281e-de57-e611-b281-a00b61b73b60"://行业类别
                            industryItem.setContentText(ca.Name);
                            industryId = ca.Id;
                            break;
                    }
                    // 如果有父级就显示父级
                    if(ca.Parent!=null && !TextUtils.isEmpty(ca.Parent.Name)){
                        industryItem.setContentText(ca.Parent.Name);
                    }
                }
            }
            //去掉末尾的逗号
            if (!TextUtils.isEmpty(mainBusinessStr)&&mainBusinessStr.length()>0) {
                mainBusinessStr=mainBusinessStr.substring(0, mainBusinessStr.length()-1);
            }
            //自定义
            if (!TextUtils.isEmpty(company.CustomMainBusiness)) {
                if (!TextUtils.isEmpty(mainBusinessStr)) {
                    mainBusinessStr+=","+company.CustomMainBusiness;
                }else {
                    mainBusinessStr+=company.CustomMainBusiness;
                }
            }
            mainBusinessItem.setContentText(mainBusinessStr);
            // Custom industry text takes priority over both the category name and the parent name
            // set above.
            if (!TextUtils.isEmpty(company.CustomIndustryCategories)) {
                industryItem.setContentText(company.CustomIndustryCategories);
            }
            if (!TextUtils.isEmpty(company.Id)) {
                if (company != null) {
                    // VerifyStatus 1 hides the verification label and shows icon_business when
                    // NotAllPass is set, icon_enterprise otherwise. Any other status shows the
                    // gray icon and the label. A company with no Id gets the personal icon.
                    if (company.VerifyStatus == 1) {// 通过
                        if (company.NotAllPass) {
                            categoryIcon.setImageResource(R.mipmap.icon_business);
                            authenticationText.setVisibility(View.GONE);
                        }else {
                            categoryIcon.setImageResource(R.mipmap.icon_enterprise);
                            authenticationText.setVisibility(View.GONE);
                        }
                    } else {
                        categoryIcon.setImageResource(R.mipmap.icon_gray_business);
                        authenticationText.setVisibility(View.VISIBLE);
                    }
                } else {
                    categoryIcon.setImageResource(R.mipmap.icon_personage);
                    authenticationText.setVisibility(View.GONE);
                }
            } else {
                categoryIcon.setImageResource(R.mipmap.icon_personage);
                authenticationText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上传公司logo或背景图
     */
    private void uploadImage(final File file, final Bitmap bitmap) {
        // The dialog shown here stays open through the token fetch and the upload. It is closed
        // either on upload failure in uploadToQiniu or in the success callback of updateLogo or
        // updateBackground.
        LoadingDialog.show(appContext,false);
        // Each upload first requests a fresh upload token and starts the transfer only once the
        // token arrives.
        ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }
            @Override
            public void onResult(Object result) {
                // The dispatcher is expected to deliver a QiniuToken for this request; only its
                // Token string is passed on.
                QiniuToken qiniuToken = (QiniuToken) result;
                String token = qiniuToken.Token;
                uploadToQiniu(file, bitmap, token);
            }
        }));
    }

    /**
     * Uploads the file under a new name from ApiHelper2.newImageFileName. On success the returned
     * key becomes a public URL through getFileUrl, and imageTarget, read at completion time, picks
     * updateLogo or updateBackground.
     */
    private void uploadToQiniu(final File file, final Bitmap bitmap, String token) {
        // The only option set is a progress handler that logs the percentage.
        UploadOptions options = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        AppLog.logHttp("七牛上传progress:" + percent);

                    }
                }, null);
        QiniuUploaderFactory.getInstance().buildUploadManager()
                .put(file, ApiHelper2.newImageFileName(), token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 JSONObject response) {
                                // On a failed upload the dialog is closed and a toast shown;
                                // nothing is saved to the company.
                                if (!info.isOK()) {
                                    LoadingDialog.dismissOnHandler(mHandler);
                                    ToastUtils.showToast(appContext, "上传失败");
                                    return;
                                }
                                String url = ApiHelper2.getFileUrl(key);
                                if (imageTarget == 0) {
                                    updateLogo(url, bitmap);
                                } else if (imageTarget == 1) {
                                    updateBackground(url, bitmap);
                                }
                            }
                        }, options);
    }

    /**
     * Handles the four views registered with this listener in initViews: the website text, the
     * background, the logo and the brief layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_website:
            // isSelf opens the user's own company web page. Otherwise guests are asked to log in,
            // and members open the employee list for cpDto.Id.
            if (isSelf) {//跳到自己公司的web
                CompanyWebActivity.start(this);
            } else {
                if (isViewOnly) {
                    AvatarLoader.promptLogin(appContext);
                } else {
                    if (cpDto!=null && !TextUtils.isEmpty(cpDto.Id)) {
                        EmployeesListActivity.start(appContext, cpDto.Id, 0);
                    }
                }
            }
            break;
        case R.id.img_bgview://背景图
            // The target is set before the permission check, so the picker, crop and upload steps
            // that follow treat the image as the background.
            imageTarget = 1;
            if (!isViewOnly) {
                if (cpDto != null) {
                    // The edit rule used throughout this class: the member is the owner (member Id
                    // equals OwnerId), or the shown company is the user's own company and the user
                    // is its admin. Anyone else gets no response from the image taps.
                    if(UserSession.getMember().Id.equals(cpDto.OwnerId)){//企业所有者
                        showImageOptions();
                    }else if(cpDto.Id.equals(UserSession.getCompanyId()) &&UserSession.isCompanyAdmin()){
                        showImageOptions();
                    }
                }
            }
            break;

        case R.id.imgBrand://logo
            // Marks the chosen image as the logo, so the picker result goes through the crop step
            // before upload.
            imageTarget = 0;
            if (!isViewOnly) {
                if (cpDto != null) {
                    if(UserSession.getMember().Id.equals(cpDto.OwnerId)){//企业所有者
                        showImageOptions();
                    }else if(cpDto.Id.equals(UserSession.getCompanyId()) &&UserSession.isCompanyAdmin()){
                        showImageOptions();
                    }
                }
            }
            break;
        //公司简介
        case R.id.lly_company_brief:
            // Editors open EnterpriseIntroActivity with tag "intro" and the current brief,
            // trimmed; the edited text returns under REQUEST_INTRO.
            if (!isViewOnly) {
                if (cpDto != null) {
                    if(UserSession.getMember().Id.equals(cpDto.OwnerId)){//企业所有者
                        Intent intent = new Intent(EnterpriseDetailActivity.this,EnterpriseIntroActivity.class);
                        intent.putExtra("tag", "intro");
                        intent.putExtra("text", aboutUsText.getText().toString().trim());
                        startActivityForResult(intent,REQUEST_INTRO);;
                    }else if(cpDto.Id.equals(UserSession.getCompanyId())&&UserSession.isCompanyAdmin()){
                        Intent intent = new Intent(EnterpriseDetailActivity.this,EnterpriseIntroActivity.class);
                        intent.putExtra("tag", "intro");
                        intent.putExtra("text", aboutUsText.getText().toString().trim());
                        startActivityForResult(intent,REQUEST_INTRO);;
                    }

                }
            }
            break;
        }

    }
    /**
     * The camera writes its photo to imgNameTake, and the result arrives as 1004.
     */
    private void takePhoto() {
        Intent intent = ImageIntentUtil.getTakePhotoIntent(imgNameTake);
        startActivityForResult(intent, 1004);
    }

    /**
     * The gallery result arrives as 1003 with the chosen image's Uri in data.
     */
    private void pickPhoto() {
        Intent intent = ImageIntentUtil.getPickImageIntent();
        startActivityForResult(intent, 1003);
    }
    //选择的原始图片返回后的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so the branches below only read data after a
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 1003://从相册选图
            // 背景图直接上传，logo需要裁剪
            AvatarLoader.copyPickedImage(this, data.getData());
            if (imageTarget == 1) {
                // Both the picker and camera branches decode imgNameTake, the path handed to the
                // camera intent, so the picked image is read from there after copyPickedImage. The
                // background is scaled to screen width by 200dp, the same box bindCompany loads it
                // into. It is uploaded without a bitmap because it is reloaded from its URL once
                // saved.
                Bitmap bmp = ImageUtil.decodeScaled(imgNameTake, ScreenUtil.screenWidth, ScreenUtil.dip2px(200f));
                ImageSaver.saveBitmap(bmp, "temp_pick.jpg");
                uploadImage(new File(CacheUtils.getPickImagePath()), null);
            } else if(imageTarget == 0){
                startCrop(Uri.fromFile(new File(imgNameTake)));
            }
            break;

        case 1004://照相
            // Same handling as the gallery branch without the copy step: the background is scaled
            // and uploaded directly, while the logo is cropped first.
            if (imageTarget == 1) {
                Bitmap bmp = ImageUtil.decodeScaled(imgNameTake, ScreenUtil.screenWidth, ScreenUtil.dip2px(200f));
                ImageSaver.saveBitmap(bmp, "temp_take.jpg");
                uploadImage(new File(CacheUtils.getTakePhotoPath()), null);
            } else if(imageTarget == 0){
                startCrop(Uri.fromFile(new File(imgNameTake)));
            }
            break;
        //图片裁剪返回
        case 1005:
            // The crop result is read from the crop output path and uploaded as the logo.
            uploadCapturedImage();
            break;
        //更换公司简介
        case REQUEST_INTRO:
            // The edited brief comes back under "intro_extra" and is saved before the view
            // changes.
            String introduction = data.getStringExtra("intro_extra");
            updateAboutUs(introduction);
            break;
        //企业简称
        case REQUEST_APPELLATION:
            updateBrandName(data.getStringExtra("appellation"));
            break;
        //经营范围
        case REQUEST_BUSINESS:
            // The four lists come from MainBusinessActivity; any list that is missing stays null
            // and contributes nothing below.
            businesTypes = data.getStringArrayListExtra("business_type");
            businessOtherTypes = data.getStringArrayListExtra("business_Other_type");
            businessOtherIds = data.getStringArrayListExtra("businessOtherIds");
            businesIds = data.getStringArrayListExtra("businessIds");
            // Both strings are cleared so that each result replaces the earlier selection instead
            // of adding to it.
            entCh = "";
            businessOtherStr = "";
            if (businesTypes!=null) {
                int size = businesTypes.size();
                // Commas are placed only between kept names: ["A", "其它", "B"] gives "A,B".
                for(int i = 0;i<size;i++){
                    if (!businesTypes.get(i).equals("其它")) {
                        if (!TextUtils.isEmpty(entCh)){
                            entCh += ",";
                        }
                        entCh += businesTypes.get(i);
                    }
                }
            }
            if (businessOtherTypes != null) {
                int size = businessOtherTypes.size();
                // Custom entries are joined without a trailing comma: ["X", "Y"] gives "X,Y".
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        businessOtherStr += businessOtherTypes.get(i);
                    } else {
                        businessOtherStr += businessOtherTypes.get(i) + ",";
                    }
                }
            }
            // The four branches cover every empty and non-empty pair; with both filled the row
            // shows "A,B,X,Y".
            if (TextUtils.isEmpty(entCh) && TextUtils.isEmpty(businessOtherStr)) {
                mainBusinessItem.setContentText("");
            } else if (!TextUtils.isEmpty(entCh) && TextUtils.isEmpty(businessOtherStr)) {
                mainBusinessItem.setContentText(entCh);
            } else if (TextUtils.isEmpty(entCh) && !TextUtils.isEmpty(businessOtherStr)) {
                mainBusinessItem.setContentText(businessOtherStr);
            } else if (!TextUtils.isEmpty(entCh) && !TextUtils.isEmpty(businessOtherStr)) {
                mainBusinessItem.setContentText(entCh+","+businessOtherStr);
            }
            // The row is updated before saving, and the success callback redraws it by the same
            // rule.
            updateCategories();
            break;
        }
    }

    /**
     * Sends Id and AboutUs. On success the AboutUs returned by the server goes into cpDto and onto
     * the screen, so the view shows the saved value rather than the typed one.
     */
    private void updateAboutUs(String str) {
        JSONObject request = new JSONObject();
        try {
            request.put("Id", cpDto.Id);
            request.put("AboutUs", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = request.toString();

        LoadingDialog.show(appContext,false);
        // createCompany serves every partial update in this class; each body carries the company
        // Id plus only the fields being changed.
        ApiRequests.createCompany(content, new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }
                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(appContext, "保存成功");
                        CompanyV1_1Dto company = (CompanyV1_1Dto) result;
                        cpDto.AboutUs = company.AboutUs;
                        aboutUsText.setText(cpDto.AboutUs);
                    }
                }));
    }

    /**
     * 裁剪后，获取裁剪文件并上传
     */
    private void uploadCapturedImage() {
        // The crop output is decoded as an RGB_565 bitmap and passed along, so updateLogo can show
        // it at once without reloading from the URL.
        String file = CacheUtils.getCropPath();
        Bitmap bitMap = ImageUtil.decodeRgb565(file);
        uploadImage(new File(file), bitMap);

    }

    /**
     * Sends the full category set, not a change list. Empty type or industry ids are left out, and
     * a null businesIds adds nothing.
     */
    private void updateCategories() {
        JSONObject request = new JSONObject();
        try {
            // Categories are saved against the shown company's id, cpDto.Id.
            // CategoryIds carries the enterprise type, the industry and the picked business ids in
            // one array.
            request.put("Id", cpDto.Id);
            JSONArray requestArray = new JSONArray();
            if (!TextUtils.isEmpty(entId)) {
                requestArray.put(entId);
                Log.e("entIdStr",entId);
            }
            if (!TextUtils.isEmpty(industryId)) {
                requestArray.put(industryId);
                Log.e("industryIdStr",industryId);
            }
            if (businesIds!=null) {
                for (int i = 0; i < businesIds.size(); i++) {
                    requestArray.put(businesIds.get(i));
                }
            }
            // CustomMainBusiness is always present, as an empty string when there are no custom
            // entries, so saving with none clears the earlier custom text.
            if (!TextUtils.isEmpty(businessOtherStr)) {
                request.put("CustomMainBusiness", businessOtherStr);
            }else {
                request.put("CustomMainBusiness", "");
            }
            request.put("CategoryIds", requestArray);
            Log.e("请求参数",request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = request.toString();

        LoadingDialog.show(appContext,false);
        ApiRequests.createCompany(content, new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }
                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(appContext, "保存成功");
                        // On success the scope row is redrawn from entCh and businessOtherStr with
                        // the same joining rule used in onActivityResult.
                        if (!TextUtils.isEmpty(businessOtherStr)) {//包含自定义
                            if (!TextUtils.isEmpty(entCh)) {
                                mainBusinessItem.setContentText(entCh + "," + businessOtherStr);
                            } else {
                               mainBusinessItem.setContentText(businessOtherStr);
                            }
                        } else {
                            mainBusinessItem.setContentText(entCh);
                        }
                    }
                }));
    }
    /*
    * 显示更换图标选择框
    */
    private void showImageOptions() {
        // The list begins with an entry naming the target (logo or background), followed by
        // take-photo and pick-photo; only the last two trigger an action in onSelect.
        List<Object> list = new ArrayList<>();
        switch(imageTarget) {
        case 0:
            list.add(ListOperEnum.REPLACE_HEADER_IMG);
            break;
        case 1:
            list.add(ListOperEnum.REPLACE_BG);
            break;
        }
        list.add(ListOperEnum.TAKE_PHOTO);
        list.add(ListOperEnum.PICK_PHOTO);
        ListOperDialog pd = new ListOperDialog(appContext, list);
        pd.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object result) {

                ListOperEnum selectEnum = (ListOperEnum) result;
                switch (selectEnum) {
                case TAKE_PHOTO:
                    takePhoto();
                    break;
                case PICK_PHOTO:
                    pickPhoto();
                    break;
                }
            }
        });
        pd.show();
    }

    //更新logo
    private void updateLogo(String logourl, final Bitmap bitmap) {

        // Saves LogoUrl with the company Id. No dialog is opened here because the one from
        // uploadImage is still showing.
        JSONObject request = new JSONObject();
        try {
            request.put("LogoUrl", logourl);
            request.put("Id", cpDto.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = request.toString();
        ApiRequests.createCompany(content, new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(appContext, "修改图标成功");
                        // Shows the cropped bitmap passed down from uploadCapturedImage instead of
                        // reloading the image from its URL.
                        brandImage.setImageBitmap(bitmap);
                    }
                }));
    }

    //更新背景图
    private void updateBackground(final String bgurl, final Bitmap bitmap) {

        // Saves VisualizationImgUrl. The dialog opened in uploadImage is closed on success, and
        // the image is then reloaded from the new URL.
        JSONObject request = new JSONObject();
        try {
            request.put("VisualizationImgUrl", bgurl);
            // Like updateCategories, this saves against the shown company's id.
            request.put("Id", cpDto.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = request.toString();
        ApiRequests.createCompany(content, new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(appContext, "修改背景成功");
                        if (backgroundImage != null) {
                            asyncImageLoader.display(backgroundImage, bgurl, asyncImageLoader,
                                    appContext, ScreenUtil.screenWidth,ScreenUtil.dip2px(200f));
                        }
                        // The cached employee's copy of the company is updated when it is the
                        // shown company, and profile listeners are told to refresh. Other screens
                        // then show the new background without fetching it.
                        if (cpDto.Id.equals(UserSession.getCompanyId())) {
                            EmployeeDto em = UserSession.getEmployee();
                            em.Company.VisualizationImgUrl = bgurl;
                            UserSession.setEmployee(em);
                        }
                        // 通知监听者刷新
                        ListenerHub.getProfileListener().onProfileChanged();

                    }
                }));
    }
    //更新公司电话
    private void updateServiceTel(final String phone) {
        // Sends Id and ServiceTel. On success the row shows the number the user typed; cpDto is
        // left unchanged.
        JSONObject request = new JSONObject();
        try {
            request.put("Id", cpDto.Id);
            request.put("ServiceTel", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = request.toString();

        LoadingDialog.show(appContext,false);
        ApiRequests.createCompany(content, new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(appContext, "保存成功");
                        CompanyV1_1Dto company = (CompanyV1_1Dto) result;
                        customerTelItem.setContentText(phone);
                    }
                }));
    }

    //更新公司简称
    private void updateBrandName(final String brandname){
        // Sends Id and BrandName. On success the returned BrandName goes into cpDto and the
        // short-name row.
        JSONObject request = new JSONObject();
        try {
            request.put("Id", cpDto.Id);
            request.put("BrandName", brandname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = request.toString();
        LoadingDialog.show(appContext,false);
        ApiRequests.createCompany(content, new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(appContext, "保存成功");
                        CompanyV1_1Dto company = (CompanyV1_1Dto) result;
                        cpDto.BrandName = company.BrandName;
                        appellationItem.setContentText(cpDto.BrandName);
                    }
                }));

    }

    /**
     * 获取公司信息
     */
    private void loadCompany(final String id) {
        // Asks for the company with its Categories field, which bindCompany needs for the scope,
        // type, industry and icon. The result replaces cpDto before binding.
        ApiRequests.getCompany(id + "?fields=Categories", new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object result) {
                        CompanyV1_1Dto company = (CompanyV1_1Dto) result;
                        cpDto = company;
                        bindCompany(cpDto);
                    }
                }));
    }
    /**
     * Looks up and wires every view. The placeholder texts set here are replaced by bindCompany
     * once a company is bound.
     */
    private void initViews() {

        FcTitleTopBar titleTopBar = (FcTitleTopBar)this.findViewById(R.id.lineTop);
        titleTopBar.setTitle("公司名片");
        titleTopBar.setMyBackColor(0);
        titleTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                // The left button in the title bar closes this screen.
                finish();
            }
        });
        brandImage = (ImageView)this.findViewById(R.id.imgBrand);
        brandImage.setOnClickListener(this);

        brandNameText = (TextView)this.findViewById(R.id.tvBrandName);

        companyBriefLayout = (LinearLayout)this.findViewById(R.id.lly_company_brief);
        companyBriefLayout.setOnClickListener(this);

        // The brief block reuses a generic label and content layout; the content view is set to
        // multi-line so long introductions wrap.
        briefLabelText = (TextView) companyBriefLayout.findViewById(R.id.tv_lab);
        aboutUsText = (TextView) companyBriefLayout.findViewById(R.id.tv_content);
        briefLabelText.setText("公司简介");
        aboutUsText.setSingleLine(false);


        accountView = findViewById(R.id.view_main_account);
        mainAccountContent = (TextView) accountView.findViewById(R.id.tv_main_account_content);
        mainAccountName = (TextView) accountView.findViewById(R.id.tv_main_account_name);
        authenticationText = (TextView) accountView.findViewById(R.id.tv_authentication);

        // Placeholder texts shown until bindCompany sets the company name.
        mainAccountName.setText("账号主体");
        mainAccountContent.setText("账号主体描述");

        addressItem = (ItemEditSelect3) findViewById(R.id.view_address);
        addressItem.setLabText("所在地");
        // Placeholder region; the more-arrow is hidden and the delegate does nothing, so this row
        // is display-only.
        addressItem.setContentText("福建省晋江市");
        addressItem.setImgMoreVisible(false);
        addressItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {

            }
        });

        detailAddressItem = (ItemEditSelect3) findViewById(R.id.view_detail_address);
        detailAddressItem.setLabText("详细地址");
        // Placeholder detail address, replaced by company.Address in bindCompany.
        detailAddressItem.setContentText("福建省晋江市");
        detailAddressItem.setImgMoreVisible(false);

        customerTelItem = (ItemEditSelect3) findViewById(R.id.view_customer_tel);
        customerTelItem.setLabText("联系电话");
        customerTelItem.setContentText("400-888-888");
        // Editors get a dialog pre-filled with the current number, and confirming calls
        // updateServiceTel. Everyone else, guests included, dials the shown number when it is not
        // empty.
        customerTelItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                if (!isViewOnly) {
                    if (cpDto!=null) {
                        if(UserSession.getMember().Id.equals(cpDto.OwnerId)){//企业所有者
                            GroupEditDialog groupEditDialog = new GroupEditDialog(appContext);
                            groupEditDialog.setTitle("更新客服电话");
                            groupEditDialog.setEditText(customerTelItem.getContentText());
                            groupEditDialog.setListener(new GroupEditDialog.GroupEditListener() {
                                @Override
                                public void onConfirm(String text) {
                                    updateServiceTel(text);
                                }
                            });
                            groupEditDialog.show();
                        }else if(cpDto.Id.equals(UserSession.getCompanyId())&&UserSession.isCompanyAdmin()){
                            GroupEditDialog groupEditDialog = new GroupEditDialog(appContext);
                            groupEditDialog.setTitle("更新客服电话");
                            groupEditDialog.setEditText(customerTelItem.getContentText());
                            groupEditDialog.setListener(new GroupEditDialog.GroupEditListener() {
                                @Override
                                public void onConfirm(String text) {
                                    updateServiceTel(text);
                                }
                            });
                            groupEditDialog.show();
                        }else {
                            if (!TextUtils.isEmpty(customerTelItem.getContentText())) {
                                AppUtils.dialPhone(appContext, customerTelItem.getContentText());
                            }
                        }

                    }
                }else{
                    if (!TextUtils.isEmpty(customerTelItem.getContentText())) {
                        AppUtils.dialPhone(appContext, customerTelItem.getContentText());
                    }
                }
            }
        });

        mainBusinessItem = (ItemEditSelect3) findViewById(R.id.view_main_business);//经营范围(主营业务)
        mainBusinessItem.setLabText("经营范围");
        mainBusinessItem.setContentText("");
        mainBusinessItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                // businessScopeId is taken from the Parent.Id of the categories, with the last
                // category that has a parent winning. Editors open MainBusinessActivity only when
                // such an id exists; other users view mainBusinessStr in BusinessScopeActivity.
                String businessScopeId = "";
                if (cpDto != null && cpDto.Categories != null) {
                    for (CompanyCategory ct : cpDto.Categories) {
                        if (ct.Parent != null) {
                            businessScopeId = ct.Parent.Id;
                        }
                    }
                }
                if (!isViewOnly) {
                    if (cpDto!=null) {
                        if(UserSession.getMember().Id.equals(cpDto.OwnerId)){//企业所有者
                            if (!TextUtils.isEmpty(businessScopeId)) {
                                Intent intent = new Intent(EnterpriseDetailActivity.this,MainBusinessActivity.class);
                                intent.putExtra("INDUSTRY_TYPE_ID", businessScopeId);
                                startActivityForResult(intent, REQUEST_BUSINESS);
                            }
                        }else if(cpDto.Id.equals(UserSession.getCompanyId())&& UserSession.isCompanyAdmin()){
                            if (!TextUtils.isEmpty(businessScopeId)) {
                                Intent intent = new Intent(EnterpriseDetailActivity.this,MainBusinessActivity.class);
                                intent.putExtra("INDUSTRY_TYPE_ID", businessScopeId);
                                startActivityForResult(intent, REQUEST_BUSINESS);
                            }
                        }else {
                            if (!TextUtils.isEmpty(mainBusinessStr)) {
                                BusinessScopeActivity.start(appContext,mainBusinessStr);
                            }
                        }

                    }
                }else{
                    if (!TextUtils.isEmpty(mainBusinessStr)) {
                        BusinessScopeActivity.start(appContext,mainBusinessStr);
                    }
                }
            }
        });

        // Opens the company's market dynamics with PERSONAL_OTHER for any bound company, guests
        // included.
        ItemTabView marketDynamicsTab = (ItemTabView) findViewById(R.id.view_ent_dys);//公司市场动态
        marketDynamicsTab.setImgIconRes(R.mipmap.icon_gongsi);
        marketDynamicsTab.setTvLabStr("公司市场动态");
        marketDynamicsTab.setDelegate(new ItemTabView.ItemTabViewDelegate() {
            @Override
            public void onItemClick() {
                if (cpDto != null) {
                    AppointMarketDynamicActivity.start(appContext, cpDto.Id,
                            MarketDynamicEnum.PERSONAL_OTHER, null,cpDto);
                }
            }
        });

        appellationItem = (ItemEditSelect3) findViewById(R.id.view_appellation);//公司简称
        appellationItem.setLabText("公司简称");
        appellationItem.setContentText("");
        // Short-name editing reuses EnterpriseIntroActivity with tag "appellation", and the result
        // returns under REQUEST_APPELLATION. Non-editors get no response.
        appellationItem.setDelegate(new ItemEditSelect3.ItemEditSelect3Delegate() {
            @Override
            public void onClick() {
                if (!isViewOnly) {
                    if (cpDto != null) {
                        if (UserSession.getMember().Id.equals(cpDto.OwnerId)) {//企业所有者
                            Intent intent = new Intent(EnterpriseDetailActivity.this,EnterpriseIntroActivity.class);
                            intent.putExtra("tag", "appellation");
                            intent.putExtra("text", appellationItem.getContentText());
                            startActivityForResult(intent, REQUEST_APPELLATION);
                            ;
                        } else if (cpDto.Id.equals(UserSession.getCompanyId()) && UserSession.isCompanyAdmin()) {
                            Intent intent = new Intent(EnterpriseDetailActivity.this,EnterpriseIntroActivity.class);
                            intent.putExtra("tag", "appellation");
                            intent.putExtra("text", appellationItem.getContentText());
                            startActivityForResult(intent, REQUEST_APPELLATION);
                        }
                    }
                }

            }
        });

        // The industry and enterprise-type rows have no click delegate; only bindCompany fills
        // them.
        industryItem = (ItemEditSelect3) findViewById(R.id.view_customer_industry);
        industryItem.setLabText("行业类别");
        industryItem.setContentText("");

        websiteText = (TextView) findViewById(R.id.tv_website);
        // The label follows isSelf, matching the routing in onClick.
        if (isSelf) {
            websiteText.setText("查看官网");
        } else {
            websiteText.setText("添加好友");
        }
        websiteText.setOnClickListener(this);

        backgroundImage = (ImageView)this.findViewById(R.id.img_bgview);
        backgroundImage.setOnClickListener(this);

        enterpriseTypeItem = (ItemEditSelect3) findViewById(R.id.view_customer_enterprise);
        enterpriseTypeItem.setLabText("企业类型");
        enterpriseTypeItem.setContentText("");

        // Its image is chosen in bindCompany from the company's verification state.
        categoryIcon = (ImageView)this.findViewById(R.id.img_category);
    }

}
