/*
 * Lists the RGB lights from the shared session device map; each row can be opened for info,
 * switched on or off, or opened in the detail screen. A switch click flips the row view at once,
 * sends a control command for a copy of the light and starts a three-second timer. While the timer
 * runs, device updates are ignored, so the flipped row is not overwritten by older state. When the
 * timer fires, the list is rebuilt from the session map; on pause the timer is dropped and the
 * next resume rebuilds.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.RGBLightAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.RGBLight;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RGBLightActivity extends BaseActivity implements OnListViewClickListener {

	List<RGBLight> deviceList = new ArrayList<RGBLight>();
	private RGBLightAdapter adapter;
	private ListView listView;
	private Button btn_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		adapter = new RGBLightAdapter(this, deviceList, this);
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
		// Dropping the timer here means the next onResume rebuilds the list instead of skipping
		// it.
		cancelTimer();
	}

	private void updateDeviceList() {
		// while a command is pending, keep the optimistic state shown; the timer rebuilds the list
		if (showDelayTimer != null)
			return;
		// Refilled in place because the adapter holds a reference to this list.
		deviceList.clear();
		List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.RGB_LIGHT.value());
		if (list != null && !list.isEmpty()) {
			synchronized (list) {
				for (CommonDevice d : list) {
					deviceList.add((RGBLight) d);
				}
			}
		}
		// refreshView posts the adapter notification to the UI thread, so this method can be
		// reached from any thread.
		refreshView();
	}

	void refreshView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private Timer showDelayTimer;

	void startTimer() {
		cancelTimer();
		final Timer timer = showDelayTimer = new Timer();
		showDelayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// on the UI thread, and only if no newer toggle has replaced this timer
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A timer that was cancelled and replaced by a later toggle no longer
						// matches the field, so its late callback does nothing.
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
		if (showDelayTimer != null) {
			showDelayTimer.cancel();
		}
		// The field is nulled even when it is already null, so after this call updateDeviceList is
		// never blocked.
		showDelayTimer = null;
	}

	@Override
	void initViews() {
		super.initViews();
		navigation.setTvTitle(R.string.rgb_light);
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

	@Override
	public void onRightButtonClick(Button btn) {
		startActivity(new Intent(RGBLightActivity.this, AddDeviceActivity.class));
	}

	@Override
	public void onClick(int position, int type, View view) {
		switch (type) {
		case 0:
			startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
			break;
		case 1:
			view.setSelected(!view.isSelected());
			// The command is built from a deep copy, so the listed object, shared with the session
			// map, keeps its old on state until the device reports the change.
			RGBLight c = deviceList.get(position).deepCopy();
			c.setOn(view.isSelected());
			// The timer starts before sending so that any device update arriving meanwhile cannot
			// reset the row the user just flipped.
			startTimer();
			try {
				send(new CMD08_ControlDevice(c));
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// The detail screen's setDevice stores its own deep copy of this light.
			RGBLightDetailActivity.setDevice(deviceList.get(position));
			startActivity(new Intent(this, RGBLightDetailActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();
		updateDeviceList();
	}
}
