/*
 * Lists the device kinds that can be added, through AddWifiDeviceAdapter. Tapping position 1 opens
 * AddCameraActivity, and any other position opens ConfigActivity with a "type" extra worked out
 * from the position. initViews hides the right navigation button, so its handler for
 * ConfigCameraActivity is not reachable from that button.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.AddWifiDeviceAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.valrirex.protocol.app.cmd.ServerCommand;

public class AddWifiDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private AddWifiDeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_wifi_device);
		adapter = new AddWifiDeviceAdapter(this);
		initViews();
	}

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);
	}

	@Override
	void initViews() {
		super.initViews();
		// The right button is hidden on this screen.
		navigation.getBtn_right().setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onRightButtonClick(Button btn) {
		startActivity(new Intent(this, ConfigCameraActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 1) {
			doAddCamera();
		} else {
			doAddWifi(position);
		}
	}

	private void doAddWifi(int position) {
		int deviceType;
		// Position 10 maps to SOCKET's value. Any other position p maps to the ControlCenter value
		// plus p; for example, position 3 gives ControlCenter.value() + 3. The rows must therefore
		// stay in the order of the type values.
		if (position == 10)
			deviceType = SessionManager.DeviceType.SOCKET.value();
		else {
			deviceType = SessionManager.DeviceType.ControlCenter.value() + position;
		}
		startActivity(new Intent(this, ConfigActivity.class).putExtra("type", deviceType));
	}

	private void doAddCamera() {
		startActivity(new Intent(this, AddCameraActivity.class));
	}
}
