/*
 * Collects company or merchant registration details on one form, uploads the identity and licence
 * photos, and submits everything as a JSON body to create or update a company. The "tag" intent
 * extra picks the mode. "edit_company" prefills the form from a passed company and sends an
 * update, "no_license" relabels the form for a merchant and hides the full-name row, and no tag
 * means a plain company registration. Photos go from the camera or gallery through
 * onActivityResult, then a token request, then a Qiniu upload; the resulting URL is stored as the
 * tag of the matching text view. Category rows are filled by child screens whose results return
 * through onActivityResult. submit reads the view tags and the shared fields, checks each value in
 * order, and then calls the update or register API.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.QiniuToken;

import com.custom.bean.CodeValue;
import com.custom.utils.AppLog;
import com.custom.utils.CacheUtils;
import com.custom.utils.ImageIntentUtil;
import com.custom.utils.ImageSaver;
import com.custom.utils.ImageUtil;
import com.custom.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves both creating and editing. Views double as state holders: the tags of the
 * photo, industry and type text views carry the uploaded URLs and chosen ids that submit later
 * reads back.
 */
public class EnterpriseCreateActivity extends UIActivity {
    /**企业简称*/
    private EditText brandNameInput;
    /**企业全称*/
    private EditText nameInput;
    /**营业执照*/
    private ImageView licenseImageView;
    /**
     * Its tag, not its text, holds the uploaded licence URL; submit reads it back with getTag and
     * treats an empty tag as "not uploaded".
     */
    private TextView licenseTextView;
    /**法人身份证正面*/
    private TextView idCardFrontTextView;
    /**
     * Preview for the front ID photo; the matching URL lives in the tag of idCardFrontTextView.
     */
    private ImageView idCardFrontImageView;
    /**法人身份证反面*/
    private TextView idCardBackTextView;
    /**
     * Preview for the back ID photo; the matching URL lives in the tag of idCardBackTextView.
     */
    private ImageView idCardBackImageView;
    /** 法人姓名 */
    private EditText legalPersonNameInput;
    /** 法人头衔 */
    private EditText jobTitleInput;
    /** 所在地区*/
    private TextView areaTextView;
    /**
     * Free-text street address; submit requires it non-empty after trimming.
     */
    private EditText addressInput;
    /** 行业类别*/
    private TextView industryTextView;
    /** 企业类别*/
    private TextView entTypeTextView;
    /** 主营业务*/
    private TextView mainBusinessTextView;

    /**标题*/
    private FcTitleTopBar titleBar;

    /**
     * Set only from the "company_extra" intent extra, so it is null in create mode. In edit mode
     * its Id is added to the request body.
     */
    private CompanyV1_1Dto company;
    /**行业分类名称集合*/
    private ArrayList<String> businessTypes;

    /**
     * Filled from the "businessOtherIds" result extra in case 2 of onActivityResult; submit does
     * not read it.
     */
    private ArrayList<String> businessOtherIds;
    /**
     * Custom main-business names from the child screen; they are joined with commas into
     * customMainBusiness.
     */
    private ArrayList<String> businessOtherTypes;
    /** 主营业务分类名称*/
    private  String categoryNames = "";
    private String defaultText = "";
    /** 分类id集合*/
    private  ArrayList<String> categoryIds = new ArrayList<>();

    /**
     * Mode switch read from the "tag" extra. "edit_company", "no_license" or null change the
     * labels, the name check and which API submit calls.
     */
    private  String  openTag;

    /**
     * Prefills every row from company and switches the title to edit mode. Photo URLs are copied
     * into the view tags so submit passes unchanged photos through. province/city/district are
     * restored so the area check and request body work without re-picking.
     */
    private void  fillForm(){

        titleBar.setTitle("编辑公司");

        brandNameInput.setText(company.BrandName);
        nameInput.setText(company.Name);

        // The image loader is created in onCreate before fillForm runs, so it is ready here.
        asyncImageLoader.display(licenseImageView, company.BusinessLicenceImgUrl, asyncImageLoader,mContext);
        licenseTextView.setTag(company.BusinessLicenceImgUrl);

        asyncImageLoader.display(idCardFrontImageView,company.LegalPersonIdCard1,asyncImageLoader, mContext);
        idCardFrontTextView.setTag(company.LegalPersonIdCard1);

        asyncImageLoader.display(idCardBackImageView,company.LegalPersonIdCard2,asyncImageLoader, mContext);
        idCardBackTextView.setTag(company.LegalPersonIdCard2);

        legalPersonNameInput.setText(company.LegalPersonName);
        jobTitleInput.setText(company.LegalPersonJobTitle);


        // The area text is built by AvatarLoader.formatArea, while the three parts are stored raw
        // for the request body.
        String area= AvatarLoader.formatArea(company.ResidentProvince,company.ResidentCity,company.ResidentArea);
        areaTextView.setText(area);

        province=company.ResidentProvince;
        city=company.ResidentCity;
        district=company.ResidentArea;

        addressInput.setText(company.Address);

        // 填写分类相关内容
        List<CompanyCategory> categories= company.Categories;
        // A null category list leaves the type, industry and main-business rows at their empty
        // defaults.
        if(categories!=null) {


            for (CompanyCategory cat : categories) {

                // Categories are sorted by their type id against two fixed ids. Entries of the
                // first fill the enterprise-type row. Entries of the second feed the main-business
                // names and ids and set the industry row from their parent; the last matching
                // entry's parent wins. Entries of any other type are ignored.
                switch (cat.Type.Id) {

                    case "07154e16-de57-e611-b281-a00b61b73b60":
                        entTypeTextView.setText(cat.Name);
                        entTypeTextView.setTag(cat.Id);
                        break;
                    case "d167e625-de57-e611-b281-a00b61b73b60":

                        // Entries named "其它" are skipped, so neither their name nor their id goes
                        // into categoryNames or categoryIds.
                        if (!cat.Name.equals("其它")) {
                            categoryNames += cat.Name+",";
                            categoryIds.add(cat.Id);
                            industryTextView.setText(cat.Parent.Name);
                            industryTextView.setTag(cat.Parent.Id);
                        }
                         break;
                        default:
                            break;
                    }
                }
        }

        // Drops the trailing comma left by the loop, e.g. "A,B," becomes "A,B". industryNames
        // keeps this list without the custom part.
        if(!TextUtils.isEmpty(categoryNames)) {
            industryNames=categoryNames = categoryNames.substring(0, categoryNames.length() - 1);
        }
        // Custom main business is appended after the trimmed list, e.g. "A,B" plus "C" shows
        // "A,B,C". With no listed categories the text starts with a comma, e.g. ",C".
        if(!TextUtils.isEmpty(company.CustomMainBusiness)){
            categoryNames +=","+company.CustomMainBusiness;
        }
        mainBusinessTextView.setText(categoryNames);



    }




    /**
     * Comma-joined names of the chosen main-business categories, excluding the custom ones; it is
     * reset whenever the industry changes or the main-business picker opens.
     */
    private  String industryNames = "";

    /** 启动创建公司页面
     * @param context Activity context.
     */
    public static void start(Context context) {
        // Starts without extras, so openTag is null and the screen runs in plain create mode.
        Intent intent = new Intent(context, EnterpriseCreateActivity.class);
        context.startActivity(intent);
    }


    /** 进入编辑公司信息
     * @param context Activity context.
     * @param company 公司对象
     */
    public static void startForEdit(Context context, CompanyV1_1Dto company,int requestCode){
        // The context is cast to Activity, so callers must pass an Activity. The edit branch of
        // submit reports success through setResult(RESULT_OK) under requestCode.
        Intent intent = new Intent(context, EnterpriseCreateActivity.class);
        intent.putExtra("company_extra", company);
        intent.putExtra("tag","edit_company");
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /** 图片选择目标  0 法人身份证正面 1  法人身份证反面  2 营业执照  */
    private int pickTarget;

    /**
     * Province, city and district are kept as names, not codes, and sent as they are. city and
     * district may be empty strings when the picker returns no selection for them.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Shows a loading dialog that cannot be cancelled, then fetches an upload token. Only on a
     * successful result does it go on to uploadFile, which dismisses the dialog when the upload
     * completes.
     */
    private void uploadPhoto(final File file, final Bitmap bitmap){

        LoadingDialog.show(mContext, false);
        ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {

            }
            @Override
            public void onResult(Object obj) {

                // The token response is cast directly to QiniuToken, and only its Token string is
                // passed on.
                QiniuToken resp = (QiniuToken) obj;
                String token= resp.Token;
                uploadFile(file,bitmap,token);
            }
        }));
    }

    /**
     * Uploads the file under a freshly generated key. On success it stores the URL built from that
     * key in the tag of the text view chosen by pickTarget and shows the already decoded bitmap as
     * the preview.
     */
    private void uploadFile(File file,final Bitmap bitmap,String token) {

        // These options only attach a progress handler, which logs the percentage. The other
        // option arguments are null or false.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                AppLog.logHttp("七牛上传progress:" + percent);
            }
        }, null);

        // ApiHelper2.newImageFileName supplies the storage key, and the completion handler
        // receives it back as key.
        QiniuUploaderFactory.getInstance().buildUploadManager().put(file, ApiHelper2.newImageFileName(), token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The dialog is dismissed before the result is checked, so it closes on failed
                // uploads as well.
                LoadingDialog.dismissOnHandler(mHandler);
                // A failed or missing response returns without touching the views, so any earlier
                // URL and preview stay in place.
                if(info==null||!info.isOK()){
                    return;
                }
                String imageUrl=ApiHelper2.getFileUrl(key);

                // pickTarget is read when the upload completes, so the slot filled is the one most
                // recently chosen in onClick. The values are 0 for the front ID, 1 for the back ID
                // and 2 for the licence.
                if(pickTarget==0){
                    idCardFrontTextView.setTag(imageUrl);

                    idCardFrontImageView.setImageBitmap(bitmap);
                }else if(pickTarget==1){
                    idCardBackTextView.setTag(imageUrl);

                    idCardBackImageView.setImageBitmap(bitmap);
                }else if(pickTarget==2){
                    licenseTextView.setTag(imageUrl);

                    licenseImageView.setImageBitmap(bitmap);
                }
            }

        }, options);
    }


    /**
     * entTypeName and entTypeId are the last values returned by the type picker; submit reads the
     * id from the view tag instead.
     */
    private  String entTypeName;
    private  String entTypeId;

    private String industryTypeName;
    private String industryTypeId;
    /**
     * Custom type, industry and main-business texts entered under "其它". Each is sent in its own
     * request field only when non-empty.
     */
    private String customEntType = "";
    private String customIndustry = "";
    private String customMainBusiness = "";


    /**
     * Camera output path, passed to the take-photo intent and later decoded in onActivityResult.
     */
    private String tempPhotoPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_create);
        asyncImageLoader= ImageManager.createLoader(mContext);
        tempPhotoPath= CacheUtils.getTakePhotoPath();
        openTag=getIntent().getStringExtra("tag");
        // getSerializableExtra returns null when no company was passed, which the edit check below
        // guards against.
        company=(CompanyV1_1Dto)getIntent().getSerializableExtra("company_extra");

        initViews();
        // The form is prefilled only when the edit tag and a company are both present. Otherwise
        // it stays blank.
        if(!TextUtils.isEmpty(openTag)&&openTag.equals("edit_company")){
            if(company!=null){
                fillForm();
            }
        }


    }

    /**
     * Each form row is a shared layout. Its label (tv_lab) and input (edt_content) or display
     * (tv_content) are found inside that row's container. Clickable rows route to onClick, and
     * selection rows start with an empty-string tag, which submit treats as not chosen.
     */
    private void initViews() {

        titleBar= (FcTitleTopBar) findViewById(R.id.lineTop);
        titleBar.setTitle("创建公司");
        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        // 企业简称
        View brandNameView = findViewById(R.id.view_ent_shortname);
        TextView brandNameLabel= (TextView) brandNameView.findViewById(R.id.tv_lab);
        brandNameLabel.setText("公司简称");

        brandNameInput = (EditText) brandNameView.findViewById(R.id.edt_content);
        brandNameInput.setHint("限6个字以内");

        // 企业全称
        View nameView = findViewById(R.id.view_ent_name);
        TextView nameLabel = (TextView) nameView.findViewById(R.id.tv_lab);
        nameLabel.setText("公司全称");
        nameInput = (EditText) nameView.findViewById(R.id.edt_content);
        nameInput.setHint("与工商营业执照上一致");

        // 营业执照照片
        View licenseView = findViewById(R.id.view_business_license);
        licenseImageView = (ImageView) licenseView.findViewById(R.id.img_lab);
        licenseTextView =  (TextView) licenseView.findViewById(R.id.tv_content);
        licenseTextView.setTag("");
        licenseView.setOnClickListener(this);
        // 法人姓名
        View legalerNameView = findViewById(R.id.view_legaler_name);
        TextView legalerNameLabel = (TextView) legalerNameView.findViewById(R.id.tv_lab);
        legalerNameLabel.setText("法人姓名");
        legalPersonNameInput = (EditText) legalerNameView.findViewById(R.id.edt_content);
        legalPersonNameInput.setHint("与工商营业执照上一致");


        View legalerTitleView = findViewById(R.id.view_legaler_title);
        TextView legalerTitleLabel = (TextView) legalerTitleView.findViewById(R.id.tv_lab);
        legalerTitleLabel.setText("法人头衔");
        jobTitleInput= (EditText) legalerTitleView.findViewById(R.id.edt_content);
        jobTitleInput.setHint("法人在公司的职称");

        // 法人身份证正面
        View legalerImage1View = findViewById(R.id.view_legaler_img1);
        idCardFrontTextView =  (TextView) legalerImage1View.findViewById(R.id.tv_content);
        idCardFrontImageView = (ImageView) legalerImage1View.findViewById(R.id.img_lab);
        idCardFrontTextView.setText("法人身份证正面");
        idCardFrontTextView.setTag("");
        legalerImage1View.setOnClickListener(this);

        // 法人身份证反面
        View legalerImage2View = findViewById(R.id.view_legaler_img2);
        idCardBackTextView =  (TextView) legalerImage2View.findViewById(R.id.tv_content);
        idCardBackImageView = (ImageView) legalerImage2View.findViewById(R.id.img_lab);
        idCardBackTextView.setText("法人身份证背面");
        idCardBackTextView.setTag("");
        legalerImage2View.setOnClickListener(this);

        // 所在地区
        View areaView = findViewById(R.id.view_area);
        TextView areaLabel = (TextView) areaView.findViewById(R.id.tv_lab);
        areaLabel.setText("所在地区");
        areaTextView = (TextView) areaView.findViewById(R.id.tv_content);
        areaTextView.setHint("请选择所在地区");
        areaTextView.setTag("");
        areaView.setOnClickListener(this);

        //详细地址
        View addressView = findViewById(R.id.view_address);
        TextView addressLabel = (TextView) addressView.findViewById(R.id.tv_lab);
        addressLabel.setText("详细地址");
        addressInput = (EditText) addressView.findViewById(R.id.edt_content);
        addressInput.setHint("街道门牌号");

        // 行业类别
        View industryView = findViewById(R.id.view_industry_type);
        TextView industryLabel = (TextView) industryView.findViewById(R.id.tv_lab);
        industryLabel.setText("行业类别");
        industryTextView = (TextView) industryView.findViewById(R.id.tv_content);
        industryTextView.setHint("请选择行业类别");
        industryTextView.setTag("");
        industryView.setOnClickListener(this);

        //企业类别
        View entTypeView = findViewById(R.id.view_ent_type);
        TextView entTypeLabel = (TextView) entTypeView.findViewById(R.id.tv_lab);
        entTypeLabel.setText("企业类别");
        entTypeTextView = (TextView) entTypeView.findViewById(R.id.tv_content);
        entTypeTextView.setHint("请选择企业类别");
        entTypeTextView.setTag("");
        entTypeView.setOnClickListener(this);

        //主营业务
        View mainBusinessView = findViewById(R.id.view_main_business);
        TextView mainBusinessLabel = (TextView) mainBusinessView.findViewById(R.id.tv_lab);
        mainBusinessLabel.setText("主营业务");
        mainBusinessTextView = (TextView) mainBusinessView.findViewById(R.id.tv_content);
        mainBusinessTextView.setHint("请选择主营业务");
        mainBusinessTextView.setTag("");
        mainBusinessView.setOnClickListener(this);
        //提交
        View submitView= findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);


        //检测不要执照的情况
        if(!TextUtils.isEmpty(openTag)&&openTag.equals("no_license")){
            licenseTextView.setText("上传门店或经营场所照片");
            titleBar.setTitle("创建商户");
            brandNameLabel.setText("商户简称");
            entTypeLabel.setText("商户类别");
            entTypeTextView.setHint("请选择商户类别");
            nameView.setVisibility(View.GONE);

        }else{
            licenseTextView.setText("上传营业执照(企业或者个体)");
            titleBar.setTitle("创建公司");
            brandNameLabel.setText("公司简称");
            entTypeLabel.setText("公司类别");
            entTypeTextView.setHint("请选择公司类别");
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 1003 is matched in onActivityResult to handle the gallery result.
     */
    private void pickFromGallery() {

        Intent intent = ImageIntentUtil.getPickImageIntent();
        startActivityForResult(intent, 1003);
    }

    /**
     * The camera is asked to write to tempPhotoPath, and request code 1004 is handled in
     * onActivityResult.
     */
    private void takePhoto() {
        Intent intent=ImageIntentUtil.getTakePhotoIntent(tempPhotoPath);
        startActivityForResult(intent, 1004);
    }

    /**
     * Offers taking or picking a photo. The choice only launches the intent; the target slot was
     * already set in onClick.
     */
    private void showPhotoSourceDialog() {

        List<ListOperEnum> opers=new ArrayList<>();

        opers.add(ListOperEnum.TAKE_PHOTO);
        opers.add(ListOperEnum.PICK_PHOTO);

        ListOperDialog dialog=new ListOperDialog(mContext,opers);

        dialog.setListener(new ListOperDialog.ListOperListener() {
            @Override
            public void onSelect(Object item) {
                ListOperEnum oper=(ListOperEnum)item;
                switch(oper) {
                    case TAKE_PHOTO:
                        takePhoto();
                        break;
                    case PICK_PHOTO:
                        pickFromGallery();
                        break;
                        default:
                            break;
                }
            }
        });
        dialog.show();
    }

    /** 提交*/
    private void submit(){

        String brandName = brandNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(brandName)) {
            ToastUtils.showToast(mContext, "企业简称不能为空");
            return;
        }
         // Length counts Java chars, so six Chinese characters pass and a seventh fails.
         if( brandName.length()>6){
            ToastUtils.showToast(mContext,"企业简称限6个字以内");
            return;
        }

        String name = nameInput.getText().toString().trim();

        // In merchant mode the hidden full-name field is overwritten with a fixed value, so the
        // required Name field is never empty.
        if(!TextUtils.isEmpty(openTag)&&openTag.equals("no_license")){
            nameInput.setText("商户");
            name="商户";

        }else {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(mContext, "企业全称不能为空");
                return;
            }
        }

        // In merchant mode this check also applies; the same slot holds the storefront photo
        // instead of a licence.
        String licenseUrl = (String)licenseTextView.getTag();
        if (TextUtils.isEmpty(licenseUrl)) {
            ToastUtils.showToast(mContext, "请上传公司营业执照");
            return;
        }

        String jobTitle = jobTitleInput.getText().toString().trim();
        String legalerName = legalPersonNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(legalerName)) {
            ToastUtils.showToast(mContext, "法人姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(jobTitle)) {
            ToastUtils.showToast(mContext, "法人头衔不能为空");
            return;
        }

        String legalerImg1Url = (String) idCardFrontTextView.getTag();
        if (TextUtils.isEmpty(legalerImg1Url)) {
            ToastUtils.showToast(mContext, "请上传法人身份证正面");
            return;
        }

        String legalerImg2Url = (String) idCardBackTextView.getTag();
        if (TextUtils.isEmpty(legalerImg2Url)) {
            ToastUtils.showToast(mContext, "请上传法人身份证反面");
            return;
        }

        // Only the province is required; city and district may be sent as empty strings.
        if (TextUtils.isEmpty(province)) {
            ToastUtils.showToast(mContext, "请选择所在地区");
            return;
        }
        String address = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(mContext, "详细地址不能为空");
            return;
        }

        // Local variables read from the view tags shadow the fields of the same name, so the
        // request uses what the rows show.
        String industryTypeId = (String) industryTextView.getTag();
        if (TextUtils.isEmpty(industryTypeId)) {
            ToastUtils.showToast(mContext, "请选择行业类别");
            return;
        }

        String entTypeId = (String) entTypeTextView.getTag();
        if (TextUtils.isEmpty(entTypeId)) {
            ToastUtils.showToast(mContext, "请选择企业类别");
            return;
        }

        // Main business is checked through the displayed text, which may come only from custom
        // entries while categoryIds stays empty.
        String mainBusiness = mainBusinessTextView.getText().toString().trim();
        if (TextUtils.isEmpty(mainBusiness)) {
            ToastUtils.showToast(mContext, "请选择主营业务");
            return;

        }

        JSONObject reqBody = new JSONObject();

        try {
            // The Id is added only in edit mode; without it the body describes a new company.
            if(!TextUtils.isEmpty(openTag)&&openTag.equals("edit_company")&&company!=null){
                reqBody.put("Id",company.Id);
            }

            reqBody.put("Name", name);
            reqBody.put("BrandName", brandName);
            reqBody.put("BusinessLicenceImgUrl", licenseUrl);
            reqBody.put("LegalPersonName", legalerName);
            reqBody.put("LegalPersonJobTitle", jobTitle);
            reqBody.put("LegalPersonIdCard1", legalerImg1Url);
            reqBody.put("LegalPersonIdCard2", legalerImg2Url);
            reqBody.put("ResidentProvince", province);
            reqBody.put("ResidentCity", city);
            reqBody.put("ResidentArea", district);
            reqBody.put("Address", address);

            // CategoryIds holds the enterprise-type id, then the industry id, then each
            // main-business id. For example, type e1, industry i1 and categoryIds [m1, m2] give
            // ["e1","i1","m1","m2"].
            JSONArray typeIdArray=new JSONArray();
            typeIdArray.put(entTypeId);
            typeIdArray.put(industryTypeId);
            if(!TextUtils.isEmpty(customEntType)){
                reqBody.put("CustomCompanyCategories",customEntType);
            }
            if(!TextUtils.isEmpty(customIndustry)){
                reqBody.put("CustomIndustryCategories",customIndustry);
            }

            // categoryIds can be null after a picker result that lacks the extra, so the loop is
            // skipped then.
            if(categoryIds!=null){
                int len=categoryIds.size();
                for(int i=0;i<len;i++){
                    typeIdArray.put(categoryIds.get(i));
                }
            }
            if(!TextUtils.isEmpty(customMainBusiness)){
                reqBody.put("CustomMainBusiness",customMainBusiness);
            }
            reqBody.put("CategoryIds", typeIdArray);
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        // The mode is checked again here, without the company null check used for the Id.
        if(!TextUtils.isEmpty(openTag)&&openTag.equals("edit_company")){

            LoadingDialog.showWithMessage(mContext, false, "更新企业信息中...");
            // On success it stores the returned company id, shows a toast, sets RESULT_OK for the
            // caller of startForEdit and closes.
            ApiRequests.createCompany(reqBody.toString(),new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult result) {

                }
                @Override
                public void onResult(Object obj) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    CompanyV1_1Dto resp = (CompanyV1_1Dto) obj;
                    UserSession.setCompanyId(resp.Id);

                    ToastUtils.showToastWithAppContext("更新企业信息成功");
                    setResult(RESULT_OK);
                    finish();
                }

            }));
        } else {
            LoadingDialog.showWithMessage(mContext, false, "注册企业中...");
            // Registration is followed by a fresh login, so the session picks up the new company
            // before the main screen opens.
            ApiRequests.registerCompany(reqBody.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                @Override
                public void onResult(HttpResult result) {

                }

                @Override
                public void onResult(Object obj) {
                    LoadingDialog.dismissOnHandler(mHandler);
                    CompanyV1_1Dto resp = (CompanyV1_1Dto) obj;
                    UserSession.setCompanyId(resp.Id);

                    ToastUtils.showToast(mContext, "注册企业成功，审核将在48小时内完成！");

                    // Login parameters are built from the stored account and password before
                    // clearSession runs, because the session is wiped right after.
                    JSONObject params = ApiHelper2.buildLoginParams(UserSession.getAccount(), UserSession.getPassword());
                    UserSession.clearSession();
                    LoadingDialog.showWithMessage(mContext, false, "获取用户信息...");
                    // A successful login opens the main screen, fires the exit event through
                    // ListenerHub and finishes. Every other outcome returns to the login screen.
                    ApiHelper2.login(mContext, mHandler, params.toString(), new ApiHelper2.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            MainActivity.start(mContext);
                            ListenerHub.fireExit();
                            finish();
                        }
                        @Override
                        public void onNoEnterprise() {
                            UserSession.backToLogin(EnterpriseCreateActivity.this);
                        }
                        @Override
                        public void onFailed() {
                            UserSession.backToLogin(EnterpriseCreateActivity.this);
                        }
                        @Override
                        public void onException() {
                            UserSession.backToLogin(EnterpriseCreateActivity.this);
                        }
                    });
                }
            }));
        }
    }

    /**
     * Only RESULT_OK results are handled. 1003 and 1004 are photos, and 0, 1 and 2 are the
     * industry, enterprise-type and main-business pickers started from onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1003:   //从图库中选择图片
                    AvatarLoader.copyPickedImage(this, data.getData());
                    // The preview bitmap is decoded from tempPhotoPath, while the uploaded file is
                    // read from CacheUtils.getPickImagePath().
                    Bitmap photo= ImageUtil.decodeDefault(tempPhotoPath);
                    // The decoded bitmap is saved and then the file at the cache path is uploaded,
                    // while the same bitmap becomes the preview.
                    ImageSaver.saveBitmap(photo, "temp_pick.jpg");
                    File file=new File(CacheUtils.getPickImagePath());
                    uploadPhoto(file,photo);
                    break;
                case 1004:   //拍照
                    // The camera wrote to tempPhotoPath, which is decoded for the preview before
                    // the file at getTakePhotoPath is uploaded.
                    Bitmap photo2= ImageUtil.decodeDefault(tempPhotoPath);
                    ImageSaver.saveBitmap(photo2, "temp_take.jpg");
                    File file2=new File(CacheUtils.getTakePhotoPath());
                    uploadPhoto(file2,photo2);
                    break;
                // Industry result. For "其它" with text "X", the name and customIndustry both become
                // "X". With "其它" and no text, the previous name is restored and the case ends
                // early, leaving the row, its id and the main-business row unchanged.
                case 0:
                    String lastIndustryTypeName = industryTypeName;
                    industryTypeName = data.getStringExtra("industry_type");

                    if (industryTypeName.equals("其它")) {
                        if(!TextUtils.isEmpty(data.getStringExtra("industry_other"))){
                            industryTypeName =  data.getStringExtra("industry_other");
                            customIndustry=industryTypeName;
                        }else{
                            industryTypeName=lastIndustryTypeName;
                            break;
                        }
                    }else{
                        customIndustry="";
                    }
                    // The id is stored only after the "其它" check, so the early break keeps the
                    // earlier id.
                    industryTypeId = data.getStringExtra("industry_type_id");
                    if(!TextUtils.isEmpty(industryTypeName)) {
                        industryTextView.setText(industryTypeName);
                        industryTextView.setTag(industryTypeId);
                    }

                    // A new industry clears the shown main business and industryNames, so submit's
                    // main-business check fails until it is picked again.
                    mainBusinessTextView.setText("");
                    industryNames="";

                    break;
                // Enterprise-type result. For "其它" without text the name becomes empty, so the row
                // keeps its old text and tag even though entTypeId was already overwritten.
                case 1:
                    entTypeName = data.getStringExtra("ent_type");
                    entTypeId = data.getStringExtra("ent_type_id");
                    if (entTypeName.equals("其它")) {
                        if(!TextUtils.isEmpty(data.getStringExtra("ent_other"))){
                            entTypeName =  data.getStringExtra("ent_other");
                            customEntType=entTypeName;
                        }else{
                            entTypeName="";
                        }
                    }else{
                        customEntType="";
                    }
                    if(!TextUtils.isEmpty(entTypeName)) {
                        entTypeTextView.setText(entTypeName);
                        entTypeTextView.setTag(entTypeId);
                    }
                    break;
                // Main-business result. categoryIds is replaced outright by the returned list, and
                // the names and custom texts are rebuilt from scratch.
                case 2:
                    businessTypes = data.getStringArrayListExtra("business_type");
                    categoryIds  = data.getStringArrayListExtra("businessIds");

                    businessOtherTypes=data.getStringArrayListExtra("business_Other_type");
                    businessOtherIds=data.getStringArrayListExtra("businessOtherIds");

                    industryNames="";
                    customMainBusiness="";
                    if (businessTypes != null) {
                        int len=businessTypes.size();
                        for(int i=0;i<len;i++){
                            // "其它" entries are skipped while joining. ["A","其它","B"] gives "A,"
                            // then "A,B", and ["A","其它"] gives "A,", which the check below trims
                            // to "A".
                            if(!businessTypes.get(i).equals("其它")){
                                if(i==len-1){
                                    industryNames +=businessTypes.get(i);
                                }else{
                                    industryNames +=businessTypes.get(i) +",";
                                }

                            }
                        }
                        if(industryNames.endsWith(",")){
                            industryNames=industryNames.substring(0, industryNames.length() - 1);
                        }
                    }
                    if(businessOtherTypes!=null){
                        int len2=businessOtherTypes.size();
                        for(int j=0;j<len2;j++){

                            // Custom entries are joined with commas, e.g. ["X","Y"] gives "X,Y",
                            // and stored for the CustomMainBusiness request field.
                            if(j==len2-1){
                                customMainBusiness +=businessOtherTypes.get(j);
                            }else{
                                customMainBusiness +=businessOtherTypes.get(j) +",";
                            }
                        }
                    }
                    // When both parts are present they are shown joined with a comma.
                    if(TextUtils.isEmpty(industryNames)&&TextUtils.isEmpty(customMainBusiness)){
                        mainBusinessTextView.setText("");
                    }else if(!TextUtils.isEmpty(industryNames)&&TextUtils.isEmpty(customMainBusiness)){
                        mainBusinessTextView.setText(industryNames);
                    }else if(TextUtils.isEmpty(industryNames)&&!TextUtils.isEmpty(customMainBusiness)){
                        mainBusinessTextView.setText(customMainBusiness);
                    }else if(!TextUtils.isEmpty(industryNames)&&!TextUtils.isEmpty(customMainBusiness)){
                        mainBusinessTextView.setText(industryNames+","+customMainBusiness);
                    }
                    break;
            }
        }
    }

    /**
     * The photo rows set pickTarget before opening the source dialog, because the upload reads it
     * later. The picker rows use request codes 0, 1 and 2, matching onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_business_license: //选择公司营业执照照片
                pickTarget = 2;
                showPhotoSourceDialog();
                break;
            case R.id.view_legaler_img1: //图片1
                pickTarget = 0;
                showPhotoSourceDialog();
                break;
            case R.id.view_legaler_img2: //照片2
                pickTarget = 1;
                showPhotoSourceDialog();
                break;
            case R.id.tv_submit: //提交
                submit();
                break;
            case R.id.view_area:
                AreaPickerDialog areaDialog = new AreaPickerDialog(mContext);
                // The dialog is shown before setArea prefills it with the current selection.
                areaDialog.show();

                areaDialog.setArea(province, city, district);
                areaDialog.setOnAreaSelectListener(new AreaPickerDialog.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(CodeValue prov, CodeValue cty, CodeValue dst) {
                        province = prov.name;
                        // A null entry or one with code "-1" is stored as an empty string rather
                        // than a name.
                        if (cty == null || "-1".equals(cty.code)) {
                            city = "";
                        } else {
                            city = cty.name;
                        }
                        if (dst == null || "-1".equals(dst.code)) {
                            district = "";
                        } else {
                            district = dst.name;
                        }
                        // The parts are joined with no separator, e.g. province "P", city "C" and
                        // an empty district display "PC".
                        areaTextView.setText(province + city + district);
                    }
                });
                break;
            case R.id.view_industry_type: //所属行业
                // Request code 0 returns the "industry_type" extras handled in case 0 of
                // onActivityResult.
                EnterpriseAddTypeActivity.start(this, "TYPE", "industry_type",0);
                break;
            case R.id.view_ent_type: //企业类别
                // Request code 1 returns the "ent_type" extras handled in case 1.
                EnterpriseAddTypeActivity.start(this, "TYPE", "ent_type",1);
                break;
            case R.id.view_main_business: // 主营业务
                // industryTypeName is set only by case 0 of onActivityResult, so the industry must
                // be picked on this screen before main business can be chosen.
                industryNames="";
                if(TextUtils.isEmpty(industryTypeName)){
                    ToastUtils.showToast(this,"请先选择行业类别");
                    return;
                }
                // The chosen industry id is passed along, and request code 2 routes the selection
                // to case 2 of onActivityResult.
                Intent intent=new Intent(this,MainBusinessActivity.class);
                intent.putExtra("INDUSTRY_TYPE_ID",industryTypeId);
                startActivityForResult(intent, 2);
                break;
        }
    }

}
