/*
 * Backs the new-message notification settings screen. Toggles for notifications, sound and
 * vibration write the StatusBarNotificationConfig stored in UserPreferences, mirror the value into
 * UserSession where it applies, and push the config to NIMClient. The no-disturb row opens
 * NimNoDisturbActivity with request code 1. Its OK result updates the down-time fields, the toggle
 * and the row label. onICreate builds the rows first and then fills the no-disturb label from the
 * stored config.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.evtetia.bizim.R;

import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.ui.Callback;
import com.ui.UserSession;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect2;
import com.ui.widget.ItemSwitchView;

public class NewsNoticeActivity extends UIActivity {

    private ItemEditSelect2 noDisturbItem;
    /**
     * Current no-disturb label. It is shown in the row and passed to NimNoDisturbActivity when
     * that row is tapped.
     */
    private String noDisturbText;

    private void initViews() {

        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("新消息通知");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        ItemSwitchView viewShowNews = (ItemSwitchView) findViewById(R.id.view_show_news);
        viewShowNews.setLabText("接收新消息通知");
        viewShowNews.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                setNotificationEnabled(true);
            }
            @Override
            public void onClose() {
                setNotificationEnabled(false);
            }
        });
        // The notifications switch starts from the stored notification toggle.
        viewShowNews.setSwitch(UserPreferences.getNotificationToggle());

        ItemSwitchView viewShowDetail = (ItemSwitchView) findViewById(R.id.view_show_detail);
        viewShowDetail.setLabText("通知显示消息详情");
        viewShowDetail.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
            }
            @Override
            public void onClose() {
            }
        });


        noDisturbItem = (ItemEditSelect2) findViewById(R.id.view_no_disturb);
        noDisturbItem.setLabText("功能消息免打扰");
        // Cleared here and filled by updateNoDisturbText, which onICreate calls after initViews
        // assigns this field.
        noDisturbItem.setContentText("");
        noDisturbItem.setDelegate(new ItemEditSelect2.Select2Delegate() {
            @Override
            public void onSelected() {
                // Request code 1 is the code that onActivityResult routes to
                // handleNoDisturbResult.
                NimNoDisturbActivity.startForResult(NewsNoticeActivity.this, UserPreferences.getStatusConfig(),noDisturbText,1);
            }
        });

        ItemSwitchView viewShowVoice = (ItemSwitchView) findViewById(R.id.view_voice);
        viewShowVoice.setLabText("声音");
        viewShowVoice.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                setRing(true);
            }
            @Override
            public void onClose() {
                setRing(false);
            }
        });
        // The sound and vibration switches start from the UserSession flags, which setRing and
        // setVibrate keep in step with the config.
        viewShowVoice.setSwitch(UserSession.isRingEnabled());

        ItemSwitchView viewShowVibration = (ItemSwitchView) findViewById(R.id.view_vibration);
        viewShowVibration.setLabText("震动");
        viewShowVibration.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
                setVibrate(true);
            }
            @Override
            public void onClose() {
                setVibrate(false);
            }
        });
        viewShowVibration.setSwitch(UserSession.isVibrateEnabled());

        ItemSwitchView viewShowCircle = (ItemSwitchView) findViewById(R.id.view_circle);
        viewShowCircle.setLabText("商友圈动态通知");
        viewShowCircle.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
            @Override
            public void onOpen() {
            }
            @Override
            public void onClose() {
            }
        });

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewsNoticeActivity.class));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_news_notice);
        initViews();
        updateNoDisturbText();
    }

    /**
     * Example: checked with a start of 22:00 and an end of 08:00 labels the row "22:00到08:00" and
     * stores both times. Unchecked labels it setting_close and clears both times to null. The
     * toggle is saved in UserPreferences and in the config, and the updated config is then stored
     * and pushed to NIMClient.
     */
    private void handleNoDisturbResult(Intent data) {
        boolean isChecked = data.getBooleanExtra("EXTRA_ISCHECKED",false);
        noDisturbText = getString(R.string.setting_close);

        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (isChecked) {
            config.downTimeBegin = data.getStringExtra("EXTRA_START_TIME");
            config.downTimeEnd = data.getStringExtra("EXTRA_END_TIME");
            noDisturbText = String.format("%s到%s", config.downTimeBegin, config.downTimeEnd);
        } else {
            config.downTimeBegin = null;
            config.downTimeEnd = null;
        }
        noDisturbItem.setContentText(noDisturbText);

        UserPreferences.setDownTimeToggle(isChecked);

        config.downTimeToggle = isChecked;
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    private void setVibrate(boolean isChecked) {
        // Reads, modifies and writes back the stored config, mirrors the flag into UserSession,
        // and pushes the config to NIMClient. setRing follows the same steps for the ring flag.
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.vibrate = isChecked;
        UserPreferences.setStatusConfig(config);
        UserSession.setVibrateEnabled(isChecked);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    private void updateNoDisturbText() {
        // A missing config or an off toggle shows setting_close. Otherwise an empty start or end
        // time falls back to time_from_default or time_to_default inside the same "from到to"
        // format.
        if (UserPreferences.getStatusConfig() == null || !UserPreferences.getStatusConfig().downTimeToggle) {
            noDisturbText = getString(R.string.setting_close);
        } else {
            String from = UserPreferences.getStatusConfig().downTimeBegin;
            String to = UserPreferences.getStatusConfig().downTimeEnd;
            noDisturbText = String.format("%s到%s",
                    TextUtils.isEmpty(from) ? getString(R.string.time_from_default) : from,
                    TextUtils.isEmpty(to) ? getString(R.string.time_to_default) : to);
        }
        noDisturbItem.setContentText(noDisturbText);
    }

    private void setRing(boolean isChecked) {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.ring = isChecked;
        UserPreferences.setStatusConfig(config);
        UserSession.setRingEnabled(isChecked);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    private void setNotificationEnabled(boolean enabled) {
        UserPreferences.setNotificationToggle(enabled);
        // An exception from toggleNotification is only printed. The preference set on the line
        // above keeps the new value either way.
        try {
            NIMClient.toggleNotification(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so handleNoDisturbResult only reads extras from an OK
        // result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 1:
                handleNoDisturbResult(data);
                break;
        }

    }
}
