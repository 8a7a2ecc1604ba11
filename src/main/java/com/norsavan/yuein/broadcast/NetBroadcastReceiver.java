/*
 * Turns connectivity and screen broadcasts into calls on a NetEvent callback given at
 * construction. A connectivity change passes the state read from NetUtil. Screen off maps to
 * onScreenOff, while both screen on and unlock map to onScreenOn, so a listener can get onScreenOn
 * twice for one wake. Other actions are ignored.
 */
package com.norsavan.yuein.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norsavan.yuein.service.NetUtil;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Callback that every handled broadcast is sent to; it must be non-null by the time a
     * broadcast arrives.
     */
    public NetEvent event;

    public NetBroadcastReceiver(NetEvent event) {
        this.event = event;
    }

    /**
     * 接收网络变换广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netWorkState = NetUtil.getNetWorkState(context);
            event.onNetChange(netWorkState);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            /**
             * 屏幕熄灭广播
             */
            event.onScreenOff();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            /**
             * 屏幕亮屏广播
             */
            event.onScreenOn();
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // 解锁之后会接收到这个广播
            event.onScreenOn();
        }

    }

    // 自定义接口
    public interface NetEvent
    {
        // 网络变化
        void onNetChange(int netWorkState);

        //手机锁屏
        void onScreenOff ();

        //手机亮屏
        void onScreenOn();
    }

}
