/*
 * Starts crash reporting, push messaging with debug logging, and the app's background service when
 * the application process is created; push is resumed right after init.
 */
package com.norsavan.yuein.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.norsavan.yuein.helper.ActivityHelper;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.resumePush(this);
        ActivityHelper.checkAndStartService(getApplicationContext());
    }
}
