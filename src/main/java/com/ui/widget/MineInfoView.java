/*
 * A profile header that inflates item_mine_info into itself and shows an avatar, a name line, an
 * intro line, a status image, a more arrow and a category image. Callers bind data through
 * bindEmployee or bindEmployeeWithMember. Both load the avatar through AvatarLoader and install a
 * new avatar click listener on each call. Taps on the header area and on the avatar go to one
 * optional delegate through two separate callbacks.
 */
package com.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.AvatarLoader;

public class MineInfoView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private MineInfoViewDelegate delegate;
    private ImageView imgHead, imgStatus, imgMore,imgCategory;
    private TextView tvName, tvIntro;
    private View infoView;


    public MineInfoView(Context context) {
        super(context);
        init(context);
    }

    public MineInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_mine_info, this);
        infoView = view.findViewById(R.id.view_mine_info);
        imgHead = (ImageView) view.findViewById(R.id.img_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);
        imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
        imgMore = (ImageView) view.findViewById(R.id.img_more);
        imgCategory = (ImageView) view.findViewById(R.id.img_category);
        view.findViewById(R.id.view_mine_info).setOnClickListener(this);

    }

    /**
     * Exposed so callers can set the category picture; no method here changes it.
     */
    public ImageView getImgCategory() {
        return imgCategory;
    }
    public void setMyBackColor(int color){
        infoView.setBackgroundColor(color);
    }
    /**
     * Only the two text lines change colour. The colour is read from the resources of the context
     * saved in init.
     */
    public void setColorWhite(){
        tvName.setTextColor(context.getResources().getColor(R.color.text_white));
        tvIntro.setTextColor(context.getResources().getColor(R.color.text_white));
    }

    public void setImgMoreVisiable(boolean visible) {
        if (visible) {
            imgMore.setVisibility(View.VISIBLE);
        } else {
            imgMore.setVisibility(View.GONE);
        }
    }



    public void setDelegate(MineInfoViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * With a null employee nothing changes, including the old avatar listener. With a portrait
     * URL, the same suffixed URL is loaded and later passed to onPortraitClick. Without a User or
     * a URL, the default avatar is shown and the delegate receives an empty string.
     */
    public void bindEmployee(final EmployeeDto employee) {
        if (employee != null) {
            final MemberV1_1Dto user = employee.User;
            if (user != null && !TextUtils.isEmpty(user.PortraitUrl)) {
                AvatarLoader.loadImage(this.context, imgHead, user.PortraitUrl + "?imageView2/1/w/100/h/100");
                imgHead.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onPortraitClick(user.PortraitUrl + "?imageView2/1/w/100/h/100");
                        }
                    }
                });
            } else {
                imgHead.setImageResource(R.drawable.avatar_def);
                imgHead.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onPortraitClick("");
                        }
                    }
                });
            }
            // The name is written first; then the employee and both text views go to
            // AvatarLoader.setEmployeeInfo, so whatever that helper writes replaces this text.
            tvName.setText(employee.Name);
            if (employee != null) {
                AvatarLoader.setEmployeeInfo(employee, tvName, tvIntro);
            }
        }
    }

    /**
     * Text comes from the employee and the picture from the member, and each step is skipped when
     * its argument is null, so a null member leaves the previous picture in place.
     */
    public void bindEmployeeWithMember(EmployeeDto employee, final MemberV1_1Dto member) {
        if (employee != null) {
            AvatarLoader.setEmployeeInfo(employee, tvName, tvIntro);
        }
        if (member != null) {
            if (!TextUtils.isEmpty(member.PortraitUrl)) {
                // The image loads from the suffixed URL, but the listener below passes the bare
                // PortraitUrl, whereas bindEmployee passes the suffixed one.
                AvatarLoader.loadImage(this.context, imgHead, member.PortraitUrl + "?imageView2/1/w/100/h/100");
            } else {
                imgHead.setImageResource(R.drawable.avatar_def);
            }
        }
        // The listener is replaced even when member is null, so a tap after this call reaches only
        // this listener. Without a URL, it reports an empty string.
        if (member != null && !TextUtils.isEmpty(member.PortraitUrl)) {
            imgHead.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onPortraitClick(member.PortraitUrl);
                    }
                }
            });
        } else {
            imgHead.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onPortraitClick("");
                    }
                }
            });
        }
    }

    public void setImgStatusVisiable(boolean visible) {
        if (visible) {
            imgStatus.setVisibility(View.VISIBLE);
        } else {
            imgStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (delegate == null) {
            return;
        }
        // Only view_mine_info registers this listener; avatar taps are handled by the listeners
        // set in the bind methods.
        switch (view.getId()) {
            case R.id.view_mine_info:
                delegate.onInfoClick();
                break;

            default:
                break;
        }
    }

    public interface MineInfoViewDelegate {
        public void onInfoClick();

        public void onPortraitClick(String url);
    }

}
