/*
 * Shows the detail of a talk comment notice and lets the user send a reply. The notice arrives as
 * either an EmployeeTalkCommentDto or a CompanyTalk extra. onICreate reads the extras and finds
 * the views, then loadContent turns a CompanyTalk into the comment shape so that one bindComment
 * fills the sender, talk text, images, comment list and reply line. Pressing send calls
 * submitReply for an employee talk comment or submitComment for a company talk. Both build the
 * same JSON body and close the page on success.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;
import cc.evtetia.bizim.model.Talk;

import com.custom.utils.ToastUtils;
import com.ui.AvatarLoader;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.DateUtils;
import com.ui.HttpResult;
import com.ui.ImageManager;
import com.ui.ModelConverter;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.CommentAdapter;
import com.ui.adapter.ImageAdapter;
import com.ui.widget.FcTitleTopBar;
import com.w4lle.library.NineGridlayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends UIActivity {
    private ImageView headImage;
    private TextView nameText;
    private TextView introText;
    private TextView detailText;

    private NineGridlayout imageGrid;

    private RecyclerView commentList;
    private View commentView;
    private EditText commentEdit;

    /**
     * Whichever of these is non-null decides how the page is filled and which request send makes.
     * When both are set, talkComment takes precedence.
     */
    private EmployeeTalkCommentDto talkComment;
    private CompanyTalk companyTalk;

    /**
     * Read from UserSession at creation and sent as SenderId.
     */
    private String userId;

    private void initViews() {
        FcTitleTopBar topbar = (FcTitleTopBar) this.findViewById(R.id.lineTop);
        topbar.setTitle("详情");
        topbar.setOnLeftClick(new Callback() {

            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        commentView = findViewById(R.id.view_conment);
        commentEdit = (EditText) commentView.findViewById(R.id.edt_content);
        // The send button inside the comment bar reports to onClick below.
        commentView.findViewById(R.id.tv_send).setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.img_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        introText = (TextView) findViewById(R.id.tv_intro);
        detailText = (TextView) findViewById(R.id.tv_detail);

        commentList = (RecyclerView) findViewById(R.id.recycler_comment);

        imageGrid = (NineGridlayout) findViewById(R.id.ngrid_layout);
    }

    /**
     * The extra key must match the one that onICreate reads, and the talk travels as a
     * Serializable.
     */
    public static void startForCompanyTalk(Context context, CompanyTalk talk) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("CompanyTalk_extra", talk);
        context.startActivity(intent);
    }

    /**
     * The default avatar is set first, so it stays when employee.User is null. The intro reads job
     * title, four spaces, then the relative time, and without a title the four spaces still lead.
     * A null employee leaves these views unchanged.
     */
    private void bindSender(Context context, EmployeeDto employee, String bindTime) {
        if (employee != null) {
            nameText.setText(employee.Name);
            AvatarLoader.setDefaultAvatar(context, headImage);
            if (employee.User != null) {
                AvatarLoader.loadAvatar(context, headImage, employee.User.PortraitUrl);
            }

            if (TextUtils.isEmpty(employee.JobTitle)) {
                introText.setText("    " + DateUtils.formatRelativeTime(bindTime));
            } else {
                introText.setText(employee.JobTitle + "    " + DateUtils.formatRelativeTime(bindTime));
            }
        }
    }

    public static void startForComment(Context context, EmployeeTalkCommentDto talk) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("TalkComment_extra", talk);
        context.startActivity(intent);
    }

    /**
     * The nine-grid is shown only when the talk has at least one image. A null talk changes
     * nothing.
     */
    private void bindTalk(Context context, Talk talk, EmployeeDto employee) {
        if (talk != null) {
            detailText.setText(talk.Content);
            if (talk.Images != null && !talk.Images.isEmpty()) {
                imageGrid.setVisibility(View.VISIBLE);
                ImageAdapter imageAdapter = new ImageAdapter(context, talk.Images);
                imageGrid.setAdapter(imageAdapter);
            } else {
                imageGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new adapter and layout manager are attached on each call, and the list is hidden when
     * there are no comments.
     */
    private void bindComments(Context context, List<EmployeeTalkCommentDto> comments) {
        if (comments != null && !comments.isEmpty()) {
            commentList.setVisibility(View.VISIBLE);
            CommentAdapter commentAdapter = new CommentAdapter(comments);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            commentList.setLayoutManager(layoutManager);
            commentList.setAdapter(commentAdapter);
        } else {
            commentList.setVisibility(View.GONE);
        }
    }

    /**
     * Blank or whitespace-only text shows a toast and sends nothing. A JSONException is only
     * printed, and the request still goes out with the fields already put. Only the Object
     * callback reacts, showing a toast and closing the page.
     */
    private void submitComment(String id, String replyId) {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(mContext, "回复内容不能为空");
            return;
        }
     // Add talkId and replyTo
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SenderId", userId);
            jsonObject.put("TalkId", id);
            jsonObject.put("ReplyToId", replyId);
            jsonObject.put("Content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.createCompanyTalkComment(jsonObject.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult hr) {
            }

            @Override
            public void onResult(Object obj) {
                ToastUtils.showToast(mContext, "提交成功");
                finish();
            }
        }));      
    }

    private void loadContent() {
        if (talkComment != null) {
            bindComment(mContext, talkComment);
        } else if (companyTalk != null) {
            // A company talk comment notice carries the comment, the same fields as a reply.
            bindComment(mContext, ModelConverter.toEmployeeTalkComment(companyTalk));
        }
    }

    private void bindComment(Context context, EmployeeTalkCommentDto talkComment) {
        if (talkComment != null) {
            EmployeeDto sender = talkComment.Sender;
            bindSender(context, sender, talkComment.CreatedTime);

            // The talk is bound first, so the reply text below replaces its content.
            if (talkComment.Talk != null) {
                bindTalk(context, talkComment.Talk, talkComment.Talk.Sender);
                bindComments(context, talkComment.Talk.Comments);
            }

            // The name defaults to an empty string, so the HTML still builds when there is no
            // sender.
            String name = "";
            if (sender != null) {
                name = sender.Name;
            }
            // The sender's name is set in one colour, followed by the "回复你:" label and the comment
            // content in another.
            detailText.setText(Html.fromHtml("<font  color=\"#3c4ea0\">" 
                    + name + "</font>"
                    + " <font  color=\"#31373e\"> 回复你: "
                            + talkComment.Content + "</font>"));
        }
    }

    /**
     * Works like submitComment but posts through createEmployeeTalkComment.
     */
    private void submitReply(String id, String replyId) {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(mContext, "回复内容不能为空");
            return;
        }
        // Add talkId and replyTo
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SenderId", userId);
            jsonObject.put("TalkId", id);
            jsonObject.put("ReplyToId", replyId);
            jsonObject.put("Content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.createEmployeeTalkComment(jsonObject.toString(), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult hr) {
            }

            @Override
            public void onResult(Object obj) {
                ToastUtils.showToast(mContext, "提交成功");
                finish();
            }
        }));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.tv_send:
            if (talkComment != null) {
                // TalkId names the talk, and the notice's own Id is the one replied to; the
                // company path takes the same two fields from CompanyTalk.
                submitReply(talkComment.TalkId, talkComment.Id);
            } else if (companyTalk != null) {
                submitComment(companyTalk.TalkId, companyTalk.Id);
            }
            break;
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        // The extras are read before initViews and loadContent, and the views are found before
        // loadContent binds data into them.
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        this.asyncImageLoader = ImageManager.createLoader(mContext);

        userId = UserSession.getUserId();

        Intent intent = getIntent();
        if (intent.hasExtra("TalkComment_extra")) {
            talkComment = (EmployeeTalkCommentDto) intent.getSerializableExtra("TalkComment_extra");
        }
        if (intent.hasExtra("CompanyTalk_extra")) {
            companyTalk = (CompanyTalk) intent.getSerializableExtra("CompanyTalk_extra");
        }
        initViews();
        loadContent();
    }
}
