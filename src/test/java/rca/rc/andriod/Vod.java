package rca.rc.andriod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.Backend;
import rca.rc.android.util.Constants;

/** The VOD screens as a user reaches them: app start, the VOD tab, the panels it pushes. */
final class Vod {
    private Vod() {
    }

    /** A fresh user past the first-run guide on MainActivity, with these stored boxes and cloud account. */
    static MainActivity start(String stbs, String defaultStb, String openId) throws Exception {
        Backend.ensureRunning();
        for (String singleton : new String[] {"rca.rc.android.storage.StoragePreference:storagePreference",
                "rca.rc.android.panel.PanelManage:panelmgr"}) {
            String[] p = singleton.split(":");
            Field f = Class.forName(p[0]).getDeclaredField(p[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Constants.user_credentials = "";
        Constants.stbIds = null;
        Constants.defaultStbId = "";
        Constants.connectStbPlatform = "";
        Constants.uapOpenId = "";
        Constants.isPlaying = false;
        Constants.playVod = null;
        Constants.vodFilterList = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("rca_zhipin", 0).edit().clear()
                .putString("rca_piloted", "1").putString("store_stbs", stbs)
                .putString("store_default_stb_id", defaultStb).putString("connectStbPlatform", "3")
                .putString("uap_open_id", openId).commit();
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

    /** The VOD tab once its rows have arrived. */
    static DibbleActivity tab(MainActivity main) throws Exception {
        main.radio_button1.performClick();
        DibbleActivity tab = (DibbleActivity) main.getLocalActivityManager().getCurrentActivity();
        if (!Backend.until(() -> shown(tab).contains("周末脱口秀"), 8000)) {
            throw new AssertionError("the VOD tab shows " + shown(tab));
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the tab's last delayed step ends its round
        shown(tab);
        return tab;
    }

    /** Starts the activity the app last asked for (PanelManage.PushView). */
    static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts of the activity's screen (laid out on a 480x800 screen first), joined by '|'. */
    static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return texts(root);
    }

    /** The visible texts under the view, joined by '|'. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first TextView under the view showing this text. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first ListView under the view. */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A backend call of the test itself (what another device or the box would do), reply as text. */
    static String http(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
