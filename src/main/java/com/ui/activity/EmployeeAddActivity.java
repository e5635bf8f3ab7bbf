/*
 * Invites a new employee or rebinds an existing one to a member account. onCreate reads the edit
 * flag and an optional EmployeeDto from the intent, then initViews labels the three shared input
 * rows and prefills them. The related user is picked on AccountSearchActivity and comes back
 * through onActivityResult, which stores the member and puts its id in the relevance row's tag.
 * submit checks the name, the job title and that tag. It then posts JSON either as an employee
 * invite in add mode or as a createEmployee call with mode RelEmployee in edit mode. On success
 * the caller gets RESULT_OK and the screen closes.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.UserSession;
import com.ui.Callback;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemSwitchView;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeAddActivity extends UIActivity {

    /**
     * The tag on this view, not its text, holds the id of the linked user; submit treats an empty
     * tag as nothing chosen.
     */
    private TextView relevanceText;
    private EditText nameEdit,jobTitleEdit;

    private ItemSwitchView switchView;
    /**
     * Mirrors the switch state and is kept in sync by the delegate set at the end of initViews;
     * only updateEmployee sends it.
     */
    private boolean showInCompanySite=false;

    /**
     * Chooses the screen title, which request submit sends, and whether the employee's current
     * user is shown.
     */
    private boolean isEditMode;
    private EmployeeDto employee;

    private final int REQUEST_CODE = 100;
    /**
     * Stays null until a member comes back from the search screen. In add mode the tag is set only
     * by such a pick, so addEmployee can read its Id once submit's tag check has passed.
     */
    private MemberV1_1Dto selectedMember;

    private void initViews(){
        TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);

        FcTitleTopBar titleTopBar=(FcTitleTopBar)findViewById(R.id.lineTop);
        if (isEditMode){
            titleTopBar.setTitle("重新绑定");
            tvSubmit.setText("重新绑定");
        }else {
            titleTopBar.setTitle("添加员工");
        }

        titleTopBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        View viewPosition=findViewById(R.id.view_position);
        ((TextView)viewPosition.findViewById(R.id.tv_lab)).setText("职位");
        jobTitleEdit = (EditText)viewPosition.findViewById(R.id.edt_content);
        jobTitleEdit.setHint("必填");

        View viewName=findViewById(R.id.view_name);
        ((TextView)viewName.findViewById(R.id.tv_lab)).setText("显示名字");
        nameEdit = (EditText)viewName.findViewById(R.id.edt_content);
        nameEdit.setHint("必填");

        View viewRelevance=findViewById(R.id.view_relevance);
        ((TextView)viewRelevance.findViewById(R.id.tv_lab)).setText("关联用户");
        relevanceText=(TextView)viewRelevance.findViewById(R.id.tv_content);
        relevanceText.setHint("必选");
        // An empty tag marks that no user is linked yet, which submit rejects.
        relevanceText.setTag("");
        viewRelevance.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);



        switchView=(ItemSwitchView)findViewById(R.id.view_employee_setting);
        switchView.setLabText("对外公开员工信息");
        // Starts closed; edit mode below may switch it on from the employee.
        switchView.setSwitchClose();

        // Name and job title are prefilled from any passed employee, but the linked user and
        // switch state are prefilled only in edit mode.
        if(employee!=null){
            jobTitleEdit.setText(employee.JobTitle);
            nameEdit.setText(employee.Name);
            if(employee.User!=null&&isEditMode){
                relevanceText.setText(employee.User.PhoneNumber);
                relevanceText.setTag(employee.User.Id);
                switchView.setSwitch(employee.IsShowInCompanySite);
                // Assigned directly because the delegate that would otherwise track it is attached
                // only after this point.
                showInCompanySite = employee.IsShowInCompanySite;
            }
        }

        switchView.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                showInCompanySite=true;
            }

            @Override
            public void onClose() {
                showInCompanySite=false;
            }
        });

    }

    /**
     * Always launches in edit mode. Add mode comes from any launch that omits is_edit_extra, since
     * onCreate defaults it to false.
     */
    public static void start(Activity activity, EmployeeDto employee, int requestCode){
        Intent intent = new Intent(activity, EmployeeAddActivity.class);
        intent.putExtra("is_edit_extra",true);
        intent.putExtra("employee_extra",employee);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Checks run in order and stop at the first failure with a toast: an empty name, then an empty
     * job title, then no linked user. Whitespace-only input counts as empty after trim.
     */
    private void submit(){
        String name=nameEdit.getText().toString().trim();
        String jobTitle=jobTitleEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)){
            ToastUtils.showToast(mContext,"姓名必填");
            return;
        }
        if (TextUtils.isEmpty(jobTitle)){
            ToastUtils.showToast(mContext,"职位必填");
            return;
        }
        if (TextUtils.isEmpty((String)relevanceText.getTag())){
            ToastUtils.showToast(mContext,"关联用户必选");
            return;
        }

        if (isEditMode){
            updateEmployee(name,jobTitle);
        }
        else {
            addEmployee(name, jobTitle);
        }
    }

    public void updateEmployee(String name,String jobTitle){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", employee.Id);
            // An employee that already has a user sends that user's id unless another member was
            // picked. An employee without one reaches here only after a pick, because submit()
            // required a non-empty tag.
            if (selectedMember==null&&employee.User!=null&&isEditMode){
                jsonObject.put("UserId", employee.User.Id);
            }else {
                jsonObject.put("UserId", this.selectedMember.Id);
            }
            jsonObject.put("IsShowInCompanySite", this.showInCompanySite);
            // The edit uses the same createEmployee endpoint, and this mode value marks the
            // request as a rebind.
            jsonObject.put("mode", "RelEmployee");
            jsonObject.put("CompanyId", UserSession.getCompanyId());
            jsonObject.put("Name", name);
            jsonObject.put("JobTitle", jobTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(mContext,false);
        ApiRequests.createEmployee(jsonObject.toString(),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener(){
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object response) {
                        // Dismisses the dialog through the handler and reports RESULT_OK so the
                        // caller's onActivityResult sees success, then closes this screen.
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(mContext,"修改绑定成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }

    public void addEmployee(String name,String jobTitle){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CompanyId", UserSession.getCompanyId());
            jsonObject.put("UserId", this.selectedMember.Id);
            // The message puts the current company's brand name between book-title marks ahead of
            // the invite text.
            jsonObject.put("InviteMsg", "《" + UserSession.getCompany(UserSession.getCompanyId()).BrandName+ "》" + "创始人邀请你加入公司");
            jsonObject.put("Name", name);
            jsonObject.put("JobTitle", jobTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(mContext,false);
        ApiRequests.sendEmployeeInvites(jsonObject.toString(),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener(){
                    @Override
                    public void onResult(HttpResult result) {

                    }

                    @Override
                    public void onResult(Object response) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        ToastUtils.showToast(mContext,"添加职员成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the previous selection and tag untouched.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case REQUEST_CODE:
                selectedMember=(MemberV1_1Dto)data.getSerializableExtra("member_extra");
                // A member without a real name is shown by phone number: a RealName of "" displays
                // PhoneNumber instead. The tag gets the id either way.
                if (TextUtils.isEmpty(selectedMember.RealName)){
                    relevanceText.setText(selectedMember.PhoneNumber);
                }else {
                    relevanceText.setText(selectedMember.RealName);
                }
                relevanceText.setTag(selectedMember.Id);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.view_relevance:
                // The search screen's result comes back to onActivityResult under REQUEST_CODE.
                AccountSearchActivity.startForResult(this,REQUEST_CODE);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_add);

        // Extras must be read before initViews, which uses isEditMode and employee to set titles
        // and prefill fields.
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra("is_edit_extra",false);
        if (intent.hasExtra("employee_extra")){
            employee = (EmployeeDto) intent.getSerializableExtra("employee_extra");
        }

        initViews();
    }
}
