package com.norsavan.yuein.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Callback hub of the IP camera SDK (vstc2.nativecaller.NativeCaller). The SDK answers its calls
 * by invoking the static entry points below, from any thread; each entry point hands the data to
 * the listener the screens registered with the static setters (one listener per kind, null = none).
 * <p>
 * How the SDK answers (NativeCaller call -> entry point):
 * StartPPPP/StartPPPPExt/StopPPPP -> onMsgNotify(did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_*) and
 * onCameraStatus(did, status);
 * PPPPGetSystemParams(did, PARAMS_CAMERA) -> onCameraParams; (did, PARAMS_USER) -> onUserParams;
 * (did, PARAMS_WIFI) -> onWifiParams; (did, PARAMS_WIFI_SCAN) -> onWifiScanResult per network;
 * PPPPCameraControl(did, param, value) -> camera applies it (0 = resolution, 1 brightness,
 * 2 contrast, 3 frequency, 5 flip, 14 IR);
 * TransferMessage(did, cgi, 1): get_status.cgi / check_upgrade.cgi -> onGetStatus(did, reply of
 * name=value; pairs (mac, alias, sdstatus, sys_ver, new_ver), cmd); set_users.cgi / set_wifi.cgi /
 * auto_upgrade.cgi -> onSetResult(did, PARAMS_USER / PARAMS_WIFI / PARAMS_UPGRADE, 0 = done);
 * decoder_control.cgi (PTZ, presets) -> camera moves;
 * PPPPGetSDCardRecordFileList(did, 0, 500) -> onRecordFile per file (bEnd 1 on the last);
 * StartPPPPLivestream(String did, int resolution) / StopPPPPLivestream(String did) -> onVideoData;
 * PPPPStartAudio(String did) / PPPPStopAudio(String did) -> onAudioData (PCM 16-bit 8 kHz mono);
 * PPPPStartTalk(String did) / PPPPTalkAudioData(String did, byte[] pcm, int len) / PPPPStopTalk(String did);
 * StartPlayBack(String did, String filename, int offset) / StopPlayBack(String did) -> onPlaybackVideoData.
 */
public class BridgeService extends Service {
    private static final String TAG = "BridgeService";

    /** Type of onMsgNotify carrying the P2P status; values below. */
    public static final int MSG_TYPE_PPPP_STATUS = 0;
    public static final int PPPP_STATUS_CONNECTING = 0;
    public static final int PPPP_STATUS_INITIALING = 1;
    public static final int PPPP_STATUS_ON_LINE = 2;
    public static final int PPPP_STATUS_CONNECT_FAILED = 3;
    public static final int PPPP_STATUS_DISCONNECT = 4;
    public static final int PPPP_STATUS_INVALID_ID = 5;
    public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    public static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
    public static final int PPPP_STATUS_INVALID_USER_PWD = 8;

    /** Parameter groups of PPPPGetSystemParams and onSetResult. */
    public static final int PARAMS_CAMERA = 2;
    public static final int PARAMS_USER = 3;
    public static final int PARAMS_WIFI = 4;
    public static final int PARAMS_WIFI_SCAN = 5;
    public static final int PARAMS_UPGRADE = 6;

    /** h264Data of the video callbacks: 1 = H.264 frame, 0 = JPEG picture. */
    public static final int VIDEO_H264 = 1;

    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void CameraStatus(String did, int status);
    }

    public interface CallBackMessageInterface {
        void CallBackGetStatus(String did, String resultPbuf, int cmd);
    }

    public interface PlayBackTFInterface {
        void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount, int pageindex, int pagesize, int bEnd);
    }

    /** Live view: status, parameters, frames and sound of the camera being watched. */
    public interface PlayInterface {
        void callBackMessageNotify(String did, int type, int param);

        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int flip, int ircut);

        void callBackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height);

        void callBackAudioData(String did, byte[] pcm, int len);
    }

    /** Playback of a recording on the camera's SD card; time in seconds from its start. */
    public interface PlayBackInterface {
        void callBackPlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time);
    }

    public interface WifiInterface {
        void callBackWifiParams(String did, int enable, String ssid, int authtype, String key);

        void callBackWifiScanResult(String did, String ssid, int security, int signal, int bEnd);
    }

    /** Result of a set_*.cgi message or an upgrade: result 0 = done. */
    public interface SetResultInterface {
        void callBackSetResult(String did, int paramType, int result);
    }

    private static IpcamClientInterface ipcamClientInterface;
    private static CallBackMessageInterface callBackMessageInterface;
    private static PlayBackTFInterface playBackTFInterface;
    private static PlayInterface playInterface;
    private static PlayBackInterface playBackInterface;
    private static WifiInterface wifiInterface;
    private static SetResultInterface setResultInterface;

    public static void setIpcamClientInterface(IpcamClientInterface ipcamClientInterface) {
        BridgeService.ipcamClientInterface = ipcamClientInterface;
    }

    public static void setCallBackMessage(CallBackMessageInterface callBackMessageInterface) {
        BridgeService.callBackMessageInterface = callBackMessageInterface;
    }

    public static void setPlayBackTFInterface(PlayBackTFInterface playBackTFInterface) {
        BridgeService.playBackTFInterface = playBackTFInterface;
    }

    public static void setPlayInterface(PlayInterface playInterface) {
        BridgeService.playInterface = playInterface;
    }

    public static void setPlayBackInterface(PlayBackInterface playBackInterface) {
        BridgeService.playBackInterface = playBackInterface;
    }

    public static void setWifiInterface(WifiInterface wifiInterface) {
        BridgeService.wifiInterface = wifiInterface;
    }

    public static void setSetResultInterface(SetResultInterface setResultInterface) {
        BridgeService.setResultInterface = setResultInterface;
    }

    /**
     * Integer value after key in a "key=value;" reply, e.g. parseParam("sdstatus=1;", "sdstatus=")
     * = 1; -1 when the key is missing or the value is not a number.
     */
    public static int parseParam(String buf, String key) {
        String value = parseString(buf, key);
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Text value after key up to the next ';', without surrounding quotes; null when missing. */
    public static String parseString(String buf, String key) {
        int start = buf.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = buf.indexOf(';', start);
        String value = (end < 0 ? buf.substring(start) : buf.substring(start, end)).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    // ---- entry points called by the SDK ----

    public static void onMsgNotify(String did, int type, int param) {
        Log.d(TAG, "msg " + did + " type:" + type + " param:" + param);
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) {
            client.BSMsgNotifyData(did, type, param);
        }
        PlayInterface play = playInterface;
        if (play != null) {
            play.callBackMessageNotify(did, type, param);
        }
    }

    public static void onCameraStatus(String did, int status) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) {
            client.CameraStatus(did, status);
        }
    }

    public static void onUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) {
            client.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    public static void onGetStatus(String did, String resultPbuf, int cmd) {
        CallBackMessageInterface message = callBackMessageInterface;
        if (message != null) {
            message.CallBackGetStatus(did, resultPbuf, cmd);
        }
    }

    public static void onRecordFile(String did, String filename, int size, int recordcount, int pagecount, int pageindex, int pagesize, int bEnd) {
        PlayBackTFInterface tf = playBackTFInterface;
        if (tf != null) {
            tf.callBackRecordFileSearchResult(did, filename, size, recordcount, pagecount, pageindex, pagesize, bEnd);
        }
    }

    public static void onCameraParams(String did, int resolution, int brightness, int contrast, int flip, int ircut) {
        PlayInterface play = playInterface;
        if (play != null) {
            play.callBackCameraParamNotify(did, resolution, brightness, contrast, flip, ircut);
        }
    }

    public static void onVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
        PlayInterface play = playInterface;
        if (play != null) {
            play.callBackVideoData(did, videobuf, h264Data, len, width, height);
        }
    }

    public static void onAudioData(String did, byte[] pcm, int len) {
        PlayInterface play = playInterface;
        if (play != null) {
            play.callBackAudioData(did, pcm, len);
        }
    }

    public static void onPlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time) {
        PlayBackInterface playBack = playBackInterface;
        if (playBack != null) {
            playBack.callBackPlaybackVideoData(did, videobuf, h264Data, len, width, height, time);
        }
    }

    public static void onWifiParams(String did, int enable, String ssid, int authtype, String key) {
        WifiInterface wifi = wifiInterface;
        if (wifi != null) {
            wifi.callBackWifiParams(did, enable, ssid, authtype, key);
        }
    }

    public static void onWifiScanResult(String did, String ssid, int security, int signal, int bEnd) {
        WifiInterface wifi = wifiInterface;
        if (wifi != null) {
            wifi.callBackWifiScanResult(did, ssid, security, signal, bEnd);
        }
    }

    public static void onSetResult(String did, int paramType, int result) {
        SetResultInterface set = setResultInterface;
        if (set != null) {
            set.callBackSetResult(did, paramType, result);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The SDK keeps calling the entry points while this service lives; restart it if killed.
        return START_STICKY;
    }
}
