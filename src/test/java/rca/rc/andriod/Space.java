package rca.rc.andriod;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.App;
import host.Backend;
import rca.rc.android.util.Constants;

/** The app from its start to the "my space" tab, and the user's way on from there (test helper). */
final class Space {
    private Space() {
    }

    /** Starts the app with these stored prefs (key, value, ...) and opens the my-space tab. */
    static MySpaceActivity open(String... prefs) throws Exception {
        MainActivity main = start(prefs);
        return (MySpaceActivity) App.tab(main, main.radio_button2);
    }

    /** Starts the app with these stored prefs and waits for its config and device account. */
    static MainActivity start(String... prefs) throws Exception {
        MainActivity main = App.start(prefs);
        until(() -> !Constants.user_credentials.isEmpty() && Constants.apiCollection.startsWith("http://wasu.cloud"));
        return main;
    }

    /** Apply from the tab: phone, password twice; returns the sign-up screen on its SMS code page. */
    static Activity signUpTo(MySpaceActivity space, String phone) throws Exception {
        click(space, R.id.myspace_apply);
        Activity reg = App.next();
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
        App.resume(space.getParent());
        click(space, R.id.myspace_guide_bt);
        return phone;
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

    /** The last code the stand-in's "SMS gateway" printed for this phone number: its log file, or the lines it serves. */
    static String smsCode(String phone) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "rc-backend.log");
        String log = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        if (!log.contains("uap " + phone)) { // a stand-in this test run did not start
            log = App.http("GET", "http://media.example/_log", null);
        }
        Matcher m = Pattern.compile("uap " + phone + " \\w+ code (\\d+)").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** A phone number no earlier run has used. */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }
}
