// Stand-in for the Wi-Fi provisioning SDK's com.jxm.wificonfigua.other.DeviceInfo (only the fields the app reads).
package com.jxm.wificonfigua.other;

/** The device a provisioning run configured. */
public class DeviceInfo {
    /** MAC read from the device, 12 hex digits; null when it could not be read. */
    public String readedMac;
    /** MAC of the device's access point, hex digits without separators. */
    public String mac;
}
