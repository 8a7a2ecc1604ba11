// Stand-in for the Wi-Fi provisioning SDK's com.jxm.wificonfigua.Config (only the members the app calls).
// The device module is simulated: it takes the network after a short time and reports itself.
package com.jxm.wificonfigua;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.jxm.wificonfigua.other.DeviceInfo;
import com.jxm.wificonfigua.util.WifiHandler;

/** One provisioning run: gives a device module the network's SSID and password. */
public class Config {

    public enum TYPE_CONFIG {
        /** Through the module's own access point (SSID with the given prefix): result() is called. */
        TCP_CLIENT,
        /** Broadcast smart-link to a module in listen mode: resultHf() is called. */
        HF_CONFIG
    }

    /** Called off the UI thread; code 0 = success. */
    public interface ConfigHelperListerner {
        void result(int code, String msg, DeviceInfo macs);

        void resultHf(int code, String msg);

        void breakConfig(int code, String msg, String ssid);
    }

    /** Time the simulated module takes to join the network. */
    static final long JOIN_TIME_MS = 1000;
    /** MAC of the simulated module that answers the smart-link broadcast. */
    static final String HF_DEVICE_MAC = "ACCF23000010";

    private ConfigHelperListerner listener;
    private Thread worker;
    private String ssid;

    public void setListerner(ConfigHelperListerner listener) {
        this.listener = listener;
    }

    public void startConfig(final Context context, String ssid, String pwd, final TYPE_CONFIG type,
            final String apSsidPrefix) {
        this.ssid = ssid;
        final ConfigHelperListerner l = listener;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(JOIN_TIME_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (l == null || Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (type == TYPE_CONFIG.HF_CONFIG) {
                    l.resultHf(0, HF_DEVICE_MAC);
                    return;
                }
                // The module is the access point whose SSID carries the prefix; its BSSID is the MAC.
                for (ScanResult r : WifiHandler.getInstance(context).getWifiList()) {
                    if (r.SSID != null && r.SSID.contains(apSsidPrefix) && r.BSSID != null) {
                        DeviceInfo info = new DeviceInfo();
                        info.mac = r.BSSID.replace(":", "").toUpperCase();
                        l.result(0, "ok", info);
                        return;
                    }
                }
                l.result(1, "no device access point", null);
            }
        }, "wifi-config");
        worker.start();
    }

    /** Stops the run; the listener hears breakConfig on the calling thread. */
    public void breakConfig() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        if (listener != null) {
            listener.breakConfig(0, "stopped", ssid);
        }
    }
}
