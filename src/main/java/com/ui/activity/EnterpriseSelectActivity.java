/*
 * Shows three entry rows, two for creating a company and one for joining, and routes taps on them
 * to the matching screen. initView fills each row's title, tip text, tip colour and icon through
 * the same child ids, and makes this activity the click listener for every row. onClick then tells
 * the rows apart only by the container's view id.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.ui.widget.FcTitleTopBar;

public class EnterpriseSelectActivity extends UIActivity {

    private FcTitleTopBar mTopBar;

    private void initView() {
        mTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        mTopBar.setTitle("创建或加入公司");
        mTopBar.setLeftImg(0);

        // Each row is searched through its own container view, so the same three child ids serve
        // every row. The reassignments further down set the same values again.
        int tvName, tvTips, ivLogo;

        View viewCreate = findViewById(R.id.view_create);
        tvName = R.id.tv_name;
        tvTips = R.id.tv_content;
        ivLogo = R.id.img_icon;
        ((TextView) viewCreate.findViewById(tvName)).setText("创建公司");
        TextView tv_tips = (TextView) viewCreate.findViewById(tvTips);
        tv_tips.setVisibility(View.VISIBLE);
        tv_tips.setText("(拥有营业执照入口)");
        // The tip colour is read from resources with getColor, using the same bg_black_20 colour
        // for all three rows.
        tv_tips.setTextColor(getResources().getColor(R.color.bg_black_20));
        ImageView iv_icon = (ImageView) viewCreate.findViewById(ivLogo);
        iv_icon.setImageResource(R.mipmap.icon_company_new_green);
        viewCreate.setOnClickListener(this);

        View viewCreateTwo=findViewById(R.id.view_create_two);
        tvName = R.id.tv_name;
        tvTips = R.id.tv_content;
        ivLogo = R.id.img_icon;
        ((TextView) viewCreateTwo.findViewById(tvName)).setText("创建公司");
        TextView tv_tips_two = (TextView) viewCreateTwo.findViewById(tvTips);
        tv_tips_two.setVisibility(View.VISIBLE);
        tv_tips_two.setText("(暂无营业执照入口)");
        tv_tips_two.setTextColor(getResources().getColor(R.color.bg_black_20));
        ImageView iv_icon_two = (ImageView)viewCreateTwo.findViewById(ivLogo);
        iv_icon_two.setImageResource(R.mipmap.icon_company_new_blue);
        viewCreateTwo.setOnClickListener(this);

        View viewJoinEntry = findViewById(R.id.view_join);
        tvName = R.id.tv_name;
        tvTips = R.id.tv_content;
        ivLogo = R.id.img_icon;
        ((TextView) viewJoinEntry.findViewById(tvName)).setText("加入公司(员工)");
        TextView tvJoinTips = (TextView) viewJoinEntry.findViewById(tvTips);
        tvJoinTips.setVisibility(View.VISIBLE);
        tvJoinTips.setText("(员工使用入口)");
        tvJoinTips.setTextColor(getResources().getColor(R.color.bg_black_20));
        ImageView iv_join_icon = (ImageView) viewJoinEntry.findViewById(ivLogo);
        iv_join_icon.setImageResource(R.mipmap.icon_company_join_orange);
        viewJoinEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three containers registered in initView reach this switch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.view_join:
                EnterpriseSearchActivity.start(mContext);
                break;
            case R.id.view_create:
                EnterpriseCreateActivity.start(mContext);
                break;
            // Opens the same create screen as view_create, but adds the extra tag=no_license. That
            // extra is the only difference between the two create paths here.
            case R.id.view_create_two:
                Intent intent=new Intent(mContext,EnterpriseCreateActivity.class);
                intent.putExtra("tag","no_license");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_select);
        initView();
    }
}
