/*
 * Shows the WiFi devices held in SessionManager.deviceCenter as one list, and routes taps on its
 * rows to control, detail or info screens. updateDeviceList rebuilds the shared deviceList, which
 * the adapter was given in onCreate, and redraws it; this runs on create, on resume and on each
 * onDeviceUpdate. Toggling a switch starts a three-second timer, and while it is pending rebuilds
 * are skipped, so the toggled row is not redrawn from stale device state. When the timer fires,
 * its task clears the field and rebuilds the list; onPause cancels the timer.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.WifiDeviceAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CenterActivity extends BaseActivity implements OnListViewClickListener{

	private WifiDeviceAdapter adapter;
	private Button btn_home;
	/**
	 * The adapter holds this exact instance, so it is cleared and refilled in place; assigning a
	 * new list here would leave the adapter drawing the old one.
	 */
	List<CommonDevice> deviceList=new ArrayList<CommonDevice>();
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		adapter=new WifiDeviceAdapter(this, deviceList, this);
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
	private void updateDeviceList(){
		// While the delay timer is pending, the list is left as shown (the adapter holds this
		// instance); the timer task rebuilds and redraws it when it fires.
		if(showDelayTimer!=null){
			return;
		}
		deviceList.clear();
		// Types are appended in this fixed order, so rows are grouped by type with the control
		// center first; a type absent from deviceCenter, or with an empty list, adds no rows.
		addWifiDevice(SessionManager.DeviceType.ControlCenter.value());
		addWifiDevice(SessionManager.DeviceType.CAMERA.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_AIR_CONTROL.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_DOOR.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_INFRARED.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_CO.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_CH4.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_SMOKE.value());
		addWifiDevice(SessionManager.DeviceType.WIFI_WATER.value());
		refreshView();
	}
	
	private void addWifiDevice(int type){
		List<CommonDevice> list=SessionManager.deviceCenter.get(type);
		if(list!=null&&!list.isEmpty()){
			// The shared per-type list is locked while it is copied, so other code synchronizing
			// on the same list cannot change it during the iteration.
			synchronized (list) {
				for(CommonDevice cd:list){
					deviceList.add(cd);
				}
			}
		}
	}
	
	void refreshView(){
		// Posting to the UI thread lets refreshView be called from any thread, since
		// notifyDataSetChanged must run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	private Timer showDelayTimer;
	
	void startTimer(){
		cancelTimer();
		// The timer is also kept in a final local so that the task can later tell whether it is
		// still the current timer.
		final Timer timer=showDelayTimer=new Timer();
		showDelayTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// On the UI thread, and only while the field still holds this timer (a newer toggle
				// has its own), the field is cleared so that updateDeviceList rebuilds and redraws.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(showDelayTimer==timer){
							cancelTimer();
							updateDeviceList();
						}
					}
				});
			}
		}, 3000);
	}
	
	void cancelTimer(){
		if(showDelayTimer!=null){
			showDelayTimer.cancel();
		}
		// The field is nulled even when it was already null; a null field is what lets
		// updateDeviceList rebuild again.
		showDelayTimer=null;
	}
	
	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);
	}
	@Override
	void initViews() {
		super.initViews();
		navigation.getBtn_left().setVisibility(View.GONE);
		listView=(ListView)findViewById(R.id.list);
		listView.setAdapter(adapter);
		btn_home=(Button)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onRightButtonClick(Button btn) {
		startActivity(new Intent(this, AddWifiDeviceActivity.class));
	}

	@Override
	public void onClick(int index, int action, View view) {
		switch (action) {
			case 1:
				CommonDevice cd=deviceList.get(index);
				// These device kinds are not switched; instead the enable flag of their reminder,
				// stored as JSON in the place field, is flipped and sent as a device modification.
				if(cd instanceof TwoStateDevice||cd instanceof CODevice){
					final Reminder reminder=new Reminder().fromJson(cd.getPlace());
					// Disabling an enabled reminder needs confirmation in a dialog, while enabling
					// happens at once.
					if(reminder.isEnable()){
						new AlertDialog.Builder(this).setMessage(R.string.disable_alert).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								reminder.setEnable(!reminder.isEnable());
								cd.setPlace(reminder.toJson());
								send(new CMD12_ModifyDevice(cd.getId(), cd.getName(), cd.getPlace()));
								adapter.notifyDataSetChanged();
							}
						}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
						return;
					}
					reminder.setEnable(!reminder.isEnable());
					cd.setPlace(reminder.toJson());
					send(new CMD12_ModifyDevice(cd.getId(), cd.getName(), cd.getPlace()));
					adapter.notifyDataSetChanged();
					return;
				}
				// The tapped view's new selected state is used as the requested on/off value.
				view.setSelected(!view.isSelected());
				Switcher controlDeivce=(Switcher)cd;
				// For an offline device the command is built from a deep copy, so the shared
				// object keeps its state; an online device is changed in place.
				if(!controlDeivce.isOnline()){
					controlDeivce=controlDeivce.deepCopy();
				}
				controlDeivce.setOn(view.isSelected());
				// The timer is started before sending, so a device update that arrives within the
				// next 3000 ms does not rebuild the list.
				startTimer();
				try {
					send(new CMD08_ControlDevice(controlDeivce));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case 2:
				int type=deviceList.get(index).getType();
				
				// Only the control center passes its id as an extra; camera and air control hand
				// over the device through static setters, and every other type goes to
				// InfraredConfigActivity through a static field.
				if(type==SessionManager.DeviceType.ControlCenter.value())
					startActivity(new Intent(this, TimerActivity.class).putExtra("deviceId", deviceList.get(index).getId()));
				else{
					if(type==SessionManager.DeviceType.CAMERA.value()){
						CameraDetailActivity.setDevice((Switcher)deviceList.get(index));
						startActivity(new Intent(this, CameraDetailActivity.class));
					}else if(type==SessionManager.DeviceType.WIFI_AIR_CONTROL.value()){
						AirDetailActivity.setDevice((AirControl)deviceList.get(index));
						startActivity(new Intent(this, AirDetailActivity.class));
					}else{
						InfraredConfigActivity.device=deviceList.get(index);
						startActivity(new Intent(this,InfraredConfigActivity.class));
					}
				}
				break;
			case 0:
				// Index 0 opens the info screen, with the whole device passed as an extra.
				startActivity(new Intent(CenterActivity.this, InfoActivity.class).putExtra("device", deviceList.get(index)));
				break;
		}
	}
	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();
		// This rebuild is skipped while a toggle timer is pending.
		updateDeviceList();
	}
}
