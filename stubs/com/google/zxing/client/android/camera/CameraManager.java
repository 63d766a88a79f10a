// Stand-in for the camera manager of the ZXing Android app, which is not published as a library. The
// camera is a device: openDriver opens it with Camera.open() (a shadow camera under Robolectric), sets its
// preview size to the frame size and its preview format to NV21, and closeDriver releases it. The frames
// do not come from the camera: each requested preview frame is made from the image file named by the
// system property "camera.image" (read, decoded with BitmapFactory, converted to NV21) and delivered on a
// background thread as onPreviewFrame(data, camera); with no readable file set, no frame is delivered.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraManager {

    /** Time between two frames of a camera at 30 frames per second. */
    private static final long FRAME_INTERVAL_MS = 33;

    private Camera camera;
    private boolean previewing;
    private Camera.PreviewCallback pendingCallback;
    private byte[] frame;
    private Point resolution;

    public CameraManager(Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera device = Camera.open();
        if (device == null) {
            throw new IOException("No back-facing camera");
        }
        camera = device;
        Camera.Parameters parameters = camera.getParameters();
        if (loadFrame() != null) {
            parameters.setPreviewSize(resolution.x, resolution.y);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
        pendingCallback = null;
    }

    public synchronized void startPreview() {
        previewing = camera != null;
    }

    public synchronized void stopPreview() {
        previewing = false;
        pendingCallback = null;
    }

    /** The lamp is not switched. */
    public synchronized void setTorch(boolean newSetting) {
    }

    /** Nothing is drawn on the preview surface. */
    public synchronized void updatePreviewDisplayHolder(SurfaceHolder holder) {
    }

    /** The frame size (width, height), or null when no image is set. */
    public synchronized Point getCameraResolution() {
        loadFrame();
        return resolution;
    }

    /** Delivers one frame to the callback; a later request (null stops) replaces one not yet delivered. */
    public synchronized void requestPreviewFrame(final Camera.PreviewCallback callback) {
        pendingCallback = callback;
        if (callback == null || !previewing) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                byte[] data;
                Camera device;
                synchronized (CameraManager.this) {
                    if (pendingCallback != callback || !previewing || loadFrame() == null) {
                        return;
                    }
                    pendingCallback = null;
                    data = frame.clone();
                    device = camera;
                }
                callback.onPreviewFrame(data, device);
            }
        }).start();
    }

    /** Reads the image once and converts it to an NV21 frame of even width and height. */
    private byte[] loadFrame() {
        if (frame == null) {
            String path = System.getProperty("camera.image");
            Bitmap bitmap = null;
            try {
                byte[] file = Files.readAllBytes(Paths.get(path));
                bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
            } catch (IOException | RuntimeException e) {
                // No file set or not readable: no frame.
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth() & ~1;
            int height = bitmap.getHeight() & ~1;
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] nv21 = new byte[width * height * 3 / 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int color = argb[y * width + x];
                    int r = (color >> 16) & 0xff;
                    int g = (color >> 8) & 0xff;
                    int b = color & 0xff;
                    nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((y & 1) == 0 && (x & 1) == 0) {
                        // One V, U pair for each 2x2 block, after the Y plane.
                        int uv = width * height + (y / 2) * width + x;
                        nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    }
                }
            }
            frame = nv21;
            resolution = new Point(width, height);
        }
        return frame;
    }
}
