package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the NetEase IM UI kit's CropImageActivity: shows the centre crop of an image (square,
 * or outputX by outputY when both are given), and on OK writes it as JPEG to the output file and
 * returns RESULT_OK; Cancel or Back returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private static final String EXTRA_SRC_FILE = "src-file";
    private static final String EXTRA_OUTPUT_X = "outputX";
    private static final String EXTRA_OUTPUT_Y = "outputY";
    private static final String EXTRA_FILE_PATH = "file-path";
    private Bitmap cropped;

    public static void startForFile(Activity activity, String srcFile, int outputX, int outputY, String outputFile,
                                    int requestCode) {
        Intent intent = new Intent(activity, CropImageActivity.class)
                .putExtra(EXTRA_SRC_FILE, srcFile).putExtra(EXTRA_OUTPUT_X, outputX)
                .putExtra(EXTRA_OUTPUT_Y, outputY).putExtra(EXTRA_FILE_PATH, outputFile);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap src = BitmapFactory.decodeFile(intent.getStringExtra(EXTRA_SRC_FILE));
        if (src == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropped = crop(src, intent.getIntExtra(EXTRA_OUTPUT_X, 0), intent.getIntExtra(EXTRA_OUTPUT_Y, 0));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setImageBitmap(cropped);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        root.addView(buttons);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(getIntent().getStringExtra(EXTRA_FILE_PATH));
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setContentView(root);
    }

    private void save(String outputFile) {
        try (OutputStream out = new FileOutputStream(outputFile)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, outputFile));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The largest centred part with the aspect of outputX:outputY (square when not given), scaled to that size. */
    private static Bitmap crop(Bitmap src, int outputX, int outputY) {
        boolean sized = outputX > 0 && outputY > 0;
        float aspect = sized ? (float) outputX / outputY : 1f;
        int w = src.getWidth();
        int h = src.getHeight();
        if (w > h * aspect) {
            w = Math.round(h * aspect);
        } else {
            h = Math.round(w / aspect);
        }
        Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        return sized ? Bitmap.createScaledBitmap(part, outputX, outputY, true) : part;
    }
}
