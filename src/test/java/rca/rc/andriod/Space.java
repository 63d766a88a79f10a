package rca.rc.andriod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.Backend;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;

/** The app from its start to the "my space" tab, and the user's way on from there (test helper). */
final class Space {
    private Space() {
    }

    /** Starts the app with these stored prefs (key, value, ...) and opens the my-space tab. */
    static MySpaceActivity open(String... prefs) throws Exception {
        MainActivity main = start(prefs);
        main.radio_button2.performClick();
        return (MySpaceActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Starts the app with these stored prefs and waits for its config and device account. */
    static MainActivity start(String... prefs) throws Exception {
        Backend.ensureRunning();
        for (Object[] f : new Object[][] {{PanelManage.class, "panelmgr"}, {StoragePreference.class, "storagePreference"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Constants.uapOpenId = "";
        Constants.isbindcloud = "";
        Constants.user_credentials = "";
        Constants.defaultStbId = "";
        Constants.apiCollection = "";
        android.content.SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
                .getSharedPreferences("rca_zhipin", Context.MODE_PRIVATE).edit().putString("rca_piloted", "1");
        for (int i = 0; i < prefs.length; i += 2) {
            edit.putString(prefs[i], prefs[i + 1]);
        }
        edit.commit();
        // A device of its own, so the stand-in gives this test a fresh device account.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "dev" + System.nanoTime());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Backend.until(() -> shadowOf(welcome).peekNextStartedActivity() != null, 5000);
        MainActivity main = (MainActivity) follow();
        until(() -> !Constants.user_credentials.isEmpty() && Constants.apiCollection.startsWith("http://wasu.cloud"));
        return main;
    }

    /** Apply from the tab: phone, password twice; returns the sign-up screen on its SMS code page. */
    static Activity signUpTo(MySpaceActivity space, String phone) throws Exception {
        click(space, R.id.myspace_apply);
        Activity reg = follow();
        type(reg, R.id.uap_reg_tel_uname, phone);
        click(reg, R.id.uap_reg_tel_submit);
        type(reg, R.id.uap_reg_passwd_pwd, "pw" + phone);
        type(reg, R.id.uap_reg_passwd_pwd2, "pw" + phone);
        click(reg, R.id.uap_register_next);
        until(() -> ((ViewFlipper) reg.findViewById(R.id.uap_reg_viewflipper)).getDisplayedChild() == 2);
        return reg;
    }

    /** Signs a new phone number up through the screens; back on the tab, past its one-time guide. */
    static String signUp(MySpaceActivity space) throws Exception {
        String phone = newPhone();
        Activity reg = signUpTo(space, phone);
        type(reg, R.id.uap_tel_identifycode, smsCode(phone));
        click(reg, R.id.uap_register_next);
        until(reg::isFinishing);
        resume(space);
        click(space, R.id.myspace_guide_bt);
        return phone;
    }

    /** Starts the activity the app asked for last, as the system would. */
    static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", next != null);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen comes back to the front when the one above it closes. */
    static void resume(Activity a) {
        new android.app.Instrumentation().callActivityOnResume(a);
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", Backend.until(condition, 8000));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Whether a visible view under root shows this text. */
    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The last code the stand-in's "SMS gateway" printed for this phone number: its log file, or the lines it serves. */
    static String smsCode(String phone) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "rc-backend.log");
        String log = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        if (!log.contains("uap " + phone)) { // a stand-in this test run did not start
            log = http("GET", "http://media.example/_log", null);
        }
        Matcher m = Pattern.compile("uap " + phone + " \\w+ code (\\d+)").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** A plain request to the stand-in (for state a test needs that other jobs make); the reply body. */
    static String http(String method, String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** A phone number no earlier run has used. */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }
}
