package rca.rc.andriod;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowCamera;

import host.App;
import host.Backend;
import rca.rc.android.util.Constants;

/** The set-top box screens: the backend as the app's user calls it, and the camera the scanner reads. */
final class BoxFlow {
    static final String API = "http://rc.remote-api.example/api/";

    private BoxFlow() {
    }

    /** Calls the stand-in backend as the app's user: GET when body is null, else a form POST. */
    static String call(String path, String body) {
        String auth = "user_credentials=" + Constants.user_credentials;
        return App.http(body == null ? "GET" : "POST", API + path + (body == null ? "?" + auth : ""), body == null ? null : auth + "&" + body);
    }

    /** The phone's back camera (landscape frames) sees a white picture with the QR code of the text (none for null) in its middle. */
    static void cameraSees(String text) throws Exception {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean black = qr != null && x >= 240 && x < 400 && y >= 160 && y < 320 && qr.get(x - 240, y - 160);
                image.setRGB(x, y, black ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("camera.image", file.getPath());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** On the scanner: the preview surface appears, the camera check passes, the user taps to start. */
    static void startScan(Activity scanner) throws Exception {
        App.surfaceCreated((SurfaceView) scanner.findViewById(R.id.preview_view));
        View start = scanner.findViewById(R.id.start_scan_layout);
        Backend.until(() -> start.getVisibility() == View.VISIBLE, 4000);
        start.performClick();
    }
}
