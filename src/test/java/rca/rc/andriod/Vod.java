package rca.rc.andriod;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;

import host.App;
import host.Backend;

/** The VOD screens as a user reaches them: app start with boxes stored, the VOD tab. */
final class Vod {
    private Vod() {
    }

    /** A fresh user past the first-run guide on MainActivity, with these stored (platform-3) boxes bound and cloud account. */
    static MainActivity start(String stbs, String defaultStb, String openId) throws Exception {
        MainActivity main = App.start("store_stbs", stbs, "store_default_stb_id", defaultStb,
                "connectStbPlatform", defaultStb.isEmpty() ? "" : "3", "uap_open_id", openId);
        Matcher box = Pattern.compile("\"id\":\"(\\d+)\"").matcher(stbs);
        while (box.find()) {
            BoxFlow.call("v3/stb/bind", "stb_id=" + box.group(1));
        }
        return main;
    }

    /** The VOD tab once its rows have arrived. */
    static DibbleActivity tab(MainActivity main) throws Exception {
        main.radio_button1.performClick();
        DibbleActivity tab = (DibbleActivity) main.getLocalActivityManager().getCurrentActivity();
        if (!Backend.until(() -> App.shown(tab).contains("周末脱口秀"), 8000)) {
            throw new AssertionError("the VOD tab shows " + App.shown(tab));
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the tab's last delayed step ends its round
        App.shown(tab);
        return tab;
    }
}
