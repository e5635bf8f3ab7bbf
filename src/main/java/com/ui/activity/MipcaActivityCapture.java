/*
 * Runs a barcode scan screen: it opens the camera, lets CaptureActivityHandler decode frames, and
 * acts on each decoded text. The camera is opened either straight from onResume, when the preview
 * surface already exists, or later from surfaceCreated; hasSurface records which case applies.
 * onPause stops the handler and closes the camera driver, so every resume opens the camera again.
 * A decoded text that is a valid URL opens a web page. Any other text is tried as a user QR code:
 * type 0 opens a friend card, and the screen then closes after one second.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.QrUserString;

import com.custom.utils.AppLog;
import com.custom.utils.NetworkUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.TopTitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ui.ApiHelper2;
import com.ui.Callback;
import com.ui.QrUserCodec;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class MipcaActivityCapture extends UIActivity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera only after the camera driver opens. onPause sets it back to null.
     * getHandler exposes it, and handleResultString uses it to post work.
     */
    private CaptureActivityHandler handler;
    /**
     * True from surfaceCreated until surfaceDestroyed. onResume reads it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * onResume resets this field and characterSet to null. They are handed to the
     * CaptureActivityHandler constructor when initCamera creates a handler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the ringer mode. Both initBeepSound and playBeepAndVibrate
     * check it.
     */
    private boolean playBeep;
    private boolean vibrate;

    private ViewfinderView viewfinderView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MipcaActivityCapture.class));
    }


    /**
     * If openDriver throws an IOException or RuntimeException, the method returns before any
     * handler exists, so no decoding starts. The null check keeps one handler per resume cycle,
     * because onPause clears it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    /**
     * Example routing: a string accepted by isValidUrl goes to UIWebActivity and this screen
     * finishes. Otherwise decodeUserQr runs. A null result shows the raw text as a toast. A
     * non-null result opens a friend card only for type 0, but schedules finish for every type. An
     * exception from decoding or opening the card shows the raw text through a posted toast.
     */
    private void handleResultString(final String resultString) {
        if (NetworkUtils.isValidUrl(resultString)) {
            UIWebActivity.start(mContext, resultString);
            finish();
        } else {
            try {
                AppLog.logTest("resultString:" + resultString);
                QrUserString qs = QrUserCodec.decodeUserQr(resultString);
                if (qs == null) {
                    showToast(resultString);
                } else {
                    if (qs.type == 0) {
                        ApiHelper2.openFriendCard(mContext, mHandler, qs.data.userId);
                    }
                    // The finish is delayed by 1000 ms on the decode handler and is scheduled
                    // whatever the QR type is.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(resultString);
                    }
                });
            }
        }
    }

    private void showToast(String toastString) {
        ToastUtils.showToast(mContext, toastString);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_capture);
        // Must run before any CameraManager.get() call, which happens in initCamera and onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        TopTitleBar lineTop = (TopTitleBar) findViewById(R.id.lineTop);
        lineTop.setTitle("扫一扫");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... params) {
                finish();
            }
        });

        // No surface exists yet, so the first onResume registers the surface callback instead of
        // opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and frees the beep player that initBeepSound created.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the handler before the driver closes, then drops it, so that initCamera builds a
        // new one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface outlived the pause, the camera opens at once. Otherwise this activity
        // waits for surfaceCreated. The push-buffer type is set for camera preview surfaces.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(MipcaActivityCapture.this.AUDIO_SERVICE);
        // Any ringer mode other than normal turns the beep off. Vibration stays enabled either
        // way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera only once per surface, even if this callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will register for a new surfaceCreated instead of opening the camera
        // on a dead surface.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Called with each decoded result. It resets the inactivity timer and gives beep and vibration
     * feedback before routing. An empty or null text only shows the not-supported toast.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = obj.getText();
        if (TextUtils.isEmpty(resultString)) {
            showToast(getString(R.string.qrcode_not_support));
        } else {
            handleResultString(resultString);
        }
    }

    /**
     * Builds the player once, and only while playBeep is true. It streams the raw beep resource at
     * 0.1 volume. On IOException the player reference is set to null, so playBeepAndVibrate skips
     * the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Makes the volume keys control the music stream, which is the stream the beep plays
            // on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Length of the scan-feedback vibration in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
