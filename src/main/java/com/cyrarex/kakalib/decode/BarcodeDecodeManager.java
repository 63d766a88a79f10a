package com.cyrarex.kakalib.decode;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Decodes NV21 preview frames with ZXing, one at a time on a background thread, and reports every
 * step to the callback on the main looper. Only the Y plane is read. In bar mode a copy of the crop
 * turned by 90 degrees is tried as well, because a 1D barcode held upright lies across the
 * landscape frame and a luminance source cannot be rotated.
 */
public class BarcodeDecodeManager {

    private static final List<BarcodeFormat> QR_FORMATS = Arrays.asList(BarcodeFormat.QR_CODE);
    private static final List<BarcodeFormat> BAR_AND_QR_FORMATS = Arrays.asList(BarcodeFormat.QR_CODE,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39);

    // One worker that goes away when idle.
    private final Executor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Raised by cancelAllDecodeTask; a task queued under an older value reports nothing.
    private volatile int generation;

    public void decodeYuvImage(YuvImage yuvImage, final Rect crop,
            final BarcodeDecodeCallback<DecodeResult> callback, final KakaDecode.KaKaDecodeSupportType type) {
        final byte[] data = yuvImage.getYuvData();
        final int width = yuvImage.getWidth();
        final int height = yuvImage.getHeight();
        final int taskGeneration = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (taskGeneration != generation) {
                    return;
                }
                report(taskGeneration, callback, null, null);
                try {
                    report(taskGeneration, callback, decode(data, width, height, crop, type), null);
                } catch (Exception e) {
                    report(taskGeneration, callback, null, e);
                }
            }
        });
    }

    public void cancelAllDecodeTask() {
        generation++;
    }

    /** Posts decodeFailed for an error, decodeSuccess for a result, decodeStart when both are null. */
    private void report(final int taskGeneration, final BarcodeDecodeCallback<DecodeResult> callback,
            final DecodeResult result, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (taskGeneration != generation) {
                    return;
                }
                if (error != null) {
                    callback.decodeFailed(error);
                } else if (result != null) {
                    callback.decodeSuccess(result);
                } else {
                    callback.decodeStart();
                }
            }
        });
    }

    /**
     * Decodes the crop (clamped to the frame; null means the whole frame) of the NV21 frame data.
     * Throws NotFoundException when no code is found.
     */
    public static DecodeResult decode(byte[] data, int width, int height, Rect crop,
            KakaDecode.KaKaDecodeSupportType type) throws NotFoundException {
        int left = 0;
        int top = 0;
        int right = width;
        int bottom = height;
        if (crop != null) {
            left = Math.max(0, Math.min(crop.left, width));
            top = Math.max(0, Math.min(crop.top, height));
            right = Math.max(left, Math.min(crop.right, width));
            bottom = Math.max(top, Math.min(crop.bottom, height));
        }
        int cropWidth = right - left;
        int cropHeight = bottom - top;
        boolean withBar = type == KakaDecode.KaKaDecodeSupportType.KaKaDecodeSupportTypeBarAndQRCode;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, withBar ? BAR_AND_QR_FORMATS : QR_FORMATS);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false))));
            return toDecodeResult(result, left, top, cropWidth, cropHeight, false);
        } catch (NotFoundException e) {
            if (!withBar) {
                throw e;
            }
        }
        // Turned a quarter clockwise: pixel (x, y) of the copy is pixel (y, cropHeight - 1 - x) of the crop.
        byte[] turned = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropWidth; y++) {
            for (int x = 0; x < cropHeight; x++) {
                turned[y * cropHeight + x] = data[(top + cropHeight - 1 - x) * width + left + y];
            }
        }
        reader.reset();
        Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(turned, cropHeight, cropWidth, 0, 0, cropHeight, cropWidth, false))));
        return toDecodeResult(result, left, top, cropWidth, cropHeight, true);
    }

    /** The bounding box of the result points in frame pixels; the whole crop when there are none. */
    private static DecodeResult toDecodeResult(Result result, int left, int top, int cropWidth, int cropHeight,
            boolean turned) {
        DecodeResult decodeResult = new DecodeResult();
        decodeResult.strCode = result.getText();
        decodeResult.type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? 1 : 0;
        float minX = cropWidth, minY = cropHeight, maxX = 0, maxY = 0;
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            minX = 0;
            minY = 0;
            maxX = cropWidth;
            maxY = cropHeight;
        } else {
            for (ResultPoint point : points) {
                float x = turned ? point.getY() : point.getX();
                float y = turned ? cropHeight - 1 - point.getX() : point.getY();
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }
        decodeResult.x = left + (int) minX;
        decodeResult.y = top + (int) minY;
        decodeResult.width = (int) (maxX - minX);
        decodeResult.height = (int) (maxY - minY);
        return decodeResult;
    }
}
