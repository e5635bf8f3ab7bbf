package com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.utils.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ui.activity.ImageMagnifyActivity;
import com.ui.activity.LoginActivity;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.EmployeeDto;

/**
 * Shared view binding: avatars and images, an employee's name and intro, entry rows, the area
 * text, and the login prompt that guests get instead of an action.
 */
public class AvatarLoader {

    /**
     * An avatar; an empty URL shows the default avatar.
     */
    public static void loadAvatar(Context context, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            setDefaultAvatar(context, view);
        } else {
            ImageLoadManager.getInstance().display(url, view);
        }
    }

    public static void loadImage(Context context, ImageView view, String url) {
        ImageLoadManager.getInstance().display(url, view);
    }

    /**
     * An image decoded for the given size in pixels, e.g. a header background.
     */
    public static void loadImage(Context context, ImageView view, String url, int widthPx, int heightPx) {
        ImageLoadManager.getInstance();
        ImageLoader.getInstance().displayImage(url, view, new ImageSize(widthPx, heightPx));
    }

    public static void setDefaultAvatar(Context context, ImageView view) {
        view.setImageResource(R.drawable.avatar_def);
    }

    /**
     * The employee's name, and as intro its company and job title.
     */
    public static void setEmployeeInfo(EmployeeDto employee, TextView name, TextView intro) {
        if (employee == null) {
            name.setText("");
            intro.setText("");
            return;
        }
        String displayName = employee.Name;
        if (TextUtils.isEmpty(displayName) && employee.User != null) {
            displayName = employee.User.RealName;
        }
        name.setText(displayName == null ? "" : displayName);
        StringBuilder text = new StringBuilder();
        if (employee.Company != null && !TextUtils.isEmpty(employee.Company.Name)) {
            text.append(employee.Company.Name);
        }
        if (!TextUtils.isEmpty(employee.JobTitle)) {
            text.append(text.length() > 0 ? " " : "").append(employee.JobTitle);
        }
        intro.setText(text.toString());
    }

    /**
     * Fills an entry row (img_icon, tv_name, tv_content); the grey subtitle shows only when
     * showSubtitle is true.
     */
    public static void bindEntryView(View row, int iconRes, String title, String subtitle, boolean showSubtitle) {
        ((ImageView) row.findViewById(R.id.img_icon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.tv_name)).setText(title);
        TextView tips = (TextView) row.findViewById(R.id.tv_content);
        tips.setText(subtitle);
        tips.setTextColor(row.getResources().getColor(R.color.bg_black_20));
        tips.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Province, city and area joined by spaces; empty or null parts are left out.
     */
    public static String formatArea(String province, String city, String area) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{province, city, area}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        return text.toString();
    }

    public static void setButtonEnabled(Context context, TextView button, boolean enabled) {
        button.setEnabled(enabled);
        button.setBackgroundResource(enabled ? R.drawable.blue2blue_selector : R.drawable.gray2gray_selector);
    }

    /**
     * Tells a guest to log in first and offers the login screen.
     */
    public static void promptLogin(final Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("您还未登录，请先登录");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                LoginActivity.start(context);
            }
        });
        dialog.show();
    }

    /**
     * Opens the large view of an image (a portrait).
     */
    public static void showImage(Context context, String url) {
        Intent intent = new Intent(context, ImageMagnifyActivity.class);
        intent.putExtra("Image_Url", url);
        context.startActivity(intent);
    }

    /**
     * Copies an image picked from the gallery to CacheUtils.getTakePhotoPath(), the file the
     * camera writes too, so both results are read from one place.
     */
    public static void copyPickedImage(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(CacheUtils.getTakePhotoPath());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
