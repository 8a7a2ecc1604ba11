package com.norsavan.yuein.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>
 * 网络状态判断的工具类
 * <p/>
 */
public class NetUtil {
    /**
     * Return codes of getNetWorkState; isNetConnect turns them back into a boolean.
     */
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;

    /**
     * <p>
     * 获取网络状态
     *
     * @param context 上下文
     * @return int 网络状态（1：WIFI,0: NETWORK_MOBILE,-1: NETWORK_NONE）
     */
    public static int getNetWorkState(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取网络连接的信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network and one present but not yet connected both count as no network.
        if (null == networkInfo || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }
        // 判断是否为WIFI
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type is also reported as no network.
        return NETWORK_NONE;
    }

    /**
     * <p>
     * 判断是否有网络连接
     *
     * @param netWorkState 网络类型
     * @return boolean
     */
    public static boolean isNetConnect(int netWorkState) {
        // Only WIFI and MOBILE give true; unknown codes fall through to false.
        switch (netWorkState) {
            case NETWORK_WIFI:
                return true;
            case NETWORK_MOBILE:
                return true;
            case NETWORK_NONE:
                return false;
        }
        return false;
    }
}
