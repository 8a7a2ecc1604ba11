package com.norsavan.yuein.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.norsavan.yuein.service.PushService;
import com.norsavan.yuein.util.AppUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the app's live screens, the running PushService and the app context. The list is
 * read from the network thread while the main thread adds and removes, hence a copy-on-write list.
 */
public class ActivityHelper {

    public static final List<Activity> runningActivities = new CopyOnWriteArrayList<>();

    /** The running PushService, set by the service itself. */
    public static Service service;

    /** The 1x1 keep-alive window while it lives, finished when the screen turns on. */
    public static Activity keepLiveActivity;

    private static Context context;

    public static void addActivity(Activity activity) {
        context = activity.getApplicationContext();
        runningActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        runningActivities.remove(activity);
    }

    public static void closeAllActivity() {
        for (Activity activity : runningActivities) {
            activity.finish();
        }
        runningActivities.clear();
    }

    /** Application context, kept from the first service start or registered activity. */
    public static Context getContext() {
        if (context == null && service != null) {
            context = service.getApplicationContext();
        }
        return context;
    }

    /** Starts PushService only when it is not running yet. */
    public static void checkAndStartService(Context ctx) {
        context = ctx.getApplicationContext();
        if (!AppUtil.isServiceRunning(ctx, PushService.class.getName())) {
            ctx.startService(new Intent(ctx, PushService.class));
        }
    }

    /** Starts PushService (a running one only gets another start command). */
    public static void startService(Context ctx) {
        context = ctx.getApplicationContext();
        ctx.startService(new Intent(ctx, PushService.class));
    }

    /** True while this app's process is the one the user sees. */
    public static boolean isRunningForeground() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(ctx.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True while the lock screen is shown. */
    public static boolean isLockScreen() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }
}
