/*
 * Shows one curtain device and sends open, close and pause commands for it, with buttons that open
 * its timer and info screens. The caller hands the device in through the static setDevice before
 * the screen opens. onDeviceUpdate then replaces it with the entry that has the same id in the
 * WIFI_CURTAIN list, else in the CURTAIN list, and leaves the screen when neither list has it. The
 * timer button shows as selected while any timer for the device is enabled.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.Curtain;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CurtainDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_open;
	private Button btn_close;
	private Button btn_timer;
	private Button btn_info;
	private Button btn_pause;
	/**
	 * Static, so a caller can set it before starting this activity; it must be set before
	 * onResume, which reads its id.
	 */
	private static Curtain device;

	public static void setDevice(Curtain de) {
		device = de.deepCopy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtain_detail);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes from the session's lists first, so the title and timer state reflect changes
		// made while the screen was paused.
		onDeviceUpdate();
		updateViews();
	}

	@Override
	void initViews() {
		super.initViews();
		btn_open = (Button) findViewById(R.id.btn_open);
		btn_open.setOnClickListener(this);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		btn_timer = (Button) findViewById(R.id.btn_timer);
		btn_timer.setOnClickListener(this);
		btn_info = (Button) findViewById(R.id.btn_info);
		btn_info.setOnClickListener(this);
		btn_pause = (Button) findViewById(R.id.btn_pause);
		btn_pause.setOnClickListener(this);
	}

	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();
		List<CommonDevice> devices = SessionManager.deviceCenter.get(SessionManager.DeviceType.WIFI_CURTAIN.value());
		if (devices != null && !devices.isEmpty()) {
			// The list's monitor is held while it is walked; the first id match replaces the
			// stored device and posts the view update to the UI thread.
			synchronized (devices) {
				Iterator<CommonDevice> it = devices.iterator();
				while (it.hasNext()) {
					CommonDevice de = it.next();
					if (de.getId().equals(device.getId())) {
						setDevice((Curtain) de);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateViews();
							}
						});
						return;
					}
				}
			}
		}
		// fall back to the CURTAIN device list
		devices = SessionManager.deviceCenter.get(SessionManager.DeviceType.CURTAIN.value());
		if (devices != null && !devices.isEmpty()) {
			synchronized (devices) {
				Iterator<CommonDevice> it = devices.iterator();
				while (it.hasNext()) {
					CommonDevice de = it.next();
					if (de.getId().equals(device.getId())) {
						setDevice((Curtain) de);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateViews();
							}
						});
						return;
					}
				}
			}
		}
		// Neither list holds the device id, so the screen is left.
		onBackPressed();
	}

	private void updateViews() {
		navigation.setTvTitle(device.getName());
		updateTimerStatus();
	}

	/**
	 * Selected only when at least one timer for the device has its schedule enabled; no timer list
	 * leaves it unselected.
	 */
	private void updateTimerStatus() {
		boolean hasEnabled = false;
		List<TimerInfo> timers = SessionManager.timerCenter.get(device.getId());
		if (timers != null) {
			Iterator<TimerInfo> it = timers.iterator();
			while (it.hasNext()) {
				TimerInfo timer = it.next();
				if (timer.getSchedinfo().isEnabled()) {
					hasEnabled = true;
					break;
				}
			}
		}
		btn_timer.setSelected(hasEnabled);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_open) {
			// Operate codes set by the buttons are 1 for open, 2 for close and 0 for pause.
			device.setOperate(1);
			sendData();
		} else if (v == btn_close) {
			device.setOperate(2);
			sendData();
		} else if (v == btn_pause) {
			device.setOperate(0);
			sendData();
		} else if (v == btn_timer) {
			startActivity(new Intent(this, TimerActivity.class).putExtra("deviceId", device.getId()));
		} else if (v == btn_info) {
			startActivity(new Intent(this, InfoActivity.class).putExtra("device", device));
		}
	}

	/**
	 * An IOException from building or sending the command is only printed.
	 */
	private void sendData() {
		try {
			send(new CMD08_ControlDevice(device));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
