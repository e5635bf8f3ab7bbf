/*
 * RecyclerView adapter for notifications. Each row is filled from a NotificationDto whose comment
 * payload is turned into an EmployeeTalkCommentDto. The row shows the comment sender's name,
 * avatar, job title and relative time, then the reply text. Below that it shows a summary of the
 * post that was commented on, either its first image and the image count or its text. The holder
 * is the tag of the row view, so clicks pass the bound notification and its position to the
 * listener.
 */
package com.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;
import cc.evtetia.bizim.model.NotificationDto;
import cc.evtetia.bizim.model.Talk;

import com.ui.AvatarLoader;
import com.ui.DateUtils;
import com.ui.LoadMoreAdapter;
import com.ui.ModelConverter;

import java.util.List;

/**
 * 通知 展示 列表适配器
 */
public class NoticeAdapter extends LoadMoreAdapter {

    private OnItemClickListener listener;

    public NoticeAdapter(List items) {
        super(items);
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        NoticeViewHolder holder = new NoticeViewHolder(view);
        holder.viewItem.setOnClickListener(this);
        // Set once at creation, since the holder object stays tied to this view for life; the data
        // and position on it are refreshed on each bind.
        holder.viewItem.setTag(holder);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationDto data = (NotificationDto) items.get(position);
        NoticeViewHolder vh = (NoticeViewHolder) holder;
        // Set before the type check, so clicks report the notification even for types that fill
        // nothing in the row.
        vh.data = data;
        vh.position = position;

        // Employee and company talk comments fill the row alike. For any other type, nothing is
        // bound here.
        if ("PublishEmployeeTalkComment".equals(data.Type)){
            EmployeeTalkCommentDto
            dto = ModelConverter.toEmployeeTalkComment(data.ExtInfos.RelObj);
            bindCommentItem(context,dto,vh);
        }else if ("PublishCompanyTalkComment".equals(data.Type)){
            bindCommentItem(context, ModelConverter.toEmployeeTalkComment(data.ExtInfos.RelObj), vh);
        }
    }

    /**
     * 绑定评论
     */
    private void bindCommentItem(Context context, EmployeeTalkCommentDto comment, NoticeViewHolder holder) {
        // A null comment leaves the row as it was, with no field cleared.
        if (comment != null) {
            EmployeeDto user = comment.Sender;
            bindUserInfo(context,holder, user, comment.CreatedTime);

            // The sender name falls back to an empty string, so the reply line then starts with
            // "回复你:" alone.
            String userName = user != null ? user.Name : "";
            // The name and the comment content are spliced into HTML markup unescaped, so any
            // markup in them is rendered.
            holder.tvDetail.setText(Html.fromHtml("<font  color=\"#3c4ea0\">" + userName + "</font> <font " +
                    " color=\"#31373e\"> 回复你: " + comment.Content + "</font>"));

            if (comment.Talk != null){
                // The post's own sender is passed here, not the comment sender, so the summary
                // line names the post's author.
                bindTalkInfo(context, holder,comment.Talk,comment.Talk.Sender);
            } else {
                // Both fields are cleared when there is no post, so a recycled row does not show a
                // summary from an earlier notification.
                holder.imgContent.setVisibility(View.GONE);
                holder.tvDesc.setText("");
            }
        }
    }

    /**
     * 绑定基本的用户信息
     */
    private void bindUserInfo(Context context, NoticeViewHolder holder,EmployeeDto user,String time){
        // With a null user, the name is cleared, the default avatar is shown and the intro shows only the time.
        if (user != null) {
            // 名字
            String userName = user.Name;
            holder.tvName.setText(userName);
            // 头像
            AvatarLoader.setDefaultAvatar(context, holder.imgHead);
            if (user.User != null) {
                AvatarLoader.loadAvatar(context, holder.imgHead, user.User.PortraitUrl);
            }
            // 职位和时间
            if (TextUtils.isEmpty(user.JobTitle)) {
                // With no job title the intro starts with four spaces. For example, "Engineer"
                // gives "Engineer    " followed by the relative time, while an empty title gives "
                // " followed by the time.
                holder.tvIntro.setText("    " +  DateUtils.formatRelativeTime(time));
            } else {
                holder.tvIntro.setText(user.JobTitle + "    " +  DateUtils.formatRelativeTime(time));
            }
        } else {
            holder.tvName.setText("");
            AvatarLoader.setDefaultAvatar(context, holder.imgHead);
            holder.tvIntro.setText("    " +  DateUtils.formatRelativeTime(time));
        }
    }



    /**
     * 绑定TalkInfo
     */
    private void bindTalkInfo(Context context, NoticeViewHolder holder,Talk talk,EmployeeDto user){
        if (talk != null) {
            Spanned talkDesc = null;
            // 用户名
            String userName = user != null?user.Name:"";
            // 内容
            if (talk.Images != null && !talk.Images.isEmpty()) {
                // Set to visible here because an earlier bind of this row may have hidden the
                // image.
                holder.imgContent.setVisibility(View.VISIBLE);
                AvatarLoader.loadImage(context, holder.imgContent, talk.Images.get(0).OriginalPath);
                talkDesc = Html.fromHtml("<font  color=\"#3c4ea0\">" + userName + ":</font> <font  color=\"#31373e\">上传了"+talk.Images.size()+"张图片到动态</font>");
            } else {
                holder.imgContent.setVisibility(View.GONE);
                talkDesc = Html.fromHtml("<font  color=\"#3c4ea0\">" + userName + ":</font> <font  color=\"#31373e\">" + talk.Content + "</font>");
            }
            // 内容
            holder.tvDesc.setText(talkDesc);
        }
    }


    /**
     * Holds every view of the row together with the last bound notification and position, which
     * onClick reads back from the tag.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        public NoticeViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView.findViewById(R.id.item_view);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_intro);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            // The reply view and the summary layout are looked up, but this adapter never binds
            // them.
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            llySynopsis = (LinearLayout) itemView.findViewById(R.id.lly_dynamic_synopsis);
            imgContent = (ImageView) itemView.findViewById(R.id.img_content);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }

        View viewItem;// 基本
        public ImageView imgHead;// 头像
        public TextView tvName;// 名称
        public TextView tvIntro;// 简介
        public TextView tvDetail;// 详情
        public TextView tvReply;// 回复按钮
        public LinearLayout llySynopsis;// 缩略布局
        public ImageView imgContent;// 动态-图片或视频缩略图
        public TextView tvDesc;// 动态-描述或评论内容

        public int position;
        public Object data;
    }

    /**
     * item  点击事件监听器
     */
    public static interface OnItemClickListener {
        public void onItemClick(Object o, int position);
    }

    /**
     * 设置 item 点击事件监听器
     */
    public void setOnItemClickListener(NoticeAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored. Only the whole row view is registered, so its
        // id is the only case that reaches the listener.
        if (listener != null) {
            NoticeAdapter.NoticeViewHolder vh = (NoticeAdapter.NoticeViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.item_view:
                    listener.onItemClick(vh.data, vh.position);
                    break;
                default:
                    break;
            }

        }
    }


}
