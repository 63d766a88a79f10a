/*
 * Fills global statics when the process starts: the application context, the CPU core count and
 * version name in Constants, and the window manager, and sets up the analytics agent. The context
 * must be assigned first, because getVersionName reads it. The activity, hashActivity and dataList
 * fields are never assigned here.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rca.rc.android.model.LiveListDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class MyApplication extends Application {

    public static Activity activity;
    public static Context context;//应用上下文
    public static Hashtable<Activity, Activity> hashActivity = null;
    public static WindowManager windows = null;
    public static ArrayList<List<LiveListDO>> dataList = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because getVersionName depends on it.
        context = (Context) this;
        Constants.core_num = Tools.getNumCores();
        Constants.version = getVersionName();
        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(this);
        windows = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onTerminate() {
        MyLog.Loge("onTerminate", getClass().getName());
        super.onTerminate();
    }

    /**
     * Static but reads context, so it works only after onCreate has run; it returns "" when the
     * package lookup fails.
     */
    public static String getVersionName() {
        PackageManager manager;
        String vn = "";
        try {
            manager = context.getPackageManager();
            PackageInfo info;
            info = manager.getPackageInfo(context.getPackageName(), 0);
            vn = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vn;
    }
}
