/*
 * Lists the PM2.5 devices held in the shared session device map and handles three row actions. A
 * plain tap opens device info. A toggle flips a reminder that is stored as JSON in the device's
 * place field and sends it to the server. A third action opens infrared configuration. The local
 * list is rebuilt from the session map on create, on resume and whenever the base class reports a
 * device update, and the adapter is notified each time.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.PM25Adapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Reminder;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class PM25Activity extends BaseActivity implements OnListViewClickListener {

	/**
	 * Holds the same device objects as the session map, cast to CODevice; the adapter reads this
	 * list by reference, so it is cleared and refilled in place rather than replaced.
	 */
	List<CODevice> deviceList = new ArrayList<CODevice>();
	private BaseAdapter adapter;
	private Button btn_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		// The adapter must exist before updateDeviceList runs, because that method notifies it;
		// this activity is passed in as the row click listener.
		adapter = new PM25Adapter(this, deviceList, this);
		updateDeviceList();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateDeviceList();
	}

	private void updateDeviceList() {
		deviceList.clear();
		List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.PM25.value());
		if (list != null && !list.isEmpty()) {
			// The session list is locked while copying so it cannot change under the loop; the
			// cast assumes every entry stored under the PM25 type is a CODevice.
			synchronized (list) {
				for (CommonDevice d : list) {
					deviceList.add((CODevice) d);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private ListView listView;

	@Override
	void initViews() {
		super.initViews();
		navigation.setTvTitle(R.string.pm25);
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
		startActivity(new Intent(PM25Activity.this, AddDeviceActivity.class));
	}

	@Override
	public void onClick(int position, int type, View view) {
		switch (type) {
		case 0:
			startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
			break;
		case 1:
			final CommonDevice device = deviceList.get(position);
			// The reminder settings live as JSON in the device's place string; the parsed copy is
			// changed and written back into place before the modify command is sent.
			final Reminder reminder = new Reminder().fromJson(device.getPlace());
			if (reminder.isEnable()) {
				// disabling an active reminder needs confirmation
				new AlertDialog.Builder(PM25Activity.this).setMessage(R.string.disable_alert)
						.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Inside this branch the reminder is known to be enabled, so the
								// toggle always turns it off.
								reminder.setEnable(!reminder.isEnable());
								device.setPlace(reminder.toJson());
								PM25Activity.this.send(new CMD12_ModifyDevice(device.getId(), device.getName(), device
										.getPlace()));
								adapter.notifyDataSetChanged();
							}
						}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				// Enabling needs no confirmation; the device object is the one held in the session
				// map, so the new place string is visible there before the server replies.
				reminder.setEnable(!reminder.isEnable());
				device.setPlace(reminder.toJson());
				send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			// The target device is handed over through a static field on the next screen rather
			// than through the intent.
			InfraredConfigActivity.device = deviceList.get(position);
			startActivity(new Intent(this, InfraredConfigActivity.class));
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
