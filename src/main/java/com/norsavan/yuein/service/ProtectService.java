package com.norsavan.yuein.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norsavan.yuein.util.AppUtil;

/**
 * Watchdog that restarts PushService when it finds it stopped, checking once a minute on the time
 * tick.
 */
public class ProtectService extends Service {
    private static final String TAG = ProtectService.class.getSimpleName();
    /**
     * ACTION_TIME_TICK is delivered only to receivers registered in code, hence registration in
     * onCreate rather than the manifest.
     */
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                Log.d(TAG,"-_-");

                // 检测Service状态
                checkService();

                // 检测Call状态
                checkCallPhone();
            }
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ProjectService", "onStartCommand()");
        // START_STICKY asks the system to recreate this service after it is killed, so the minute
        // checks resume.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(this.tickReceiver, intentFilter);
        Log.d(TAG, "创建ProtectService");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(this.tickReceiver);
    }

    private void checkCallPhone() {
    }

    private void checkService() {
        // 检测PushService状态
        if (!AppUtil.isServiceRunning(this, "com.norsavan.yuein.service.PushService")) {

            Log.d(TAG, "PushService is stop,start PushService ...");
            Intent serviceIntent = new Intent(this, PushService.class); //检测到不存在就去启动
            startService(serviceIntent);
        } else {
            Log.d(TAG,"PushService is running");
        }
    }
}
