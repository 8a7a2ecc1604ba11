/*
 * Holds one socket connection to the device server and the client session built on it: login
 * settings, the logged-in user, device caches keyed by type and by id, and timers per device. A
 * connect thread opens the socket, onConnect sends CMD00, and the server's replies drive the rest
 * in order: CMD01 sends parameters and maybe a login, CMD03 stores the user and asks for all
 * devices, CMD05 rebuilds the caches and queries every device's timers, and CMD09/CMD13 replace
 * single devices. After each device refresh, sensor states are compared with the previous
 * snapshot, and a newly raised alarm or newly empty battery becomes a dialog or a notification.
 * Every received command and state change is also broadcast as an intent limited to the app's own
 * package, and the static fields are shared state that other classes read directly.
 */
package com.norsavan.yuein.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norsavan.yuein.R;
import com.norsavan.yuein.activities.LoginActivity;
import com.norsavan.yuein.global.Constant;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Curtain;
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.RGBLight;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.norsavan.yuein.service.PushService;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD00_ConnectRequet;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD50_Logout;
import com.valrirex.protocol.app.cmd.client.CMD73_SetParameter;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.netty.NettySocket;
import com.valrirex.protocol.common.netty.SocketChangeListener;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the socket's listener, so the NettySocket created in the constructor calls back here on
 * connect, on disconnect, for each received command and for each device to be parsed; session data
 * sits in static fields so it outlives any one instance.
 */
public class SessionManager implements SocketChangeListener {

    private static final String TAG = SessionManager.class.getSimpleName();

    // session state
    public static String USERNAME = "";
    public static String PASSWORD = "";
    /**
     * When true, the CMD01 connect reply triggers doLogin; logout sets it back to false before
     * saving the config.
     */
    public static boolean AUTO_LOGIN = false;
    /**
     * Set to true by doLogin right after the login command is sent.
     */
    public static boolean IN_LOGIN_PROGRESS = false;
    public static boolean REMEMBER_PASS = false;
    /**
     * Filled from the CMD03 login reply and reset to null by clearDevice; a non-null value at the
     * next CMD01 makes a reconnect log in again with the stored USERNAME and PASSWORD.
     */
    public static UserInfo LOGIN_USER = null;
    /**
     * logout sets this just before disconnecting, and every connect attempt clears it first, so it
     * marks a disconnect the user asked for.
     */
    public static boolean ignoreOnceDisconnect = false;

    // device type -> list_of_device; device_id -> device; device_id -> timers; list_of_last_two_state_device
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, List<CommonDevice>> deviceCenter = new HashMap<>();
    /**
     * Concurrent map from device id to device; the full list reply replaces the whole map, while
     * control and modify results put single entries.
     */
    public static Map<String, CommonDevice> deviceId2Device = new ConcurrentHashMap<>();
    /**
     * Device id to its timers; cleared on each full device list and refilled by the CMD25 replies
     * to the per-device timer queries.
     */
    public static Map<String, List<TimerInfo>> timerCenter = new HashMap<>();
    /**
     * Sensor devices as they stood at the previous handleUpdateDevices call, the baseline that
     * decides whether a state counts as new.
     */
    public static List<CommonDevice> lastTwoStateDevices = new ArrayList<CommonDevice>();

    public static Map<String, Integer[]> matchMap = new HashMap<>();

    private NettySocket nettySocket;
    /**
     * Created eagerly when the class loads, so for this first construction the constructor's
     * instance check finds null and has nothing to tear down.
     */
    private static SessionManager instance = new SessionManager();

    /**
     * A new manager replaces the current one: the old socket's listener is detached before it
     * disconnects, so the old connection's callbacks, including its disconnect, no longer reach
     * any manager.
     */
    public SessionManager() {
        if (instance != null) {
            instance.nettySocket.setSocketChangeListener(null);
            instance.disconnect();
        }
        // The socket is only created here; nothing connects until connect() is called.
        nettySocket = new NettySocket("iot-server.example", Constant.DEFAULT_PORT, this);
        instance = this;
    }

    /**
     * Returns the most recently constructed manager, since the constructor overwrites instance
     * each time.
     */
    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return nettySocket.isConnected();
    }

    /**
     * Connects on a new thread so the caller, often the UI thread, does not wait on network I/O,
     * which Android does not allow on the main thread; if already connected the thread does
     * nothing.
     */
    public void connect() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                ignoreOnceDisconnect = false;
                if (!nettySocket.isConnected()) {
                    try {
                        nettySocket.connect(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // onDisconnect ignores its argument, so null is passed to broadcast the
                        // close intent and let screens show the failed connect.
                        onDisconnect(null);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same as connect() but passes sync through and also treats a false return as failure; the
     * no-argument version always passes false and does not look at the return value.
     */
    public void connect(final boolean sync) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                ignoreOnceDisconnect = false;
                if (!nettySocket.isConnected()) {
                    try {
                        // connect(true) returns false on failure instead of throwing: report it too
                        if (!nettySocket.connect(sync))
                            onDisconnect(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onDisconnect(null);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Closes the socket; the listener is still attached, so the socket's own disconnect callback
     * can still reach onDisconnect.
     */
    public void disconnect() {
        nettySocket.disconnect();
    }

    /**
     * send a command to the server
     *
     * @param cmd
     */
    public void send(ClientCommand cmd) {
        // Any failure to send is printed and swallowed, so callers get no sign that the command
        // did not go out.
        try {
            nettySocket.send(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------->

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        // Every command, whether or not the switch below handles it, is broadcast with the command
        // object as an extra, so screens can react to any server reply.
        Intent broadcastIntent = new Intent("com.norsavan.yuein.SessionManager.cmd");
        broadcastIntent.putExtra("com.norsavan.yuein.SessionManager.cmd", cmd);
        sendBroadcast(broadcastIntent);

        switch (cmd.CMDByte) {

            // The connect reply. Parameters are sent first, then login if auto-login is enabled or a
            // user is still logged in (a reconnect after a drop), so the server has the client
            // settings before the login arrives.
            case CMD01_ServerLoginPermit.Command:    // connect ok?
                CMD73_SetParameter cmd73 = new CMD73_SetParameter(0, "en", "android", null, false, "1.0");
                cmd73.setPhoneTime();
                send(cmd73);
                if (AUTO_LOGIN || LOGIN_USER != null) {
                    doLogin();
                }
                break;
            case CMD03_ServerLoginRespond.Command:      // login ok?
                // The user is stored before the device list is requested, because the server's
                // device reply is only asked for once login has been accepted.
                LOGIN_USER = ((CMD03_ServerLoginRespond) cmd).getInfo();
                if (ActivityHelper.service != null) {
                    ((PushService) ActivityHelper.service).enableForeground();
                }

                send(new CMD04_GetAllDeviceList());
                break;
            case CMD05_ServerRespondAllDeviceList.Command: // all deviced back
                CMD05_ServerRespondAllDeviceList cmd05 = (CMD05_ServerRespondAllDeviceList) cmd;
                // Old timers are dropped here because every device in the new list gets its own
                // timer query below, whose reply refills this map.
                timerCenter.clear();

                // The new maps are built aside and then swapped in by reference, so a reader on
                // another thread sees either the old maps or the complete new ones, never a
                // half-filled map.
                Map<Integer, List<CommonDevice>> deviceCenterTemp = new HashMap<Integer, List<CommonDevice>>();
                Map<String, CommonDevice> deviceId2DeviceTemp = new ConcurrentHashMap<String, CommonDevice>();

                for (CommonDevice device : cmd05.getDeviceList()) {
                    // Normalised before the type is read, because a PowerSocket's type is
                    // rewritten to the WiFi power socket code and must be grouped under that code.
                    setDefaultValue(device);

                    deviceId2DeviceTemp.put(device.getId(), device);

                    int type = device.getType();
                    // Devices are grouped by type, and the list is created for the first device of
                    // a type; for types 3, 3 and 4 in devices a, b and c this gives {3: [a, b], 4:
                    // [c]}.
                    List<CommonDevice> list = deviceCenterTemp.get(type);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    synchronized (list) {
                        list.add(device);
                    }
                    deviceCenterTemp.put(type, list);

                    // One timer query per device, so a list of N devices sends N CMD24 commands,
                    // each answered by its own CMD25.
                    send(new CMD24_QueryTimer(device.getId()));
                }

                deviceCenter = deviceCenterTemp;
                deviceId2Device = deviceId2DeviceTemp;

                // Runs after the swap because it reads deviceCenter to collect the sensors.
                handleUpdateDevices();

                Intent deviceUpdateIntent = new Intent("com.norsavan.yuein.SessionManager.device.all.update");
                sendBroadcast(deviceUpdateIntent);

                break;
            case CMD09_ServerControlResult.Command:
                // Control results and modify results both carry the device's new state, which
                // replaces the cached copy the same way.
                CommonDevice device = ((CMD09_ServerControlResult) cmd).getDevice();
                updateSingleDevice(device);
                break;
            case CMD13_ServerModifyDeviceResult.Command: // modify a device
                device = ((CMD13_ServerModifyDeviceResult) cmd).getDevice();
                updateSingleDevice(device);
                break;
            case CMD25_ServerQueryTimerResult.Command:
                CMD25_ServerQueryTimerResult cmd25 = (CMD25_ServerQueryTimerResult) cmd;
                // An existing list is cleared and reused, and the new timers replace the old ones
                // for that device id only.
                List<TimerInfo> list = timerCenter.get(cmd25.getDevid());
                if (list == null) {
                    list = new ArrayList<TimerInfo>();
                } else {
                    list.clear();
                }
                synchronized (list) {
                    for (TimerInfo timer : cmd25.getTimerList()) {
                        list.add(timer);
                        timerCenter.put(cmd25.getDevid(), list);
                    }
                }

                // Sent once per CMD25 reply, so a full device list with N devices leads to N timer
                // broadcasts.
                Intent timerUpdateIntent = new Intent("com.norsavan.yuein.SessionManager.device.timer.update");
                sendBroadcast(timerUpdateIntent);

                break;
            default:
                break;
        }// end of switch
    }

    /**
     * Logs in with the static USERNAME and PASSWORD plus the phone's time zone offset from
     * CMD02_Login; it is also called from the CMD01 handler after a reconnect.
     */
    public void doLogin() {
        double offset = CMD02_Login.getSystemOffset();
        CMD02_Login cmd02 = new CMD02_Login(USERNAME, PASSWORD, offset, 0);
        send(cmd02);
        IN_LOGIN_PROGRESS = true;
    }

    /**
     * Stores one changed device: the id map always takes it, but in the type list it only replaces
     * an entry with the same id, so a device whose id or type is not listed yet does not enter
     * deviceCenter; the list is searched from its end.
     */
    private void updateSingleDevice(CommonDevice device) {
        setDefaultValue(device);

        deviceId2Device.put(device.getId(), device);

        int type = device.getType();
        List<CommonDevice> list = deviceCenter.get(type);
        if (list != null && !list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getId().equals(device.getId())) {
                    list.set(i, device);
                    break;
                }
            }
        }

        // The changed device may be a sensor, so the alarm check runs again and may raise alerts
        // for it.
        handleUpdateDevices();

        Intent broadcastIntent = new Intent("com.norsavan.yuein.SessionManager.device.all.update");
        sendBroadcast(broadcastIntent);
    }

    private void setDefaultValue(CommonDevice cd) {
        // AirControl and RGBLight are cast to Switcher, and while offline their on flag is forced
        // to true.
        if (cd instanceof AirControl || cd instanceof RGBLight) {
            Switcher d = (Switcher) cd;
            if (!d.isOnline()) {
                d.setOn(true);
            }
        }
        // power sockets are stored under the WiFi power socket type
        else if (cd instanceof PowerSocket) {
            // After this, the device is found in deviceCenter under the WIFI_POWER_SOCKET code
            // instead of the type it arrived with.
            cd.setType(DeviceType.WIFI_POWER_SOCKET.value());
        }
    }

    /**
     * Collects the sensor devices of twelve types in a fixed order, each type's list taken from
     * last to first, then compares them with the previous snapshot to find which ones just became
     * alerts.
     */
    private void handleUpdateDevices() {
        List<CommonDevice> twoStateDevices = new ArrayList<>();

        List<CommonDevice> temp = deviceCenter.get(SessionManager.DeviceType.INFRARED.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.WIFI_INFRARED.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.DOOR.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.WIFI_DOOR.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.SMOKE.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.PM25.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.CO.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }


        temp = deviceCenter.get(SessionManager.DeviceType.WIFI_CO.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.CH4.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.WIFI_CH4.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.WIFI_SMOKE.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        temp = deviceCenter.get(SessionManager.DeviceType.WIFI_WATER.value());
        if (temp != null && !temp.isEmpty()) {
            for (int i = temp.size() - 1; i >= 0; i--) {
                twoStateDevices.add(temp.get(i));
            }
        }

        // A device counts as changed only if it is online and is on (or alarming) or has an empty
        // battery, and it was missing from the snapshot, was offline, was off before, or had a
        // battery that was not empty; a door already open at the last call is not reported again.
        List<CommonDevice> changeDevices = new ArrayList<>();

        for (CommonDevice d : twoStateDevices) {
            // Collected devices that are neither TwoStateDevice nor CODevice are never alerted;
            // they still go into the next snapshot.
            if (d instanceof TwoStateDevice) {
                TwoStateDevice device = (TwoStateDevice) d;
                if (device.isOnline()) {
                    if (device.isOn() || device.getElectricity() == TwoStateDevice.Electricity.EMPTY) {
                        // find last device to check
                        if (!lastTwoStateDevices.isEmpty()) {
                            boolean found = false;
                            // Matching is by device id, with a linear search through the previous
                            // snapshot for each collected device.
                            for (CommonDevice cd : lastTwoStateDevices) {
                                if (cd.getId().equals(device.getId())) {
                                    found = true;
                                    TwoStateDevice t = (TwoStateDevice) cd;

                                    if (!t.isOnline() // add new one
                                            || (!t.isOn() && device.isOn()) // infrared / smoke
                                            || ((t.getElectricity() != TwoStateDevice.Electricity.EMPTY) && device.getElectricity() == TwoStateDevice.Electricity.EMPTY)) {
                                        changeDevices.add(device);
                                    }
                                    break;
                                }
                            }

                            // nor found this source... treated as new one
                            if (!found) {
                                changeDevices.add(device);
                            }
                        } else {
                            // With an empty snapshot, such as on the first device list after login
                            // or after clearDevice, every active sensor is reported as changed.
                            changeDevices.add(device);
                        }
                    }
                }
            } else if (d instanceof CODevice) {
                CODevice device = (CODevice) d;
                if (device.isOnline()) {
                    if (device.isAlarm() || device.getElectricity() == TwoStateDevice.Electricity.EMPTY) {
                        // find last device to check
                        if (!lastTwoStateDevices.isEmpty()) {
                            boolean found = false;
                            for (CommonDevice cd : lastTwoStateDevices) {
                                if (cd.getId().equals(device.getId())) {
                                    found = true;
                                    CODevice t = (CODevice) cd;
                                    if ((!t.isOnline()) // add new one
                                            || (!t.isAlarm() && device.isAlarm()) // infrared / smoke
                                            || ((t.getElectricity() != TwoStateDevice.Electricity.EMPTY) && device.getElectricity() == TwoStateDevice.Electricity.EMPTY)) {
                                        changeDevices.add(device);
                                    }
                                    break;
                                }
                            }

                            // nor found this source... treated as new one
                            if (!found) {
                                changeDevices.add(device);
                            }
                        } else {
                            changeDevices.add(device);
                        }
                    }
                }
            }
        }

        // All collected devices, inactive and offline ones too, become the new baseline, so a
        // sensor that turns off and back on is reported again.
        lastTwoStateDevices = twoStateDevices;

        notifyDevices(changeDevices);
    }

    private void notifyDevices(List<CommonDevice> changeDevices) {
        for (CommonDevice d : changeDevices) {
            // The reminder settings are parsed from the device's place field as JSON, and only
            // enabled reminders raise anything.
            Reminder reminder = new Reminder().fromJson(d.getPlace());
            if (reminder.isEnable()) {
                if (d instanceof TwoStateDevice) {
                    TwoStateDevice t = (TwoStateDevice) d;
                    if (t.isOn()) {
                        notifyOn(t, reminder);
                    }

                    // A device that is both triggered and has an empty battery gets two alerts,
                    // the trigger alert first and then the low power alert.
                    if (t.getElectricity() == TwoStateDevice.Electricity.EMPTY) {
                        notifyLowPower(t, reminder);
                    }
                } else if (d instanceof CODevice) {
                    CODevice t = (CODevice) d;
                    if (t.isAlarm()) {
                        notifyOn(t, reminder);
                    }

                    if (t.getElectricity() == TwoStateDevice.Electricity.EMPTY) {
                        notifyLowPower(t, reminder);
                    }
                }
            }
        }
    }

    /**
     * Chooses the alert text by device type: infrared types get the infrared text, smoke, PM2.5,
     * CO and CH4 types share one text, water gets its own, and any other type, doors included,
     * gets the door text.
     */
    private void notifyOn(CommonDevice d, Reminder reminder) {
        String msg;
        // infrared?
        if (d.getType() == SessionManager.DeviceType.INFRARED.value()
                || d.getType() == SessionManager.DeviceType.WIFI_INFRARED.value()) {
            msg = String.format(getString(R.string.alert_infrared), d.getName());
        }
        // smoke ...
        else if (d.getType() == SessionManager.DeviceType.SMOKE.value()
                || d.getType() == SessionManager.DeviceType.WIFI_SMOKE.value()
                || d.getType() == SessionManager.DeviceType.PM25.value()
                || d.getType() == SessionManager.DeviceType.CO.value()
                || d.getType() == SessionManager.DeviceType.WIFI_CO.value()
                || d.getType() == SessionManager.DeviceType.CH4.value()
                || d.getType() == SessionManager.DeviceType.WIFI_CH4.value()) {
            msg = String.format(getString(R.string.alert_pm25), d.getName());
        } else if (d.getType() == SessionManager.DeviceType.WIFI_WATER.value()) {
            msg = String.format(getString(R.string.alert_water), d.getName());
        }
        // door
        else {
            msg = String.format(getString(R.string.alert_door), d.getName());
        }

        // if running foreground, show a dialog, otherwise a notification
        if (ActivityHelper.isRunningForeground() && !ActivityHelper.isLockScreen()) {
            // wait for activity resume
            while (ActivityHelper.runningActivities.isEmpty()) {
                // This blocks the calling thread in 10 ms steps, with no time limit, until at
                // least one activity is registered.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // send broadcast to show the dialog
            Intent broadcastIntent = new Intent("com.norsavan.yuein.SessionManager.show.dialog");
            // The receiver reads these extra keys to build the dialog, including the voice and
            // vibration settings from the device's reminder.
            broadcastIntent.putExtra("msg", msg);
            broadcastIntent.putExtra("devId", d.getId());
            broadcastIntent.putExtra("voiceEnable", reminder.isVoiceEnable());
            broadcastIntent.putExtra("voiceIndex", reminder.getVoiceIndex());
            broadcastIntent.putExtra("vibrationEnable", reminder.isVibrationEnable());
            sendBroadcast(broadcastIntent);
        } else {
            showNotification(msg, reminder);
        }
    }

    private void sendBroadcast(Intent broadcastIntent) {
        // Setting the package keeps the broadcast inside this app, so only the app's own receivers
        // get commands and alerts.
        broadcastIntent.setPackage(ActivityHelper.getContext().getPackageName());
        ActivityHelper.getContext().sendBroadcast(broadcastIntent);
    }

    private void showNotification(String msg, Reminder reminder) {
        // Used when the app is in the background or the screen is locked, where no dialog can be
        // shown.
        UIHelper.showNotification(ActivityHelper.getContext(), msg, reminder);
    }

    private String getString(int resId) {
        return ActivityHelper.getContext().getString(resId);
    }

    /**
     * Voice is turned off on the reminder before use, so low power alerts never play a voice;
     * notifyDevices calls notifyOn first with the same reminder, so the trigger alert keeps its
     * voice setting.
     */
    private void notifyLowPower(CommonDevice d, Reminder reminder) {
        String msg = String.format(getString(R.string.low_power), d.getName());
        reminder.setVoiceEnable(false);
        // if running foreground, show a dialog, otherwise a notification
        if (ActivityHelper.isRunningForeground() && !ActivityHelper.isLockScreen()) {
            // wait for activity resume
            while (ActivityHelper.runningActivities.isEmpty()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // send broadcast
            Intent broadcastIntent = new Intent("com.norsavan.yuein.SessionManager.show.dialog");
            broadcastIntent.putExtra("msg", msg);
            broadcastIntent.putExtra("devId", d.getId());
            broadcastIntent.putExtra("voiceEnable", reminder.isVoiceEnable());
            broadcastIntent.putExtra("voiceIndex", reminder.getVoiceIndex());
            broadcastIntent.putExtra("vibrationEnable", reminder.isVibrationEnable());
            sendBroadcast(broadcastIntent);
        } else {
            showNotification(msg, reminder);
        }
    }

    @Override
    public CommonDevice parseDevice(String sn, int type, String state) {
        CommonDevice device = null;
        if (type != 0
                && type != DeviceType.ControlCenter.value()
                && type != DeviceType.CAMERA.value()
                && type != DeviceType.SOCKET.value()
                && type != DeviceType.LIGHT.value()) {
            // Every type listed here maps to a class, for example 0x0B and 0x5E both give a
            // Curtain and 0x07 gives a CODevice; a code not listed, such as 0x54, leaves device
            // null.
            if (type == SessionManager.DeviceType.INFRARED.value()
                    || type == SessionManager.DeviceType.WIFI_INFRARED.value()) {
                device = new TwoStateDevice();
            } else if (type == DeviceType.DOOR.value() || type == SessionManager.DeviceType.WIFI_DOOR.value()
                    || type == DeviceType.SMOKE.value() || type == SessionManager.DeviceType.WIFI_SMOKE.value()
                    || type == SessionManager.DeviceType.WIFI_WATER.value()) {
                device = new TwoStateDevice();
            } else if (type == DeviceType.AIR_CONTROL.value() || type == DeviceType.WIFI_AIR_CONTROL.value()) {
                device = new AirControl();
            } else if (type == DeviceType.PM25.value()
                    || type == DeviceType.CO.value() || type == DeviceType.WIFI_CO.value()
                    || type == DeviceType.CH4.value() || type == DeviceType.WIFI_CH4.value()) {
                device = new CODevice();
            } else if (type == DeviceType.RGB_LIGHT.value()) {
                device = new RGBLight();
            } else if (type == DeviceType.WIFI_CURTAIN.value() || type == DeviceType.CURTAIN.value()) {
                device = new Curtain();
            }
        } else {
            // sockets whose serial number starts with "00" are power sockets
            if (sn.startsWith("00") && type == DeviceType.SOCKET.value()) {
                // A socket such as serial "00..." with type 0x01 becomes a PowerSocket, while
                // another socket with that type, or a control center, camera or light, becomes a
                // Switcher.
                device = new PowerSocket();
            } else {
                device = new Switcher();
            }
        }

        return device;
    }

    @Override
    public void onConnect(ChannelHandlerContext ctx) {
        Log.i(TAG, "Connected to server:" + ctx.channel());
        Intent broadcastIntent = new Intent("com.norsavan.yuein.SessionManager.connect");
        sendBroadcast(broadcastIntent);

        CMD00_ConnectRequet cmd00 = new CMD00_ConnectRequet();
        send(cmd00);
    }

    @Override
    public void onDisconnect(ChannelHandlerContext ctx) {
        Intent broadcastIntent = new Intent("com.norsavan.yuein.SessionManager.close");
        sendBroadcast(broadcastIntent);
    }

    // -------functions-------

    public void clearDevice() {
        LOGIN_USER = null;
        deviceCenter.clear();
        deviceId2Device.clear();
        timerCenter.clear();
        lastTwoStateDevices.clear();
    }

    public void logout(Activity activity) {
        clearDevice();
        // AUTO_LOGIN is set false before the config is saved, so the saved value is false.
        AUTO_LOGIN = false;
        SharedPreferencesHelper.saveConfig(activity);

        // The logout command goes out before disconnect, since once the socket is closed send
        // would fail and only print the error.
        send(new CMD50_Logout());
        ignoreOnceDisconnect = true;
        disconnect();
        ActivityHelper.closeAllActivity();
        // The login screen is opened from the finishing activity with CLEAR_TOP, after
        // closeAllActivity has closed the open screens.
        activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();

        // Called last, once the session data is cleared and the login screen is started.
        if (ActivityHelper.service != null) {
            ((PushService) ActivityHelper.service).disableForeground();
        }
    }

    // ----------------------------------------------->

    // ------device type ----------------
    public enum DeviceType {
        /**
         * Device type codes as they appear on devices: the WIFI_ types, camera, control center and
         * WiFi power socket use 0x54 to 0x5E, the others 0x01 to 0x0B.
         */
        ControlCenter(0x55), CAMERA(0x56), WIFI_AIR_CONTROL(0x57),
        WIFI_DOOR(0x58), WIFI_INFRARED(0x59), WIFI_CO(0x5A),
        WIFI_CH4(0x5B), WIFI_SMOKE(0x5C), WIFI_WATER(0x5D), WIFI_CURTAIN(0x5E),
        SOCKET(0x01), LIGHT(0x02), DOOR(0x03), INFRARED(0x04), AIR_CONTROL(0x05),
        SMOKE(0x06), PM25(0x07), CO(0x08), CH4(0x09), RGB_LIGHT(0x0A), CURTAIN(0x0B),
        WIFI_POWER_SOCKET(0x54);

        private int type;

        DeviceType(int type) {
            this.type = type;
        }

        /**
         * An instance method, so it has to be called on a constant, for example
         * DeviceType.SOCKET.valueOf(0x5A) returns WIFI_CO; an unknown code returns null instead of
         * throwing, and the int parameter keeps it apart from the built-in valueOf(String).
         */
        public DeviceType valueOf(int t) {
            DeviceType value = null;
            switch (t) {
                case 0x01:
                    value = SOCKET;
                    break;
                case 0x02:
                    value = LIGHT;
                    break;
                case 0x03:
                    value = DOOR;
                    break;
                case 0x04:
                    value = INFRARED;
                    break;
                case 0x05:
                    value = AIR_CONTROL;
                    break;
                case 0x06:
                    value = SMOKE;
                    break;
                case 0x07:
                    value = PM25;
                    break;
                case 0x08:
                    value = CO;
                    break;
                case 0x09:
                    value = CH4;
                    break;
                case 0x0A:
                    value = RGB_LIGHT;
                    break;
                case 0x0B:
                    value = CURTAIN;
                    break;
                case 0x54:
                    value = WIFI_POWER_SOCKET;
                    break;
                case 0x55:
                    value = ControlCenter;
                    break;
                case 0x56:
                    value = CAMERA;
                    break;
                case 0x57:
                    value = WIFI_AIR_CONTROL;
                    break;
                case 0x58:
                    value = WIFI_DOOR;
                    break;
                case 0x59:
                    value = WIFI_INFRARED;
                    break;
                case 0x5A:
                    value = WIFI_CO;
                    break;
                case 0x5B:
                    value = WIFI_CH4;
                    break;
                case 0x5C:
                    value = WIFI_SMOKE;
                    break;
                case 0x5D:
                    value = WIFI_WATER;
                    break;
                case 0x5E:
                    value = WIFI_CURTAIN;
                    break;
            }

            return value;
        }

        /**
         * Returns the type code, the value compared with CommonDevice.getType throughout this
         * class.
         */
        public int value() {
            return this.type;
        }
    }
}
