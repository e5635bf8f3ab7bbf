// Replacement for the camera driver of the ZXing scanner code the app embedded (com.zxing.camera;
// no registry serves it). There is no camera device here: the lens sees whatever picture the host
// puts in front of it (setFrame). While the driver is open, each preview-frame request hands the
// next such picture, once, to the decoder's handler.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private SurfaceHolder previewHolder;
    private Bitmap        frame;
    private Handler       previewHandler;
    private int           previewMessage;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        previewHolder = holder;
        deliver();
    }

    public synchronized void closeDriver() {
        previewHolder = null;
        previewHandler = null;
    }

    /**
     * The picture in front of the lens; it becomes the next preview frame.
     */
    public synchronized void setFrame(Bitmap picture) {
        frame = picture;
        deliver();
    }

    /**
     * Asks for one preview frame, sent to handler as message (obj: the frame's Bitmap).
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        previewHandler = handler;
        previewMessage = message;
        deliver();
    }

    private void deliver() {
        if (previewHolder != null && previewHandler != null && frame != null) {
            previewHandler.obtainMessage(previewMessage, frame).sendToTarget();
            previewHandler = null;
            frame = null;
        }
    }
}
