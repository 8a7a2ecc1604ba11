package com.norsavan.yuein.camera.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.activities.CameraDetailActivity;
import com.norsavan.yuein.camera.bean.CameraParamBean;
import com.norsavan.yuein.camera.bean.PlaceholderBean;
import com.norsavan.yuein.camera.utils.DBHelper;
import com.norsavan.yuein.camera.utils.DatabaseUtil;
import com.norsavan.yuein.camera.utils.Utils;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.service.BridgeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vstc2.nativecaller.NativeCaller;

/**
 * Live view of the camera of CameraDetailActivity: connects over P2P with the camera's login,
 * shows the stream (portrait in this fragment, full screen in the activity's ll_full), and offers
 * photo, recording, listen, talk, resolution, cruise and five preset positions.
 * Photos and recordings go to the phone (DatabaseUtil). A recording is a run of frames, each
 * "1, size, frame type, time ms, H.264 data" or "2, size, time ms, JPEG data" (Utils ints).
 */
public class VideoFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, BridgeService.PlayInterface {

    /** Login of the camera on screen; CameraHistoryActivity reuses it for its status request. */
    public static String username;
    public static String password;

    public boolean isOnline;
    /** Null until the camera has sent its parameters. */
    public CameraParamBean cameraParamBean;

    private static final String INIT_STRING = "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL";
    private static final String INIT_STRING_EXT = "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK";

    /** PPPPCameraControl parameter and values for the stream resolution. */
    private static final int CONTROL_RESOLUTION = 0;
    private static final int RESOLUTION_HD = 0;
    private static final int RESOLUTION_SD = 1;
    private static final int RESOLUTION_LD = 2;

    /** decoder_control.cgi commands: patrols, and preset n (0..4) set at 30+2n, called at 31+2n. */
    private static final int PTZ_VER_CRUISE = 26;
    private static final int PTZ_VER_CRUISE_STOP = 27;
    private static final int PTZ_HOR_CRUISE = 28;
    private static final int PTZ_HOR_CRUISE_STOP = 29;
    private static final int PTZ_PRESET_SET = 30;
    private static final int PTZ_PRESET_CALL = 31;
    private static final int PRESET_COUNT = 5;
    private static final long PRESET_CRUISE_INTERVAL = 10000;

    private static final int AUDIO_RATE = 8000;

    private CameraDetailActivity activity;
    private String did;
    private int resolution = RESOLUTION_SD;
    private Bitmap lastFrame;
    private long bytesThisSecond;

    private SurfaceView svPlay, svLandscape;
    private ImageView ivPlay, ivLandscapePlay;
    private View btnLandscapePlay, btnFull, btnBack, btnResolution, btnResolutionBack, btnHd, btnSd, btnLd;
    private View rlMenu, rlResolution, rlLocation, rlLanLocation, btnLocation, btnLandscapeLocation, btnLanBack;
    private TextView tvLandscapeStatus, tvLandscapeSpeed;
    private View[] btnPhoto, btnRecorder, btnTalk, btnListen, btnHorCruise, btnVerCruise, btnPreCruise;
    private ImageView[] ivLocation = new ImageView[PRESET_COUNT];
    private ImageView[] ivLanLocation = new ImageView[PRESET_COUNT];

    private List<PlaceholderBean> places;

    private OutputStream recordStream;
    private long recordStart;
    private AudioTrack audioTrack;
    private volatile boolean talking;
    private int presetCruiseIndex;

    private final Handler handler = new Handler();

    private final Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            tvLandscapeSpeed.setText(bytesThisSecond / 1024 + "KB/s");
            bytesThisSecond = 0;
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable presetCruiseTask = new Runnable() {
        @Override
        public void run() {
            // Calls the set presets in turn, one every interval, until the cruise is switched off.
            for (int i = 0; i < PRESET_COUNT; i++) {
                int n = (presetCruiseIndex + i) % PRESET_COUNT;
                if (places.get(n).isIsset()) {
                    ptz(PTZ_PRESET_CALL + 2 * n);
                    presetCruiseIndex = n + 1;
                    break;
                }
            }
            handler.postDelayed(this, PRESET_CRUISE_INTERVAL);
        }
    };

    public void setActivity(CameraDetailActivity activity) {
        this.activity = activity;
        this.did = activity.getDid();
        username = activity.getUsername();
        password = activity.getPassword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so parameters re-read after the settings screen
        // still arrive here.
        BridgeService.setPlayInterface(this);
        NativeCaller.PPPPInitialOther(INIT_STRING);
        NativeCaller.Init();
        activity.startService(new Intent(activity, BridgeService.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_video, container, false);
        View full = activity.llFull;
        if (full.findViewById(R.id.sv_landscape_play) == null) {
            full = inflater.inflate(R.layout.fragment_camera_full, activity.llFull, true);
        }
        svPlay = (SurfaceView) view.findViewById(R.id.sv_play);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        btnFull = view.findViewById(R.id.btn_full);
        rlLocation = view.findViewById(R.id.rl_location);
        btnLocation = view.findViewById(R.id.btn_location);
        svLandscape = (SurfaceView) full.findViewById(R.id.sv_landscape_play);
        ivLandscapePlay = (ImageView) full.findViewById(R.id.iv_landscape_play);
        btnLandscapePlay = full.findViewById(R.id.btn_landscape_play);
        rlMenu = full.findViewById(R.id.rl_menu);
        btnBack = full.findViewById(R.id.btn_back);
        tvLandscapeStatus = (TextView) full.findViewById(R.id.tv_landscape_status);
        tvLandscapeSpeed = (TextView) full.findViewById(R.id.tv_landscape_speed);
        btnResolution = full.findViewById(R.id.btn_resolution);
        rlResolution = full.findViewById(R.id.rl_resolution);
        btnResolutionBack = full.findViewById(R.id.btn_resolution_back);
        btnHd = full.findViewById(R.id.btn_hd);
        btnSd = full.findViewById(R.id.btn_sd);
        btnLd = full.findViewById(R.id.btn_ld);
        rlLanLocation = full.findViewById(R.id.rl_lan_location);
        btnLanBack = full.findViewById(R.id.btn_lan_back);
        btnLandscapeLocation = full.findViewById(R.id.btn_landscape_location);
        btnPhoto = pair(view, R.id.btn_photo, full, R.id.btn_landscape_photo);
        btnRecorder = pair(view, R.id.btn_recorder, full, R.id.btn_landscape_recorder);
        btnTalk = pair(view, R.id.btn_talk, full, R.id.btn_landscape_talk);
        btnListen = pair(view, R.id.btn_listen, full, R.id.btn_landscape_listen);
        btnHorCruise = pair(view, R.id.btn_hor_cruise, full, R.id.btn_lan_hor_cruise);
        btnVerCruise = pair(view, R.id.btn_ver_cruise, full, R.id.btn_lan_ver_cruise);
        btnPreCruise = pair(view, R.id.btn_pre_cruise, full, R.id.btn_lan_pre_cruise);
        int[] ids = {R.id.iv_location_1, R.id.iv_location_2, R.id.iv_location_3, R.id.iv_location_4, R.id.iv_location_5};
        int[] lanIds = {R.id.iv_lan_location_1, R.id.iv_lan_location_2, R.id.iv_lan_location_3, R.id.iv_lan_location_4, R.id.iv_lan_location_5};
        for (int i = 0; i < PRESET_COUNT; i++) {
            ivLocation[i] = (ImageView) view.findViewById(ids[i]);
            ivLanLocation[i] = (ImageView) full.findViewById(lanIds[i]);
            listen(ivLocation[i], ivLanLocation[i]);
            ivLocation[i].setOnLongClickListener(this);
            ivLanLocation[i].setOnLongClickListener(this);
        }
        listen(ivPlay, ivLandscapePlay, btnLandscapePlay, btnFull, btnBack, btnResolution, btnResolutionBack,
                btnHd, btnSd, btnLd, btnLocation, btnLandscapeLocation, btnLanBack, svLandscape);
        listen(btnPhoto);
        listen(btnRecorder);
        listen(btnTalk);
        listen(btnListen);
        listen(btnHorCruise);
        listen(btnVerCruise);
        listen(btnPreCruise);

        loadPlaces();
        startCamera();
        handler.post(speedTask);
        return view;
    }

    private View[] pair(View portrait, int id, View full, int landscapeId) {
        return new View[]{portrait.findViewById(id), full.findViewById(landscapeId)};
    }

    private void listen(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private static boolean is(View v, View[] pair) {
        return v == pair[0] || v == pair[1];
    }

    private static void select(View[] pair, boolean selected) {
        pair[0].setSelected(selected);
        pair[1].setSelected(selected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        stopRecord();
        stopListen();
        talking = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BridgeService.setPlayInterface(null);
        NativeCaller.StopPPPPLivestream(did);
        NativeCaller.StopPPPP(did);
        activity.stopService(new Intent(activity, BridgeService.class));
        NativeCaller.Free();
    }

    private void startCamera() {
        setStatus(R.string.PPPPStatusConnecting);
        if (did.toLowerCase().startsWith("vsta")) {
            NativeCaller.StartPPPPExt(did, username, password, 1, "", INIT_STRING_EXT);
        } else {
            NativeCaller.StartPPPP(did, username, password, 1, "");
        }
    }

    private void setStatus(int resId) {
        tvLandscapeStatus.setText(resId);
    }

    private void setPlaying(boolean playing) {
        int visibility = playing ? View.GONE : View.VISIBLE;
        ivPlay.setVisibility(visibility);
        ivLandscapePlay.setVisibility(visibility);
        btnLandscapePlay.setVisibility(visibility);
    }

    private void ptz(int command) {
        NativeCaller.TransferMessage(did, "decoder_control.cgi?command=" + command + "&onestep=0&loginuse="
                + username + "&loginpas=" + password, 1);
    }

    // ---- camera callbacks (SDK thread) ----

    @Override
    public void callBackMessageNotify(final String cbDid, final int type, final int param) {
        if (!did.equals(cbDid) || type != BridgeService.MSG_TYPE_PPPP_STATUS) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStatus(param);
            }
        });
    }

    private void onStatus(int status) {
        isOnline = status == BridgeService.PPPP_STATUS_ON_LINE;
        switch (status) {
            case BridgeService.PPPP_STATUS_CONNECTING:
                setStatus(R.string.PPPPStatusConnecting);
                break;
            case BridgeService.PPPP_STATUS_INITIALING:
                setStatus(R.string.PPPPStatusInitialing);
                break;
            case BridgeService.PPPP_STATUS_ON_LINE:
                setStatus(R.string.PPPPStatusOnline);
                NativeCaller.PPPPGetSystemParams(did, BridgeService.PARAMS_CAMERA);
                NativeCaller.StartPPPPLivestream(did, resolution);
                setPlaying(true);
                break;
            default:
                int text = status == BridgeService.PPPP_STATUS_CONNECT_FAILED ? R.string.PPPPStatusConnectFailed
                        : status == BridgeService.PPPP_STATUS_INVALID_ID ? R.string.PPPPStatusInvalidID
                        : status == BridgeService.PPPP_STATUS_DEVICE_NOT_ON_LINE ? R.string.CameraIsNotOnline
                        : status == BridgeService.PPPP_STATUS_CONNECT_TIMEOUT ? R.string.PPPPStatusConnectTimeout
                        : status == BridgeService.PPPP_STATUS_INVALID_USER_PWD ? R.string.PPPPStatusInvaliduserpwd
                        : R.string.PPPPStatusDisconnected;
                setStatus(text);
                setPlaying(false);
                stopRecord();
                if (isVisible()) {
                    UIHelper.showToast(activity, text);
                }
                break;
        }
    }

    @Override
    public void callBackCameraParamNotify(String cbDid, int resolution, int brightness, int contrast, int flip, int ircut) {
        if (!did.equals(cbDid)) {
            return;
        }
        cameraParamBean = new CameraParamBean(cbDid, resolution, brightness, contrast, flip, ircut);
        this.resolution = resolution;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResolution();
            }
        });
    }

    @Override
    public void callBackVideoData(String cbDid, byte[] videobuf, int h264Data, int len, int width, int height) {
        if (!did.equals(cbDid)) {
            return;
        }
        bytesThisSecond += len;
        record(videobuf, h264Data, len);
        final Bitmap bmp = decodeFrame(videobuf, h264Data, len, width, height);
        if (bmp == null) {
            return;
        }
        lastFrame = bmp;
        SurfaceView target = activity.llFull.getVisibility() == View.VISIBLE ? svLandscape : svPlay;
        drawFrame(target.getHolder(), bmp);
    }

    @Override
    public void callBackAudioData(String cbDid, byte[] pcm, int len) {
        AudioTrack track = audioTrack;
        if (track != null && did.equals(cbDid)) {
            track.write(pcm, 0, len);
        }
    }

    /** A frame of the camera as a picture: H.264 through the SDK decoder, else a JPEG. */
    public static Bitmap decodeFrame(byte[] buf, int h264Data, int len, int width, int height) {
        if (h264Data != BridgeService.VIDEO_H264) {
            return BitmapFactory.decodeByteArray(buf, 0, len);
        }
        byte[] yuv420 = new byte[width > 0 && height > 0 ? width * height * 3 / 2 : 1024 * 1350];
        int[] wAndh = new int[2];
        if (NativeCaller.DecodeH264Frame(buf, 1, yuv420, len, wAndh) <= 0) {
            return null;
        }
        byte[] rgb = new byte[wAndh[0] * wAndh[1] * 2];
        NativeCaller.YUV4202RGB565(yuv420, rgb, wAndh[0], wAndh[1]);
        Bitmap bitmap = Bitmap.createBitmap(wAndh[0], wAndh[1], Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        return bitmap;
    }

    /** Draws the picture over the whole surface; nothing happens while the surface is not ready. */
    public static void drawFrame(SurfaceHolder holder, Bitmap bmp) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bmp, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        holder.unlockCanvasAndPost(canvas);
    }

    // ---- user actions ----

    @Override
    public void onClick(View v) {
        if (v == ivPlay || v == ivLandscapePlay || v == btnLandscapePlay) {
            startCamera();
        } else if (v == btnFull) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v == btnBack) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (v == svLandscape) {
            rlMenu.setVisibility(rlMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == btnResolution) {
            rlResolution.setVisibility(View.VISIBLE);
        } else if (v == btnResolutionBack) {
            rlResolution.setVisibility(View.GONE);
        } else if (v == btnHd || v == btnSd || v == btnLd) {
            resolution = v == btnHd ? RESOLUTION_HD : v == btnSd ? RESOLUTION_SD : RESOLUTION_LD;
            NativeCaller.PPPPCameraControl(did, CONTROL_RESOLUTION, resolution);
            showResolution();
            rlResolution.setVisibility(View.GONE);
        } else if (v == btnLocation) {
            rlLocation.setVisibility(rlLocation.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            btnLocation.setSelected(rlLocation.getVisibility() == View.VISIBLE);
        } else if (v == btnLandscapeLocation) {
            rlLanLocation.setVisibility(View.VISIBLE);
        } else if (v == btnLanBack) {
            rlLanLocation.setVisibility(View.GONE);
        } else if (!isOnline) {
            // Everything below needs the camera.
            UIHelper.showToast(activity, R.string.error_mac_offline);
        } else if (is(v, btnPhoto)) {
            takePhoto();
        } else if (is(v, btnRecorder)) {
            if (recordStream == null) {
                startRecord();
            } else {
                stopRecord();
            }
        } else if (is(v, btnListen)) {
            if (audioTrack == null) {
                startListen();
            } else {
                stopListen();
            }
        } else if (is(v, btnTalk)) {
            if (talking) {
                talking = false;
            } else {
                startTalk();
            }
            select(btnTalk, talking);
        } else if (is(v, btnHorCruise) || is(v, btnVerCruise)) {
            View[] pair = is(v, btnHorCruise) ? btnHorCruise : btnVerCruise;
            boolean on = !pair[0].isSelected();
            select(pair, on);
            boolean hor = pair == btnHorCruise;
            ptz(hor ? (on ? PTZ_HOR_CRUISE : PTZ_HOR_CRUISE_STOP) : (on ? PTZ_VER_CRUISE : PTZ_VER_CRUISE_STOP));
        } else if (is(v, btnPreCruise)) {
            boolean on = !btnPreCruise[0].isSelected();
            select(btnPreCruise, on);
            handler.removeCallbacks(presetCruiseTask);
            if (on) {
                handler.post(presetCruiseTask);
            }
        } else {
            for (int i = 0; i < PRESET_COUNT; i++) {
                if (v == ivLocation[i] || v == ivLanLocation[i]) {
                    onPresetClick(i);
                }
            }
        }
    }

    private void showResolution() {
        btnHd.setSelected(resolution == RESOLUTION_HD);
        btnSd.setSelected(resolution == RESOLUTION_SD);
        btnLd.setSelected(resolution == RESOLUTION_LD);
    }

    private File mediaFile(String ext) {
        File dir = new File(activity.getExternalFilesDir(null), did);
        dir.mkdirs();
        return new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ext);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private void addToPhone(File file, String type) {
        DatabaseUtil db = new DatabaseUtil(activity);
        db.open();
        db.insertVideoOrPicture(did, file.getAbsolutePath(), type, now());
        db.close();
    }

    private String savePicture(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            lastFrame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private void takePhoto() {
        if (lastFrame == null) {
            return;
        }
        File file = mediaFile(".jpg");
        if (savePicture(file) != null) {
            addToPhone(file, DatabaseUtil.TYPE_PICTURE);
            UIHelper.showToast(activity, R.string.take_photo_sucess);
        }
    }

    private void startRecord() {
        File file = mediaFile(".rec");
        try {
            recordStart = System.currentTimeMillis();
            recordStream = new FileOutputStream(file);
            addToPhone(file, DatabaseUtil.TYPE_VIDEO);
            select(btnRecorder, true);
        } catch (IOException e) {
            recordStream = null;
        }
    }

    private synchronized void record(byte[] buf, int h264Data, int len) {
        if (recordStream == null) {
            return;
        }
        int time = (int) (System.currentTimeMillis() - recordStart);
        try {
            if (h264Data == BridgeService.VIDEO_H264) {
                recordStream.write(Utils.intToByte(1));
                recordStream.write(Utils.intToByte(len));
                recordStream.write(Utils.intToByte(h264Data));
            } else {
                recordStream.write(Utils.intToByte(2));
                recordStream.write(Utils.intToByte(len));
            }
            recordStream.write(Utils.intToByte(time));
            recordStream.write(buf, 0, len);
        } catch (IOException e) {
            stopRecord();
        }
    }

    private synchronized void stopRecord() {
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordStream = null;
        }
        if (btnRecorder != null) {
            select(btnRecorder, false);
        }
    }

    private void startListen() {
        int size = AudioTrack.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048), AudioTrack.MODE_STREAM);
        audioTrack.play();
        NativeCaller.PPPPStartAudio(did);
        select(btnListen, true);
    }

    private void stopListen() {
        if (audioTrack != null) {
            NativeCaller.PPPPStopAudio(did);
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        if (btnListen != null) {
            select(btnListen, false);
        }
    }

    /** Sends the microphone to the camera from a thread of its own until talking is cleared. */
    private void startTalk() {
        final int size = Math.max(AudioRecord.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 640);
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            UIHelper.showToast(activity, R.string.no_permission);
            return;
        }
        talking = true;
        NativeCaller.PPPPStartTalk(did);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[size];
                recorder.startRecording();
                while (talking) {
                    int n = recorder.read(buf, 0, buf.length);
                    if (n > 0) {
                        NativeCaller.PPPPTalkAudioData(did, buf, n);
                    }
                }
                recorder.stop();
                recorder.release();
                NativeCaller.PPPPStopTalk(did);
            }
        }).start();
    }

    // ---- preset positions (DBHelper rows, one per slot) ----

    private void loadPlaces() {
        places = DBHelper.getInstance(activity).getCameraPlaces(did);
        if (places == null || places.size() < PRESET_COUNT) {
            ArrayList<PlaceholderBean> fresh = new ArrayList<>();
            for (int i = 0; i < PRESET_COUNT; i++) {
                PlaceholderBean bean = new PlaceholderBean();
                bean.setId(did + "_" + i);
                bean.setStr_uid(did);
                bean.setNum(i);
                bean.setPlace(i);
                bean.setIsset(false);
                fresh.add(bean);
            }
            DBHelper.getInstance(activity).saveCameraPlaces(fresh);
            places = fresh;
        }
        for (int i = 0; i < PRESET_COUNT; i++) {
            showPlace(i);
        }
    }

    private void showPlace(int i) {
        PlaceholderBean bean = places.get(i);
        Bitmap bmp = bean.isIsset() && bean.getImg_url() != null ? BitmapFactory.decodeFile(bean.getImg_url()) : null;
        for (ImageView iv : new ImageView[]{ivLocation[i], ivLanLocation[i]}) {
            if (bmp != null) {
                iv.setImageBitmap(bmp);
            } else {
                iv.setImageResource(R.drawable.location_back);
            }
        }
    }

    private void savePlace(int i) {
        DBHelper.getInstance(activity).updateCameraPlaces(new ArrayList<>(places), i);
        showPlace(i);
    }

    /** A set slot turns the camera to its preset; an empty one stores the current position. */
    private void onPresetClick(int i) {
        PlaceholderBean bean = places.get(i);
        if (bean.isIsset()) {
            ptz(PTZ_PRESET_CALL + 2 * i);
            return;
        }
        ptz(PTZ_PRESET_SET + 2 * i);
        bean.setIsset(true);
        bean.setImg_url(lastFrame == null ? "" : savePicture(mediaFile("_" + i + ".loc")));
        savePlace(i);
        UIHelper.showToast(activity, R.string.location_tip);
    }

    @Override
    public boolean onLongClick(View v) {
        for (int i = 0; i < PRESET_COUNT; i++) {
            if ((v == ivLocation[i] || v == ivLanLocation[i]) && places.get(i).isIsset()) {
                final int slot = i;
                new AlertDialog.Builder(activity).setMessage(R.string.delete_location)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                places.get(slot).setIsset(false);
                                places.get(slot).setImg_url("");
                                savePlace(slot);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                return true;
            }
        }
        return false;
    }

    /** Full screen in landscape (the activity keeps running: see its configChanges). */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.llPortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        activity.llFull.setVisibility(landscape ? View.VISIBLE : View.GONE);
        if (landscape) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
