/*
 * Builds the general-settings screen: onICreate sets the layout, then initViews binds an
 * earpiece-mode switch and a clear-cache row. The switch starts from the value stored in
 * UserPreferences. Each toggle writes both that preference and the shared MessageAudioControl
 * instance, so the saved mode and the playback mode stay in step. The cache row shows the current
 * cache size and, once the user confirms a dialog, clears the cache and reports how much space was
 * freed.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.evtetia.bizim.R;

import com.custom.utils.CacheUtils;
import com.custom.utils.ToastUtils;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.session.audio.MessageAudioControl;
import com.ui.Callback;
import com.ui.ConfirmDialog;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.ItemEditSelect2;
import com.ui.widget.ItemSwitchView;

public class GeneralActivity extends UIActivity {
	/**
	 * Kept as a field so the confirm callback in clearCache can reset this row's displayed size
	 * after clearing.
	 */
	private ItemEditSelect2 clearCacheItem;

	private void initViews() {
		FcTitleTopBar titleTopBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleTopBar.setTitle("通用设置");
		titleTopBar.setOnLeftClick(new Callback() {
			@Override
			public void callback(Object... params) {
				finish();
			}
		});

		// 字体大小
		ItemEditSelect2 fontSizeItem = (ItemEditSelect2) findViewById(R.id.view_fontsize);
		fontSizeItem.setLabText("字体大小");
		fontSizeItem.setDelegate(new ItemEditSelect2.Select2Delegate() {
			@Override
			public void onSelected() {
			}
		});

		// 听筒模式
		ItemSwitchView earModeItem = (ItemSwitchView) findViewById(R.id.view_ear_mode);
		earModeItem.setLabText("听筒模式");
		earModeItem.setDelegate(new ItemSwitchView.ItemSwitchViewDelegate() {
			@Override
			public void onOpen() {
				setEarPhoneMode(true);
			}

			@Override
			public void onClose() {
				setEarPhoneMode(false);
			}
		});
		// Reading the stored value before any toggle makes the switch show the last saved mode
		// when the screen opens.
		boolean earPhoneMode = UserPreferences.isEarPhoneModeEnable();
		earModeItem.setSwitch(earPhoneMode);

		// 清除历史缓存
		clearCacheItem = (ItemEditSelect2) findViewById(R.id.view_clear_cache);
		clearCacheItem.setLabText("清除历史缓存");
		clearCacheItem.setContentText(CacheUtils.getCacheSize());

		clearCacheItem.setDelegate(new ItemEditSelect2.Select2Delegate() {
			@Override
			public void onSelected() {
				clearCache();
			}
		});

	}

	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_genaral);
		initViews();
	}

	/**
	 * Starts the screen with a plain intent and no extras, from any Context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, GeneralActivity.class);
		context.startActivity(intent);
	}

	// 听筒、扬声器模式设置
	private void setEarPhoneMode(boolean earPhoneMode) {
		// The preference keeps the choice for later sessions, while the audio-control call applies
		// it to playback at once, so both calls are needed.
		UserPreferences.setEarPhoneModeEnable(earPhoneMode);
		MessageAudioControl.getInstance(mContext).setEarPhoneModeEnable(
				earPhoneMode);
	}

	// 清除缓存
	private void clearCache() {
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
		confirmDialog.setMessage("会清除缓存的文件,确定清除吗?");
		confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// The size is read before clearing because afterwards it would no longer show what
				// was freed; the row is then set to a fixed zero label rather than read again.
				String clearSize = CacheUtils.getCacheSize();
				CacheUtils.clearCache();
				clearCacheItem.setContentText("0KB");
				ToastUtils.showToast(mContext, "您已经成功清除缓存!\n本次为您节省约"
						+ clearSize + "空间");
			}
		});
		confirmDialog.show();
	}
}
