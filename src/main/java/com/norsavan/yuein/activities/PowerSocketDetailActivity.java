/*
 * Shows one power socket's usage time, real power and consumed energy, and lets the user clear the
 * counters. The socket is set beforehand through the static setDevice. onDeviceUpdate replaces it
 * with the entry that has the same id in the session map and redraws, or leaves the screen if no
 * match is found. Clearing zeroes the local counters, sets the clear state, redraws and sends a
 * control command.
 */
package com.norsavan.yuein.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.PowerSocket;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PowerSocketDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so the launching screen can set it before starting the activity; it must be non-null
	 * by onResume, since its id is read there.
	 */
	private static PowerSocket device;

	public static void setDevice(PowerSocket device) {
		PowerSocketDetailActivity.device = device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_socket_detail);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onDeviceUpdate();
		updateViews();
	}

	private TextView useTime;
	private Button btnClear;
	private TextView realPower;
	private TextView powerValue;

	@Override
	void initViews() {
		super.initViews();
		useTime = (TextView) findViewById(R.id.tv_use_time);
		realPower = (TextView) findViewById(R.id.tv_real_power);
		powerValue = (TextView) findViewById(R.id.tv_power_consumption);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);
	}

	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();
		List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.WIFI_POWER_SOCKET.value());
		if (list != null && !list.isEmpty()) {
			synchronized (list) {
				for (CommonDevice d : list) {
					// Matching is by id, so the fresh object from the session map replaces the one
					// passed in.
					if (d.getId().equals(device.getId())) {
						setDevice((PowerSocket) d);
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
		// the device is gone, leave the screen
		onBackPressed();
	}

	private void updateViews() {
		navigation.setTvTitle(device.getName());
		// Time and energy arrive in tenths: a time of 125 shows as 12.5 followed by the hour unit,
		// and a value of 37 shows as 3.7 followed by the kWh unit.
		useTime.setText(device.getTime() / 10.0 + getString(R.string.h));
		realPower.setText(String.valueOf(device.getRealPower()));
		// Real power at or above 2200 is shown in red; anything lower is shown in black.
		if (device.getRealPower() >= 2200) {
			realPower.setTextColor(Color.RED);
		} else {
			realPower.setTextColor(Color.BLACK);
		}
		powerValue.setText(device.getValue() / 10.0 + getString(R.string.kwh));
	}

	@Override
	public void onClick(View v) {
		// The zeroed counters are shown at once; the device's own values replace them later
		// through onDeviceUpdate.
		device.setTime(0);
		device.setValue(0);
		device.setState(PowerSocket.PowerState.clear);
		sendData();
	}

	private Timer showDelayTimer;

	/**
	 * Any pending timer is cancelled first, so only the last change schedules the redraw three
	 * seconds later.
	 */
	private void startTimer() {
		if (showDelayTimer != null) {
			showDelayTimer.cancel();
			showDelayTimer = null;
		}
		final Timer timer = showDelayTimer = new Timer();
		showDelayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// the field is cleared on the UI thread, and only if no newer change has replaced it
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (showDelayTimer == timer)
							showDelayTimer = null;
						updateViews();
					}
				});
			}
		}, 3000);
	}

	private void sendData() {
		// The views are redrawn before sending so the cleared values appear at once; an
		// IOException from send is only printed.
		updateViews();
		startTimer();
		try {
			send(new CMD08_ControlDevice(device));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
