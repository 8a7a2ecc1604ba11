/*
 * Lets the user add a network camera by scanning its label through the camera preview or by typing
 * it, then connects to the device through the native peer-to-peer library and registers it with
 * the server. A 15-character id from handleDecode or onClick leads to showPasswordDialog, and
 * confirming it starts StartPPPPThread, which calls startCameraPPPP. BridgeService reports
 * connection status to BSMsgNotifyData, which forwards it to PPPPMsgHandler. When the device is
 * online a status request is sent, CallBackGetStatus parses the MAC and alias, addDevice sends the
 * add command, and onReceiveCommand closes the screen on success. Connection failures close the
 * progress dialog and restart decoding.
 */
package com.norsavan.yuein.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsavan.yuein.R;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.service.BridgeService;
import com.norsavan.yuein.views.SegmentView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.zxing.camera.CameraManager;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import vstc2.nativecaller.NativeCaller;

public class ScanCameraActivity extends BaseActivity implements View.OnClickListener, SegmentView.onSegmentViewClickListener, SurfaceHolder.Callback, CaptureActivityHandler.Host, BridgeService.IpcamClientInterface, BridgeService.CallBackMessageInterface {
    /**
     * Applied to both left and right channels of the beep player in initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate after each decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Bundle keys written by BSMsgNotifyData and read back by PPPPMsgHandler, so the two must stay
     * identical.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    private SurfaceView surfaceView;
    /**
     * Non-null only while the camera is open for decoding; every restartPreviewAndDecode call
     * checks it, so those calls are skipped once stopScan has nulled it.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; startScan opens the camera only when it is
     * set, otherwise surfaceCreated opens it later.
     */
    private boolean hasSurface;
    /**
     * Passed to CaptureActivityHandler when it is created; this class only ever assigns null to it
     * and to characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared when the ringer is not in normal mode, so no beep plays in silent or vibrate mode;
     * vibrate is set unconditionally in startScan.
     */
    private boolean playBeep;
    private boolean vibrate;

    private SegmentView seg;
    private RelativeLayout rl_scan;
    private RelativeLayout rl_manual;
    private EditText et_sn;
    private Button btn_ok;
    /**
     * Set when a camera permission request is issued, so startScan returns early and the onResume
     * that follows the system dialog skips resetting the scan tab once.
     */
    private boolean showCameraPermssionView = false;
    /**
     * Prefilled into the credential dialog and overwritten when it is confirmed; used for the
     * connection, the status query and the CameraBean sent to the server.
     */
    private String username = "admin";
    private String password = "888888";
    /**
     * Holds the last id that passed checkSn; it stays null until then, which is why stopCameraPPPP
     * checks it.
     */
    private String uid;

    /**
     * Rewinds the player after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_camera);
        // CameraManager must be initialised before any CameraManager.get() call in openCamera or
        // stopScan.
        CameraManager.init(getApplication());
        initViews();
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Native setup runs in this order: library init with a fixed string, this activity
        // registered as both BridgeService listeners, Init, then the service started.
        NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
        BridgeService.setIpcamClientInterface(this);
        BridgeService.setCallBackMessage(this);
        NativeCaller.Init();
        Intent it = new Intent(this, BridgeService.class);
        startService(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after a permission request only clears the flag; every other resume
        // selects the scan segment and starts scanning.
        if (showCameraPermssionView) {
            showCameraPermssionView = false;
        } else {
            seg.setSelect(0);
            onSegmentViewClick(seg, 0);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera and stops the decode handler whenever the screen leaves the
        // foreground.
        stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the inactivity timer, frees the beep player, stops the connection for
        // uid, stops the service and finally frees the native library.
        this.inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        stopCameraPPPP();
        stopService(new Intent(this, BridgeService.class));
        NativeCaller.Free();
    }

    /**
     * Registering the surface callback here is what makes surfaceCreated open the camera once the
     * preview surface exists.
     */
    void initViews() {
        super.initViews();
        seg = (SegmentView) findViewById(R.id.seg);
        seg.setSegmentText(getString(R.string.scan), 0);
        seg.setSegmentText(getString(R.string.manual), 1);
        seg.setOnSegmentViewClickListener(this);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_manual = (RelativeLayout) findViewById(R.id.rl_manual);
        et_sn = (EditText) findViewById(R.id.et_sn);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }


    @Override
    public void onClick(View view) {
        // manually type label
        String result = et_sn.getText().toString().replaceAll("-", "");
        if (checkSn(result)) {
            uid = result;
            showPasswordDialog();
        } else {
            UIHelper.showToast(this, R.string.invalide_number);
            // A rejected id shows a toast and, if the camera is running, clears the frozen result
            // image and resumes decoding.
            if (handler != null) {
                viewfinderView.drawResultBitmap(null);
                handler.restartPreviewAndDecode();
            }
        }
    }

    /**
     * Validation is length only: any 15 characters pass, whatever they contain.
     */
    private boolean checkSn(String result) {
        return result.length() == 15;
    }

    @Override
    public void onSegmentViewClick(View v, int position) {
        // Position 0 shows the scanner and starts the camera; any other position shows manual
        // entry and releases the camera.
        if (position == 0) {
            rl_scan.setVisibility(View.VISIBLE);
            rl_manual.setVisibility(View.INVISIBLE);
            startScan();
        } else {
            rl_scan.setVisibility(View.INVISIBLE);
            rl_manual.setVisibility(View.VISIBLE);
            stopScan();
        }
    }

    private void startScan() {
        // Returns while a permission request is pending, leaving the camera to be opened by
        // onRequestPermissionsResult.
        if (showCameraPermssionView) {
            return;
        }
        if (hasSurface) {
            initCamera();
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        // Beep setup runs on every scan start; initBeepSound creates the player only once.
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    private void stopScan() {
        // The decode handler is quit before the driver closes, and nulling it lets openCamera
        // build a fresh handler next time.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * Accessors required by CaptureActivityHandler.Host, through which the decode handler reaches
     * this activity's handler and viewfinder.
     */
    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Called with each decoded barcode; it freezes the result image, beeps and vibrates, then
     * applies the same dash removal and length check as manual entry.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        this.playBeepSoundAndVibrate();
        String text = result.getText();
        System.out.println("Scan Result:" + text);
        text = text.replaceAll("-", "");
        if (checkSn(text)) {
            uid = text;
            showPasswordDialog();
        } else {
            UIHelper.showToast(this, R.string.invalide_number);
            if (handler != null) {
                viewfinderView.drawResultBitmap(null);
                handler.restartPreviewAndDecode();
            }
        }
    }

    private void initCamera() {
        // Request code 1 is the value that onRequestPermissionsResult matches.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            showCameraPermssionView = true;
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant opens the camera directly; a denial only shows a toast and leaves the preview
        // closed.
        if (requestCode == 1) {
            // an interrupted request delivers no results and counts as denied
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                openCamera();
            } else {
                UIHelper.showToast(this, R.string.no_permission);
            }
        }
    }

    private void openCamera() {
        // Any failure to open the driver is reported with the no-permission message, and the
        // handler is left unchanged.
        try {
            CameraManager.get().openDriver(surfaceView.getHolder());
        } catch (Exception e) {
            UIHelper.showToast(this, R.string.no_permission);
            return;
        }
        // The existing handler is reused if one survived, so at most one decode handler exists at
        // a time.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opens the camera only on the first creation of this surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so that startScan does not try to open the camera without a surface.
        hasSurface = false;
    }

    private void initBeepSound() {
        // On an IOException the player is released and set to null, so playBeepSoundAndVibrate
        // then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed right after setDataSource; prepare is still called
                // after the close.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Sound needs both the ringer check and a prepared player.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Builds two fields prefilled with the current username and password; Cancel does nothing,
     * while OK stores the edited values and connects on a background thread.
     */
    private void showPasswordDialog() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText user = new EditText(this);
        user.setHint(getString(R.string.user_admin));
        user.setFocusable(true);
        user.setText(username);
        ll.addView(user);
        final EditText pwd = new EditText(this);
        pwd.setHint(getString(R.string.password));
        pwd.setFocusable(true);
        pwd.setText(password);
        ll.addView(pwd);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.password))
                .setView(ll)
                .setNegativeButton(getString(R.string.cancel), null);
        builder
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        password = pwd.getText().toString();
                        username = user.getText().toString();
                        new Thread(new StartPPPPThread()).start();
                    }
                });
        builder.show();
    }

    /**
     * Shows the progress dialog on the UI thread, waits 100 ms, then starts the connection; the
     * dialog is closed later by PPPPMsgHandler or onReceiveCommand.
     */
    class StartPPPPThread implements Runnable {

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIHelper.showProgressDialog(ScanCameraActivity.this);
                }
            });
            try {
                Thread.sleep(100);
                startCameraPPPP();
            } catch (Exception e) {
            }
        }
    }

    private void startCameraPPPP() {
        // Ids starting with "vsta", in any case, use the extended start call with an extra fixed
        // string; all others use the plain call.
        if (uid.toLowerCase().startsWith("vsta")) {
            NativeCaller.StartPPPPExt(uid, username, password, 1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
        } else {
            NativeCaller.StartPPPP(uid, username, password, 1, "");
        }
    }

    private void stopCameraPPPP() {
        // Only runs when an id was accepted earlier.
        if (uid != null) {
            NativeCaller.StopPPPP(uid);
        }
    }

    /**
     * Requests the system parameters of the current uid using the camera parameter type.
     */
    private void getCameraParams() {
        NativeCaller.PPPPGetSystemParams(uid, BridgeService.PARAMS_CAMERA);
    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Bundle bd = new Bundle();
        Message msg = this.PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        this.PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    /**
     * Only PPPP status messages are acted on; other message types and unlisted status values are
     * ignored.
     */
    private Handler PPPPMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            int msgType = msg.what;
            String did = bd.getString(STR_DID);
            switch (msgType) {
                case BridgeService.MSG_TYPE_PPPP_STATUS:
                    switch (msgParam) {
                        case BridgeService.PPPP_STATUS_ON_LINE: {// Login succ
                            // Once online, sends a status query that carries the credentials both
                            // as loginuse/loginpas and as user/pwd; the reply arrives in
                            // CallBackGetStatus.
                            String cmd = "get_status.cgi?" + "loginuse=" + username
                                    + "&loginpas=" + password + "&user=" + username + "&pwd=" + password;
                            NativeCaller.TransferMessage(did, cmd, 1);
                        }
                        break;
                        // Each failure status closes the progress dialog, shows its own message
                        // and resumes decoding; disconnect does the same without a message.
                        case BridgeService.PPPP_STATUS_CONNECT_FAILED: //ConnectFailed
                        {
                            UIHelper.closeProgressDialog();
                            UIHelper.showToast(ScanCameraActivity.this, R.string.PPPPStatusConnectFailed);
                            if (handler != null) {
                                viewfinderView.drawResultBitmap(null);
                                handler.restartPreviewAndDecode();
                            }
                        }
                        break;
                        case BridgeService.PPPP_STATUS_DISCONNECT: // Disconnect
                        {
                            UIHelper.closeProgressDialog();
                            if (handler != null) {
                                viewfinderView.drawResultBitmap(null);
                                handler.restartPreviewAndDecode();
                            }
                        }
                        break;
                        case BridgeService.PPPP_STATUS_INVALID_ID: // InvalidID
                        {
                            UIHelper.closeProgressDialog();
                            UIHelper.showToast(ScanCameraActivity.this, R.string.PPPPStatusInvalidID);
                            if (handler != null) {
                                viewfinderView.drawResultBitmap(null);
                                handler.restartPreviewAndDecode();
                            }
                        }
                        break;
                        case BridgeService.PPPP_STATUS_DEVICE_NOT_ON_LINE: // DeviceNoResponse
                        {
                            UIHelper.closeProgressDialog();
                            UIHelper.showToast(ScanCameraActivity.this, R.string.CameraIsNotOnline);
                            if (handler != null) {
                                viewfinderView.drawResultBitmap(null);
                                handler.restartPreviewAndDecode();
                            }
                        }
                        break;
                        case BridgeService.PPPP_STATUS_CONNECT_TIMEOUT: // ConnectTimeout
                        {
                            UIHelper.closeProgressDialog();
                            UIHelper.showToast(ScanCameraActivity.this, R.string.PPPPStatusConnectTimeout);
                            if (handler != null) {
                                viewfinderView.drawResultBitmap(null);
                                handler.restartPreviewAndDecode();
                            }
                        }
                        break;
                        case BridgeService.PPPP_STATUS_INVALID_USER_PWD: // InvaliduserPwd
                        {
                            UIHelper.closeProgressDialog();
                            UIHelper.showToast(ScanCameraActivity.this, R.string.PPPPStatusInvaliduserpwd);
                            if (handler != null) {
                                viewfinderView.drawResultBitmap(null);
                                handler.restartPreviewAndDecode();
                            }
                        }
                        break;
                    }
                    break;
            }
        }
    };

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        // Works only when the reply contains mac=". The MAC is the 17 characters after that quote
        // with colons removed, so mac="00:11:22:33:44:55" gives "001122334455". The alias runs
        // from after alias=" to one character before the first following semicolon, which drops
        // the closing quote: alias="cam"; gives "cam".
        if (resultPbuf.contains("mac=\"")) {
            int startIdx = resultPbuf.indexOf("mac=\"");
            startIdx = startIdx + 5;
            String mac = resultPbuf.substring(startIdx, startIdx + 17).replaceAll(":", "");
            String alias = resultPbuf.substring(resultPbuf.indexOf("alias=\"") + 7);
            alias = alias.substring(0, alias.indexOf(";") - 1);
            addDevice(mac, alias, did);
        }
    }

    private void addDevice(String mac, String name, String did) {
        // With alias "cam" and MAC "001122334455" the name becomes "cam_55" and the MAC is sent as
        // "00001122334455"; the place field is the CameraBean JSON holding did, username and
        // password.
        name = name + "_" + mac.substring(mac.length() - 2);
        mac = "00" + mac;
        String place = new CameraBean(did, username, password).toJson();
        send(new CMD0C_AddMasterDevice("123", mac, name, place, SessionManager.DeviceType.CAMERA.value()));
    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        super.onReceiveCommand(cmd);
        if (cmd instanceof CMDFF_ServerException) {
            UIHelper.closeProgressDialog();
            if (handler != null) {
                viewfinderView.drawResultBitmap(null);
                handler.restartPreviewAndDecode();
            }
        } else {
            switch (cmd.CMDByte) {
                case CMDFF_ServerException.Command:
                    UIHelper.closeProgressDialog();
                    if (handler != null) {
                        viewfinderView.drawResultBitmap(null);
                        handler.restartPreviewAndDecode();
                    }
                    break;
                case CMD0D_ServerAddMasterDeviceResult.Command:
                    UIHelper.showToast(this, R.string.add_device_succ);
                    UIHelper.closeProgressDialog();
                    for (Activity activity : ActivityHelper.runningActivities) {
                        if (activity instanceof AddCameraActivity || activity instanceof AddWifiDeviceActivity) {
                            activity.finish();
                        }
                    }
                    finish();
                    break;
            }
        }
    }
}
