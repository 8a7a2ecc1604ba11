package com.norsavan.yuein.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * True when a service of this class name (e.g. "com.norsavan.yuein.service.PushService") is
     * running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
