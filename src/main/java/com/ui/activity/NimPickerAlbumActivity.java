package com.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出设备上的图片，选中后返回 PickerContract 的数据
 */
public class NimPickerAlbumActivity extends UIActivity {
    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_black_list);
        boolean multi = getIntent().getBooleanExtra("muti_select_mode", false);
        limit = multi ? getIntent().getIntExtra("muti_select_size_limit", 9) : 1;
        FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        topBar.setRightTxtTitle("完成", "相册");
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... p) {
                finish();
            }
        });
        topBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... p) {
                done();
            }
        });
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, paths));
    }

    private void done() {
        List<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i)) {
                PhotoInfo photo = new PhotoInfo();
                photo.setAbsolutePath(paths.get(i));
                photos.add(photo);
            }
        }
        if (photos.isEmpty() || photos.size() > limit) {
            ToastUtils.showToast(mContext, "请选择1到" + limit + "张图片");
            return;
        }
        setResult(RESULT_OK, PickerContract.makeDataIntent(photos, false));
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
