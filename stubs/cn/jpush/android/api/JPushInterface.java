// Stand-in for the push SDK's cn.jpush.android.api.JPushInterface (only the members the app calls).
// There is no push server here: init records the app, resumePush checks init was done.
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.c.d;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        d.debug = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        cn.jiguang.b.a_2.c_2 = context.getPackageName();
        d.c(TAG, "init " + context.getPackageName());
    }

    public static void resumePush(Context context) {
        if (appContext == null) {
            d.g(TAG, "resumePush before init");
            return;
        }
        d.c(TAG, "push on for " + appContext.getPackageName());
    }
}
