package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's default shadows fake TabHost and TabActivity, so the tabs' activities never start.
 * These shadows let the framework's tab code run, and start each tab's activity the way the
 * host starts any activity, so its screen is embedded in the tab content; as the framework does, a tab
 * switch pauses the tab left and resumes the one chosen, and the host's pause and resume reach its current tab.
 */
public class RealTabs {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivityManager {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> current;
        private boolean resumed;

        /** As the framework's: while the host is resumed, the tab left pauses first, then the one chosen resumes. */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> left = current;
            current = started.get(id);
            if (resumed && left != null && left != current) {
                left.pause();
            }
            if (current == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                shadowOf(current.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                started.put(id, current);
            }
            if (resumed && left != current) {
                current.resume();
            }
            return current.get().getWindow();
        }

        /** The host resumes (ActivityGroup.onResume): so does its current tab. */
        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (current != null) {
                current.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (current != null) {
                current.pause();
            }
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }
    }
}
