// Stand-in for the IP camera SDK's vstc2.nativecaller.NativeCaller (only the members the app calls).
// There is no camera and no P2P server here: each camera ID names a simulated camera kept in memory.
// As with the native library, requests return at once and the camera answers later, on the SDK's
// own thread, through BridgeService's entry points. Its video is a stand-in stream: each frame is
// MAGIC, width, height and frame number, and DecodeH264Frame draws that frame's test picture.
package vstc2.nativecaller;

import android.net.Uri;
import android.util.Log;

import com.norsavan.yuein.service.BridgeService;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NativeCaller {
    private static final String TAG = "NativeCaller";

    private static final int FPS = 10;
    /** Picture size for stream resolution 0 (HD), 1 (SD) and 2 (LD). */
    private static final int[][] SIZES = {{1280, 720}, {640, 360}, {320, 180}};
    private static final byte[] MAGIC = {'S', 'T', 'N', 'D'};
    /** PCM 16-bit 8 kHz mono: 40 ms per audio packet. */
    private static final int AUDIO_PACKET = 640;
    private static final String LATEST_FIRMWARE = "1.0.1";
    /** The SD card of every simulated camera: names start yyyyMMddHHmmss; size in bytes; length in s. */
    private static final String[] RECORDS = {"20260101080000_01.h264", "20260101120000_01.h264", "20260101180000_01.h264"};
    private static final int RECORD_SIZE = 2 * 1024 * 1024;
    private static final int RECORD_SECONDS = 60;
    /** Networks the simulated cameras see: ssid, security (0 = open), signal %. */
    private static final Object[][] NETWORKS = {{"HomeNet", 3, 80}, {"Guest", 0, 45}};

    private static final Map<String, Camera> cameras = new HashMap<>();
    private static ScheduledExecutorService sdk;

    /** One simulated camera; touched only on the SDK thread. */
    private static final class Camera {
        /** user1, pwd1, user2, pwd2, user3 (admin), pwd3; the first login used becomes the admin. */
        final String[] users = {"", "", "", "", null, null};
        /** Settings by PPPPCameraControl code: 0 resolution, 1 brightness, 2 contrast, 3 frequency, 5 flip, 14 IR. */
        final int[] control = new int[15];
        int wifiEnable;
        String wifiSsid = "";
        int wifiAuth;
        String wifiKey = "";
        String firmware = "1.0.0";
        boolean online;
        int talkBytes;
        ScheduledFuture<?> live, audio, playback;

        Camera() {
            control[0] = 1;
            control[1] = 128;
            control[2] = 128;
        }

        boolean login(String user, String pwd) {
            if (users[4] == null) {
                users[4] = user;
                users[5] = pwd;
            }
            for (int i = 0; i < 6; i += 2) {
                if (!users[i].isEmpty() && users[i].equals(user) && users[i + 1].equals(pwd)) {
                    return true;
                }
            }
            return false;
        }

        void stopStreams() {
            live = cancel(live);
            audio = cancel(audio);
            playback = cancel(playback);
        }
    }

    private static ScheduledFuture<?> cancel(ScheduledFuture<?> f) {
        if (f != null) {
            f.cancel(false);
        }
        return null;
    }

    private static synchronized Camera camera(String did) {
        Camera c = cameras.get(did);
        if (c == null) {
            c = new Camera();
            cameras.put(did, c);
        }
        return c;
    }

    /** Runs the answer on the SDK thread; nothing happens before Init or after Free. */
    private static synchronized void post(Runnable answer) {
        if (sdk == null) {
            Log.w(TAG, "SDK not initialised");
            return;
        }
        sdk.execute(answer);
    }

    private static synchronized ScheduledFuture<?> every(long periodMs, Runnable task) {
        return sdk == null ? null : sdk.scheduleAtFixedRate(task, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    public static void PPPPInitialOther(String servers) {
        Log.d(TAG, "P2P server list of " + servers.length() + " characters");
    }

    public static synchronized void Init() {
        if (sdk == null) {
            sdk = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TAG);
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /** Ends every session and stream; answers not yet given are dropped. */
    public static synchronized void Free() {
        if (sdk != null) {
            sdk.shutdownNow();
            sdk = null;
        }
        for (Camera c : cameras.values()) {
            c.online = false;
            c.stopStreams();
        }
    }

    private static void status(String did, int status) {
        BridgeService.onMsgNotify(did, BridgeService.MSG_TYPE_PPPP_STATUS, status);
        BridgeService.onCameraStatus(did, status);
    }

    public static void StartPPPP(final String did, final String user, final String pwd, int mode, String server) {
        post(new Runnable() {
            @Override
            public void run() {
                status(did, BridgeService.PPPP_STATUS_CONNECTING);
                if (did.trim().isEmpty()) {
                    status(did, BridgeService.PPPP_STATUS_INVALID_ID);
                    return;
                }
                status(did, BridgeService.PPPP_STATUS_INITIALING);
                Camera c = camera(did);
                c.online = c.login(user, pwd);
                status(did, c.online ? BridgeService.PPPP_STATUS_ON_LINE : BridgeService.PPPP_STATUS_INVALID_USER_PWD);
            }
        });
    }

    public static void StartPPPPExt(String did, String user, String pwd, int mode, String server, String initString) {
        StartPPPP(did, user, pwd, mode, server);
    }

    public static void StopPPPP(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                c.stopStreams();
                if (c.online) {
                    c.online = false;
                    status(did, BridgeService.PPPP_STATUS_DISCONNECT);
                }
            }
        });
    }

    public static void PPPPGetSystemParams(final String did, final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                switch (type) {
                    case BridgeService.PARAMS_CAMERA:
                        BridgeService.onCameraParams(did, c.control[0], c.control[1], c.control[2], c.control[5], c.control[14]);
                        break;
                    case BridgeService.PARAMS_USER:
                        String[] u = c.users;
                        BridgeService.onUserParams(did, u[0], u[1], u[2], u[3], u[4], u[5]);
                        break;
                    case BridgeService.PARAMS_WIFI:
                        BridgeService.onWifiParams(did, c.wifiEnable, c.wifiSsid, c.wifiAuth, c.wifiKey);
                        break;
                    case BridgeService.PARAMS_WIFI_SCAN:
                        for (int i = 0; i < NETWORKS.length; i++) {
                            BridgeService.onWifiScanResult(did, (String) NETWORKS[i][0], (Integer) NETWORKS[i][1],
                                    (Integer) NETWORKS[i][2], i == NETWORKS.length - 1 ? 1 : 0);
                        }
                        break;
                    default:
                        Log.w(TAG, "no parameter group " + type);
                }
            }
        });
    }

    public static void PPPPCameraControl(final String did, final int param, final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                if (param >= 0 && param < c.control.length) {
                    c.control[param] = value;
                }
            }
        });
    }

    /** name=value pairs of a CGI query, decoded. */
    private static Map<String, String> query(String cgi) {
        Map<String, String> q = new HashMap<>();
        int start = cgi.indexOf('?');
        if (start >= 0) {
            for (String pair : cgi.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String value(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v;
    }

    public static void TransferMessage(final String did, final String cgi, final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                Map<String, String> q = query(cgi);
                String name = cgi.indexOf('?') < 0 ? cgi : cgi.substring(0, cgi.indexOf('?'));
                // Settings change only for a login the camera knows.
                int result = c.login(value(q, "loginuse"), value(q, "loginpas")) ? 0 : -1;
                int h = did.hashCode();
                switch (name) {
                    case "get_status.cgi":
                        BridgeService.onGetStatus(did, String.format("mac=\"02:00:%02X:%02X:%02X:%02X\";alias=\"Camera\";"
                                + "sdstatus=1;", h >>> 24, (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF), type);
                        break;
                    case "check_upgrade.cgi":
                        BridgeService.onGetStatus(did, "sys_ver=\"" + c.firmware + "\";new_ver=\"" + LATEST_FIRMWARE + "\";", type);
                        break;
                    case "auto_upgrade.cgi":
                        if (result == 0) {
                            c.firmware = LATEST_FIRMWARE;
                        }
                        BridgeService.onSetResult(did, BridgeService.PARAMS_UPGRADE, result);
                        break;
                    case "set_users.cgi":
                        if (result == 0) {
                            for (int i = 0; i < 3; i++) {
                                c.users[2 * i] = value(q, "user" + (i + 1));
                                c.users[2 * i + 1] = value(q, "pwd" + (i + 1));
                            }
                        }
                        BridgeService.onSetResult(did, BridgeService.PARAMS_USER, result);
                        break;
                    case "set_wifi.cgi":
                        if (result == 0) {
                            c.wifiEnable = Integer.parseInt(value(q, "enable"));
                            c.wifiSsid = value(q, "ssid");
                            c.wifiAuth = Integer.parseInt(value(q, "authtype"));
                            c.wifiKey = value(q, "wpa_psk");
                        }
                        BridgeService.onSetResult(did, BridgeService.PARAMS_WIFI, result);
                        break;
                    case "decoder_control.cgi":
                        Log.d(TAG, did + " moves: command " + value(q, "command"));
                        break;
                    default:
                        Log.w(TAG, "unknown request " + name);
                }
            }
        });
    }

    public static void PPPPGetSDCardRecordFileList(final String did, final int pageIndex, final int pageSize) {
        post(new Runnable() {
            @Override
            public void run() {
                int pageCount = (RECORDS.length + pageSize - 1) / pageSize;
                int end = Math.min(RECORDS.length, (pageIndex + 1) * pageSize);
                for (int i = pageIndex * pageSize; i < end; i++) {
                    BridgeService.onRecordFile(did, RECORDS[i], RECORD_SIZE, RECORDS.length, pageCount, pageIndex,
                            pageSize, i == end - 1 ? 1 : 0);
                }
            }
        });
    }

    /** One frame of the stand-in stream. */
    private static byte[] frame(int width, int height, int number) {
        return ByteBuffer.allocate(12).put(MAGIC).putShort((short) width).putShort((short) height).putInt(number).array();
    }

    public static void StartPPPPLivestream(final String did, final int resolution) {
        post(new Runnable() {
            @Override
            public void run() {
                final Camera c = camera(did);
                c.control[0] = resolution;
                cancel(c.live);
                c.live = every(1000 / FPS, new Runnable() {
                    int n;

                    @Override
                    public void run() {
                        int[] size = SIZES[Math.max(0, Math.min(c.control[0], SIZES.length - 1))];
                        byte[] f = frame(size[0], size[1], n++);
                        BridgeService.onVideoData(did, f, BridgeService.VIDEO_H264, f.length, size[0], size[1]);
                    }
                });
            }
        });
    }

    public static void StopPPPPLivestream(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                c.live = cancel(c.live);
            }
        });
    }

    public static void PPPPStartAudio(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                cancel(c.audio);
                // A quiet room: the microphone hears silence.
                c.audio = every(AUDIO_PACKET * 1000 / 16000, new Runnable() {
                    @Override
                    public void run() {
                        BridgeService.onAudioData(did, new byte[AUDIO_PACKET], AUDIO_PACKET);
                    }
                });
            }
        });
    }

    public static void PPPPStopAudio(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                c.audio = cancel(c.audio);
            }
        });
    }

    public static void PPPPStartTalk(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                camera(did).talkBytes = 0;
            }
        });
    }

    /** The camera's speaker plays the sound; only its amount is kept here. */
    public static void PPPPTalkAudioData(final String did, byte[] pcm, final int len) {
        post(new Runnable() {
            @Override
            public void run() {
                camera(did).talkBytes += len;
            }
        });
    }

    public static void PPPPStopTalk(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, did + " played " + camera(did).talkBytes + " bytes of talk");
            }
        });
    }

    /** Plays a recording of the SD card from offset seconds to its end. */
    public static void StartPlayBack(final String did, final String filename, final int offset) {
        post(new Runnable() {
            @Override
            public void run() {
                final Camera c = camera(did);
                cancel(c.playback);
                Log.d(TAG, did + " plays " + filename);
                final int[] size = SIZES[1];
                c.playback = every(1000 / FPS, new Runnable() {
                    int n = offset * FPS;

                    @Override
                    public void run() {
                        if (n >= RECORD_SECONDS * FPS) {
                            c.playback = cancel(c.playback);
                            return;
                        }
                        byte[] f = frame(size[0], size[1], n);
                        BridgeService.onPlaybackVideoData(did, f, BridgeService.VIDEO_H264, f.length, size[0], size[1], n / FPS);
                        n++;
                    }
                });
            }
        });
    }

    public static void StopPlayBack(final String did) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera c = camera(did);
                c.playback = cancel(c.playback);
            }
        });
    }

    /**
     * Decodes one frame of the stand-in stream into yuv (I420) and its size into wh; returns the
     * number of bytes written, 0 when the data is no such frame or does not fit.
     */
    public static int DecodeH264Frame(byte[] data, int iFrame, byte[] yuv, int len, int[] wh) {
        if (len < 12) {
            return 0;
        }
        ByteBuffer in = ByteBuffer.wrap(data, 0, len);
        for (byte b : MAGIC) {
            if (in.get() != b) {
                return 0;
            }
        }
        int w = in.getShort(), h = in.getShort(), n = in.getInt();
        int size = w * h * 3 / 2;
        if (w <= 0 || h <= 0 || size > yuv.length) {
            return 0;
        }
        // Test picture: a diagonal grey ramp moving with the frame number, no colour.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                yuv[y * w + x] = (byte) (x + y + 4 * n);
            }
        }
        for (int i = w * h; i < size; i++) {
            yuv[i] = (byte) 128;
        }
        wh[0] = w;
        wh[1] = h;
        return size;
    }

    /** I420 to RGB565 (2 bytes a pixel, low byte first, as Bitmap.copyPixelsFromBuffer reads it). */
    public static void YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
        int uStart = width * height, vStart = uStart + uStart / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * (width / 2) + x / 2;
                int lum = yuv[y * width + x] & 0xFF;
                int u = (yuv[uStart + c] & 0xFF) - 128, v = (yuv[vStart + c] & 0xFF) - 128;
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp(lum + (int) (1.772f * u));
                int p = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
                int i = 2 * (y * width + x);
                rgb[i] = (byte) p;
                rgb[i + 1] = (byte) (p >> 8);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }
}
