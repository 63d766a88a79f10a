package rca.rc.andriod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import host.Backend;
import rca.rc.android.util.Constants;

/** The set-top box screens as a user reaches them: app start, the tabs, the panels they push. */
final class BoxFlow {
    static final String API = "http://rc.remote-api.example/api/";

    private BoxFlow() {
    }

    /** A fresh user (registered by the live tab, no boxes) past the first-run guide, on MainActivity. */
    static MainActivity startMain() throws Exception {
        Backend.ensureRunning();
        // Singletons outlive a test's application: drop them, and the Constants the box screens rely on.
        for (String singleton : new String[] {"rca.rc.android.storage.StoragePreference.storagePreference",
                "rca.rc.android.panel.PanelManage.panelmgr"}) {
            int dot = singleton.lastIndexOf('.');
            Field f = Class.forName(singleton.substring(0, dot)).getDeclaredField(singleton.substring(dot + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
        Constants.user_credentials = "";
        Constants.defaultStbId = "";
        Constants.connectStbName = "";
        Constants.connectStbPlatform = "";
        Constants.stbIds = null;
        Constants.stbNames = null;
        Constants.config = null;
        Constants.stbUnbindAll = false;
        Constants.isStbConnected = false;
        Constants.isStbCanceled = false;
        Constants.qrcode = "";
        Constants.nickName = "";
        // A new device, so the live tab registers a new user.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
        RuntimeEnvironment.getApplication().getSharedPreferences("rca_zhipin", 0).edit().clear()
                .putString("rca_piloted", "1").commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent main = null;
        for (int i = 0; i < 60 && main == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            main = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Backend.until(() -> !Constants.user_credentials.isEmpty(), 5000);
        return activity;
    }

    /** Taps a tab button and returns the tab's activity. */
    static Activity tab(MainActivity main, View button) throws InterruptedException {
        button.performClick();
        Backend.until(() -> false, 300);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Starts the activity the app asked for last (PanelManage.PushView and the like), waiting for it. */
    static Activity next() throws Exception {
        Backend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen comes back to the front, as when the screens above it close. */
    static void resume(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
    }

    /** The visible texts under the view, each followed by '|'. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Calls the stand-in backend as the app's user: GET when body is null, else a form POST. */
    static String call(String path, String body) throws Exception {
        String auth = "user_credentials=" + Constants.user_credentials;
        HttpURLConnection c = (HttpURLConnection) new URL(API + path + (body == null ? "?" + auth : "")).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((auth + "&" + body).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone has a back camera that sees a white picture with the QR code of the text (none for null). */
    static void cameraSees(String text) throws Exception {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Inside the part of the frame the scanner decodes.
                boolean black = qr != null && x >= 105 && x < 265 && y >= 55 && y < 215 && qr.get(x - 105, y - 55);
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
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        View start = scanner.findViewById(R.id.start_scan_layout);
        Backend.until(() -> start.getVisibility() == View.VISIBLE, 4000);
        start.performClick();
    }
}
