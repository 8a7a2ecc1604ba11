/*
 * Lets the user pick one of nine reminder voices for the device held in the static device field.
 * On resume it parses the reminder settings from the device's place string, marks the stored voice
 * and plays it; tapping a row selects and plays that voice. Leaving with back stops the sound,
 * stores the reminder as JSON in place again and sends a modify-device command carrying id, name
 * and place.
 */
package com.norsavan.yuein.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.VoiceAdapter;
import com.norsavan.yuein.helper.MediaHelper;
import com.norsavan.yuein.model.Reminder;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class VoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView list;
	VoiceAdapter adapter;
	/**
	 * Static, so the caller must set it before starting this screen; onResume reads it.
	 */
	public static CommonDevice device;
	Reminder reminder = new Reminder();
	List<String> voiceList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		
		// Labels run 1 to 9 while list positions run 0 to 8; the position is the voice index that
		// gets stored.
		for (int i=0; i<9; i++){
			voiceList.add(getString(R.string.voice_num) + " " + (i+1));
		}
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		reminder.fromJson(device.getPlace());
		adapter.selectedIndex = reminder.getVoiceIndex();
		MediaHelper.play(this, adapter.selectedIndex, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume plays the voice again.
		MediaHelper.stopSound();
	}

	@Override
	void initViews() {
		super.initViews();
		list = (ListView)findViewById(R.id.list);
		adapter = new VoiceAdapter(this, voiceList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		reminder.setVoiceIndex(position);
		// selectedIndex marks the highlighted row, and notifyDataSetChanged redraws the list so
		// the mark moves.
		adapter.selectedIndex = position;
		MediaHelper.play(this, position, true);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MediaHelper.stopSound();
		// The updated reminder JSON replaces the device's place string before the modify command
		// is built from it.
		device.setPlace(reminder.toJson());
		send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
	}
}
