package com.netease.nim.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the NetEase IM UI kit's PickerContract: the result an album screen returns, both ways. */
public class PickerContract {
    private static final String EXTRA_PHOTO_LIST = "photo_list";
    private static final String EXTRA_IS_ORIGINAL = "is_original";

    /** The result data for the chosen photos. */
    public static Intent makeDataIntent(List<PhotoInfo> photos, boolean isOriginal) {
        return new Intent().putExtra(EXTRA_PHOTO_LIST, new ArrayList<>(photos)).putExtra(EXTRA_IS_ORIGINAL, isOriginal);
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        List<PhotoInfo> photos = data == null ? null : (List<PhotoInfo>) data.getSerializableExtra(EXTRA_PHOTO_LIST);
        return photos != null ? photos : new ArrayList<PhotoInfo>();
    }
}
