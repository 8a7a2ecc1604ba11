/*
 * Holds the app's shared constants: the default server host and ports, the SSID prefix of the
 * device's own access point, string keys, broadcast action names, device-configuration result
 * codes with their message table, and device configuration states.
 */
package com.norsavan.yuein.global;

public class Constant {

    public static final String DEFAULT_HOST = "device-server.example";

    public static final int DEFAULT_PORT = 257;

    // SSID prefix of the device's own access point
    public static final String DEVICE_WIFI_HEAD = "SmartCenter";

    public static final String HARD_URL = "http://203.0.113.10:80/arc/v1.00/code/fwup_160619_cd0002.pdf";
    public static final byte[] HARD_VERSION = {0x00, 0x02, 0x52, 0x53};

    public static final String KEY_AUTO_LOGIN = "key_auto_login";
    public static final String KEY_REMEMBER = "key_remember";
    public static final String KEY_ACCOUNT = "key_account";
    public static final String KEY_PASS = "key_pass";
    public static final String KEY_SSID = "key_ssid";
    public static final String KEY_SSID_PASS = "key_ssid_pass";
    public static final String KEY_TEMP_UNIT = "key_temp_unit";
    //device-srv
    public static final int D_PORT = 221;
    /***********************************************************************/
    // BroadcastReceiver's filter -----------------------------------
    //接收设备所有数据
    public static final String BROADCAST_ACTION_ALL_DEVICE_UPDATE = "com.norsavan.yuein.SessionManager.device.all.update";
    //更新设备的定时器
    public static final String BROADCAST_ACTION_UPDATE_DEVICE_TIMER = "com.norsavan.yuein.SessionManager.device.timer.update";
    //连接服务器状态的广播通告
    public static final String BROADCAST_ACTION_CONNECT = "com.norsavan.yuein.SessionManager.connect";
    //设备命令数据的广播
    public static final String BROADCAST_ACTION_CMD = "com.norsavan.yuein.SessionManager.cmd";
    //关闭连接服务器的广播
    public static final String BROADCAST_ACTION_CLOSE = "com.norsavan.yuein.SessionManager.close";
    //显示对话框的广播
    public static final String BROADCAST_ACTION_SHOW_DIALOG = "com.norsavan.yuein.SessionManager.show.dialog";

    /***********************************************************************/
    // device config result code----------------------------------
    public static final int SUCCESS_CONFIG = 0;
    /**
     * Result codes count up from SUCCESS_CONFIG so each one doubles as an index into
     * ERRORS_CONFIG; for example ERROR_CONNECT_DEVICE_TIMEOUT is 0 + 3 = 3 and selects the fourth
     * message.
     */
    public static final int ERROR_NO_DEVICE = SUCCESS_CONFIG + 1;
    public static final int ERROR_CONNECT_TO_DEVICE = SUCCESS_CONFIG + 2;
    public static final int ERROR_CONNECT_DEVICE_TIMEOUT = SUCCESS_CONFIG + 3;
    public static final int ERROR_READ_DEVICE_MAC = SUCCESS_CONFIG + 4;
    public static final int ERROR_READ_DEVICE_STATU = SUCCESS_CONFIG + 5;
    public static final int ERROR_UDPSERVICE_START = SUCCESS_CONFIG + 6;
    public static final int ERROR_CONFIGTHREAD_BREAK = SUCCESS_CONFIG + 7;

    //设备配置信息的状态---------------------------------------------
    public static final int CONFIG_STATE_DEVICE_NO_RESPOND = 0;
    /**
     * These states use a separate scale from the result codes above: 0 is no reply, 1 is success
     * and negative values are failures, so they must not be used to index ERRORS_CONFIG (a -1
     * would throw ArrayIndexOutOfBoundsException).
     */
    public static final int CONFIG_STATE_FAIL = -1;
    public static final int CONFIG_STATE_CHECKSUM_ERROR = -2;
    public static final int CONFIG_STATE_SUCC = 1;

    /**
     * One message per result code, in code order: eight entries for codes 0 to 7. A new result
     * code needs its message appended at the matching position, or a lookup with that code throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String ERRORS_CONFIG[] = new String[]{
            "成功",
            "没有发现设备！",
            "无法与设备建立连接！ ",
            "与设备连接超时！",
            "读取设备的mac地址超时！",
            "读取设备配置状态超时！",
            "UDP服务端启动异常！",
            "配置线程被中断！"
    };

}
