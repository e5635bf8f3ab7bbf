// Replacement for the decode handler of the ZXing scanner code the app embedded
// (com.zxing.decoding; no registry serves it): asks the camera for preview frames and decodes each
// with zxing core until one holds a barcode, which goes to the capture screen. The plain decode misses
// some clean codes; a frame it finds nothing in is read again as a pure barcode.
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ui.activity.MipcaActivityCapture;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;

    private final MipcaActivityCapture activity;
    private final MultiFormatReader    reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> pureHints = new EnumMap<>(DecodeHintType.class);
    private boolean                    running;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given every format zxing knows is tried.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        pureHints.putAll(hints);
        pureHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        running = true;
        CameraManager.get().requestPreviewFrame(this, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running || message.what != DECODE) {
            return;
        }
        Bitmap frame = (Bitmap) message.obj;
        Result result = decode(frame);
        if (result != null) {
            running = false;
            activity.handleDecode(result, frame);
        } else {
            CameraManager.get().requestPreviewFrame(this, DECODE);
        }
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            try {
                return new MultiFormatReader().decode(bitmap, pureHints);
            } catch (ReaderException notFound) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }

    public void quitSynchronously() {
        running = false;
        removeMessages(DECODE);
    }
}
