/*
 * Lists air-control devices from SessionManager.deviceCenter through AirAdapter and handles taps
 * on each row. Type 0 opens InfoActivity, type 1 toggles power and sends CMD08_ControlDevice, and
 * type 2 hands the device to AirDetailActivity. The list is rebuilt on create, on resume and on
 * each onDeviceUpdate, except while the 3000 ms delay timer started by a toggle is running.
 * onPause cancels that timer, so the next resume rebuilds the list at once.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.AirAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.AirControl;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AirActivity extends BaseActivity implements OnListViewClickListener {
	private ListView listView;
	private AirAdapter adapter;
	/**
	 * Cleared and refilled in place, never reassigned, because the adapter holds this same list.
	 */
	List<AirControl> deviceList = new ArrayList<AirControl>();
	/**
	 * Non-null only while a post-toggle delay is pending.
	 */
	private Timer showDelayTimer;
	private Button btn_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		adapter = new AirAdapter(this, deviceList, this);
		updateDeviceList();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateDeviceList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelTimer();
	}

	private void updateDeviceList() {
		// While the delay timer runs, updates leave the list as shown, so a just-toggled switch is
		// not reset by stale state. The timer rebuilds and redraws it after 3000 ms.
		if (showDelayTimer != null) {
			return;
		}
		deviceList.clear();
		// Air-control devices are keyed by their type value; the entry may be missing, and then
		// the list stays empty.
		List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.AIR_CONTROL.value());
		if (list != null && !list.isEmpty()) {
			// The copy is made under the shared list's own lock. Each entry is cast to AirControl,
			// so this list must hold only that class.
			synchronized (list) {
				for (CommonDevice cd : list) {
					deviceList.add((AirControl) cd);
				}
			}
		}
		refreshView();
	}

	void refreshView() {
		// notifyDataSetChanged is posted to the UI thread, so refreshView can be called from any
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	void startTimer() {
		cancelTimer();
		// The local copy lets the callback check that it still belongs to the current timer.
		final Timer timer = showDelayTimer = new Timer();
		showDelayTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so the rest is posted to the UI thread; it is skipped if
				// a newer toggle has replaced this timer.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (showDelayTimer == timer) {
							cancelTimer();
							updateDeviceList();
						}
					}
				});
			}
		}, 3000);
	}

	void cancelTimer() {
		if (showDelayTimer != null)
			showDelayTimer.cancel();
		// Setting null marks that no delay is pending, which updateDeviceList checks.
		showDelayTimer = null;
	}

	@Override
	void initViews() {
		super.initViews();
		navigation.setTvTitle(R.string.air_control);
		navigation.getBtn_left().setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void onRightButtonClick(Button btn) {
		startActivity(new Intent(this, AddDeviceActivity.class));
	}

	public void onClick(int position, int type, View view) {
		switch (type) {
		case 0:
			startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
			break;
		case 1: // on,off
			// The view's selection is flipped first, and its new state becomes the requested power
			// state.
			view.setSelected(!view.isSelected());
			AirControl device = deviceList.get(position);
			// An offline device is changed on a deep copy, so the stored object keeps its state;
			// an online device is changed in place.
			if (!device.isOnline()) {
				device = device.deepCopy();
			}
			device.setOn(view.isSelected());
			// The timer starts before sending, so updates arriving meanwhile do not redraw the row
			// from old state.
			startTimer();
			try {
				send(new CMD08_ControlDevice(device));
			} catch (IOException e) {
				// A failed send is only printed; the row is redrawn from stored state when the
				// timer fires.
				e.printStackTrace();
			}
			break;
		case 2: // change status
			// The device is passed through a static setter rather than an intent extra.
			AirDetailActivity.setDevice(deviceList.get(position));
			startActivity(new Intent(this, AirDetailActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();
		// This update is skipped while a toggle's delay timer is pending.
		updateDeviceList();
	}
}
