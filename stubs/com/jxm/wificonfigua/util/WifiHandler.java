// Stand-in for the Wi-Fi provisioning SDK's com.jxm.wificonfigua.util.WifiHandler (only the members the app calls),
// over Android's WifiManager.
package com.jxm.wificonfigua.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiHandler {
    private static WifiHandler instance;
    private final WifiManager wifiManager;

    private WifiHandler(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** One per application: a new application (as each Robolectric test has) gets its own. */
    public static synchronized WifiHandler getInstance(Context context) {
        if (instance == null || instance.wifiManager != context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)) {
            instance = new WifiHandler(context);
        }
        return instance;
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int checkState() {
        return wifiManager.getWifiState();
    }

    public void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /** Results of the last scan; empty when there are none. */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }
}
