/*
 * Shows the session member's account name and phone number and leads to screens that change them.
 * onICreate loads the member from UserSession before initView, because initView reads it. When the
 * name is blank, the account row opens AccountEditActivity for a result. onActivityResult then
 * stores the returned "name_extra" in the member and locks the row through showAccountName. The
 * phone row always opens PhoneResetActivity, whether a number is shown or not.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.MemberV1_1Dto;

import com.ui.Callback;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect2;

public class AccountsActivity extends UIActivity
{
    /**
     * Must equal the literal case 100 in onActivityResult. There the parameter of the same name
     * hides this field, so the switch compares the incoming code.
     */
    private final int requestCode = 100;
    private MemberV1_1Dto member;

    /**
     * Both rows are found in initView; showAccountName later changes accountItem.
     */
    private ItemEditSelect2 accountItem, phoneItem;

    private void initView()
    {
        FcTitleTopBar line = (FcTitleTopBar) findViewById(R.id.lineTop);
        line.setTitle("账号管理");
        line.setOnLeftClick(new Callback()
        {

            @Override
            public void callback(Object... params)
            {
                finish();
            }
        });

        accountItem = (ItemEditSelect2) findViewById(R.id.view_account);
        accountItem.setLabText("账号");
        // A non-empty name makes the row read-only at once; only a missing or empty name leaves it
        // tappable.
        if(member != null && !TextUtils.isEmpty(member.UserName))
        {
           showAccountName();
        }
        else
        {
            accountItem.setContentText("");
            accountItem.setDelegate(new ItemEditSelect2.Select2Delegate()
            {

                @Override
                public void onSelected()
                {
                    AccountEditActivity.startForResult(AccountsActivity.this, requestCode);
                }
            });
        }
        accountItem.setImgIconResource(R.mipmap.icon_zhanghao);

        phoneItem = (ItemEditSelect2) findViewById(R.id.view_phone);
        phoneItem.setLabText("手机");
        // A null member or a blank number shows an empty row, but the phone delegate below is
        // still attached.
        if(member != null && !TextUtils.isEmpty(member.PhoneNumber))
        {
            phoneItem.setContentText(member.PhoneNumber);
        }
        else
        {
            phoneItem.setContentText("");
        }
        phoneItem.setImgIconResource(R.mipmap.icon_shoujiji);

        phoneItem.setDelegate(new ItemEditSelect2.Select2Delegate()
        {

            @Override
            public void onSelected()
            {
                // 手机认证
                PhoneResetActivity.start(mContext);
            }
        });
    }

    public static void start(Context context)
    {
        Intent starter = new Intent(context, AccountsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Needs a non-null member. It hides the more icon and removes the delegate, so a name can be
     * set only once from this screen.
     */
    private void showAccountName()
    {
        accountItem.setContentText(member.UserName);
        accountItem.setImgMoreVisible(false);
        accountItem.setDelegate(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                // Only the account editor uses this code. Under RESULT_OK, AccountEditActivity
                // always sends an Intent with "name_extra", so data is not null here.
                case 100:
                    String account = data.getStringExtra("name_extra");
                    // Written to the member object held here, so later reads of this field see the
                    // new name.
                    member.UserName = account;
                    showAccountName();
                    break;
            }
        }
    }

    @Override
    protected void onICreate(Bundle savedInstanceState)
    {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        // Must run before initView, which reads member for both rows.
        member = UserSession.getMember();
        initView();
    }
}
