/*
 * Adds a device by its 14-character serial, typed on the manual tab or read from a barcode on the
 * scan tab. SegmentView switches tabs: tab 0 shows the preview and starts scanning, tab 1 hides it
 * and stops scanning. The camera opens only once a preview surface exists and camera permission is
 * granted, from surfaceCreated, startScan or the permission result, and openCamera then builds the
 * CaptureActivityHandler that reports results to handleDecode. Both paths validate with checkSn
 * and on success open AddDeviceResultActivity with the serial and the incoming pid.
 */
package com.norsavan.yuein.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager.DeviceType;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.views.SegmentView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener, SegmentView.onSegmentViewClickListener, SurfaceHolder.Callback, CaptureActivityHandler.Host{

	/**
	 * Non-null only while the camera is open and decoding; stopScan quits and clears it so
	 * openCamera can build a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	
	private SegmentView seg;
	private RelativeLayout rl_scan;
	private RelativeLayout rl_manual;
	
	private SurfaceView surfaceView;

	private EditText et_sn;
	private Button btn_ok;
	/**
	 * True while the camera permission dialog is pending, so the resume that follows the dialog
	 * clears the flag instead of reselecting the scan tab.
	 */
	private boolean showCameraPermssionView = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		// CameraManager must be initialised before initViews and scanning use CameraManager.get().
		CameraManager.init(getApplication());
		initViews();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(showCameraPermssionView){
			showCameraPermssionView =false;
		}
		else{
			// Every other resume reselects the scan tab, so returning from another screen restarts
			// scanning.
			seg.setSelect(0);
			onSegmentViewClick(seg, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the camera while hidden; the next onResume reopens it through the scan tab.
		stopScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	void initViews() {
		super.initViews();
		seg = (SegmentView)findViewById(R.id.seg);
		seg.setSegmentText(getString(R.string.scan), 0);
		seg.setSegmentText(getString(R.string.manual), 1);
		seg.setOnSegmentViewClickListener(this);
		
		rl_scan = (RelativeLayout)findViewById(R.id.rl_scan);
		rl_manual = (RelativeLayout)findViewById(R.id.rl_manual);
		
		et_sn = (EditText)findViewById(R.id.et_sn);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	public void onClick(View v) {
		String sn = et_sn.getText().toString();
		if(checkSn(sn)){
			jump2ResultVew(sn);
		}
		else{
			UIHelper.showToast(this, R.string.invalide_number);
		}
	}

	/**
	 * Forwards the pid this screen was started with, alongside the serial.
	 */
	private void jump2ResultVew(String sn) {
		// AddDeviceResultActivity reads the serial as "sn" (it was put under "")
		startActivity(new Intent(this, AddDeviceResultActivity.class).putExtra("sn", sn)
				.putExtra("pid", getIntent().getStringExtra("pid")));
	}

	private boolean checkSn(String sn) {
		// Length is checked first; then the serial must start with "0" plus a DeviceType value, or
		// with 0A/0B in either case. Example: "0b" followed by 12 characters passes, while "0B"
		// followed by 11 characters fails on length.
		return sn.length() == 14
				&& (sn.startsWith("0" + DeviceType.SOCKET.value()) || sn.startsWith("0" + DeviceType.LIGHT.value())
						|| sn.startsWith("0" + DeviceType.INFRARED.value()) || sn.startsWith("0" + DeviceType.DOOR.value())
						|| sn.startsWith("0" + DeviceType.AIR_CONTROL.value()) || sn.startsWith("0" + DeviceType.SMOKE.value())
						|| sn.startsWith("0" + DeviceType.PM25.value()) || sn.startsWith("0" + DeviceType.CO.value())
						|| sn.startsWith("0" + DeviceType.CH4.value()) || sn.toUpperCase().startsWith("0A")
						|| sn.toUpperCase().startsWith("0B")); // RGB light and curtain, as in AddDeviceResultActivity (were "", which let any serial pass)
	}

	@Override
	public void onSegmentViewClick(View v, int position) {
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
		// Skipped while the permission dialog is pending; without a surface yet, the camera opens
		// later from surfaceCreated.
		if(!showCameraPermssionView){
		if (hasSurface) {
			initCamera();
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer mode turns off the beep; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		}
	}

	private void stopScan() {
		// The decode handler is stopped before the driver is closed, and clearing it lets
		// openCamera create a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns null while scanning is stopped.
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
	 * Resets the inactivity timer, shows the decoded frame and gives feedback before the serial is
	 * checked like manual input.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();

		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		String sn = result.getText();
		System.out.println("Scan Result:"+sn);
		if(checkSn(sn)){
			jump2ResultVew(sn);
		}
		else{
			UIHelper.showToast(this, R.string.invalide_number);
		}

	}

	private void initCamera(){
		// Request code 1 is the one onRequestPermissionsResult checks; on a grant it opens the
		// camera there, so this returns without opening.
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
			showCameraPermssionView = true;
			return;
		}
		openCamera();
			
	}

	

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 1){
			// An empty result means the request was cancelled
			boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			// A denial or a cancelled request only shows a toast and leaves the camera closed.
			if(permissionGranted){
				openCamera();
			}
			else{
				UIHelper.showToast(this, R.string.no_permission);
			}
		}
	}

	private void openCamera(){
		try {
			// Any exception while opening the driver shows the no-permission toast and leaves
			// handler null.
			CameraManager.get().openDriver(surfaceView.getHolder());
		} catch (Exception e) {
			UIHelper.showToast(this, R.string.no_permission);
			return;
		}
		// Built only once, so both surfaceCreated and the permission result can call this without
		// creating two handlers.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first surface opens the camera at once, whichever tab is showing.
		if (!hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next startScan wait for surfaceCreated before opening the camera.
		hasSurface = false;
	}

	private void initBeepSound() {
		// The player is built once and reused; volume keys are routed to the music stream it plays
		// on, at 10% volume.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// When loading fails, the player is released and set to null, so
				// playBeepSoundAndVibrate skips the sound.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each beep so the next start plays from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
}
