/*
 * Shows comments in a RecyclerView through the LoadMoreAdapter base, with loading more switched
 * off. onCreateDataViewHolder inflates the row, makes the adapter the click listener of the row,
 * name and content views, and tags each of them with its holder. onBindDataViewHolder then stores
 * the comment and its position in that holder. onClick reads the holder back from the clicked
 * view's tag and forwards the data and position to the OnCommentActionListener method picked by
 * the view id, so setListener must be called before clicks do anything.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;

import com.ui.LoadMoreAdapter;

import java.util.List;

public class CommentAdapter extends LoadMoreAdapter {
    private OnCommentActionListener listener;
    public CommentAdapter(List items) {
        super(items);
        // Set after super(items) returns, so it replaces whatever value the base constructor left.
        loadMoreEnabled = false;
    }

    @Override
    public int getDataViewType(int position) {
        // Only one data row type, so every comment uses the item_comment layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        CommentHolder holder = new CommentHolder(view);
        // Listeners and tags are attached once per created holder. onClick finds the holder
        // through the tag, and each bind refreshes the holder's data and position, so a recycled
        // row reports the item it shows now.
        holder.itemLayout.setOnClickListener(this);
        holder.itemLayout.setTag(holder);
        holder.senderName.setOnClickListener(this);
        holder.senderName.setTag(holder);
        holder.contentText.setOnClickListener(this);
        holder.contentText.setTag(holder);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is expected to hold EmployeeTalkCommentDto objects; any other type throws
        // ClassCastException here.
        EmployeeTalkCommentDto comment = (EmployeeTalkCommentDto) items.get(position);
        CommentHolder commentHolder = (CommentHolder) holder;
        commentHolder.data = comment;
        // Position at bind time, handed to the listener callbacks in onClick.
        commentHolder.position = position;

        // A reply shows the bare sender name and puts the reply marker, the replied-to sender and
        // the content into the content text, each in its own colour. String.valueOf turns a null
        // name or content into the text "null" instead of throwing. A plain comment puts the colon
        // after the sender name instead.
        if(comment.ReplyTo != null){
            // user text is escaped so it cannot inject markup
            Spanned content = Html.fromHtml("<font  color=\"#31373e\">回复</font> <font  color=\"#3c4ea0\">" + TextUtils.htmlEncode(String.valueOf(comment.ReplyTo.Sender.Name)) + "：</font> <font  color=\"#31373e\">" + TextUtils.htmlEncode(String.valueOf(comment.Content)) + "</font>");
            commentHolder.senderName.setText(comment.Sender.Name);
            commentHolder.contentText.setText(content);
        }
        else{
            commentHolder.senderName.setText(comment.Sender.Name + "：");
            commentHolder.contentText.setText(comment.Content);
        }
    }

    public void setListener(OnCommentActionListener listener){
        this.listener = listener;
    }

    public interface OnCommentActionListener{
        void onNameClick(Object data, int position);
        void onDetailClick(Object data, int position);
        void onItemClick(Object data, int position);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if(this.listener != null){
            CommentHolder holder = (CommentHolder) v.getTag();
            EmployeeTalkCommentDto comment = (EmployeeTalkCommentDto) holder.data;
            // The view id picks the callback; the three ids match the three views wired in
            // onCreateDataViewHolder.
            switch (v.getId()){
                case R.id.tv_name:
                    this.listener.onNameClick(holder.data, holder.position);
                    break;
                case R.id.view_item:
                    this.listener.onItemClick(holder.data, holder.position);
                    break;
                case R.id.tv_detail:
                    this.listener.onDetailClick(holder.data, holder.position);
                    break;
            }
        }
    }

    /**
     * Keeps the three clickable views plus the bound item and position that onClick passes on.
     */
    protected class CommentHolder extends RecyclerView.ViewHolder{
        View itemLayout;
        TextView senderName;
        TextView contentText;
        Object data;
        int position;

        public CommentHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_detail);
            senderName = (TextView) itemView.findViewById(R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.view_item);
        }
    }
}
