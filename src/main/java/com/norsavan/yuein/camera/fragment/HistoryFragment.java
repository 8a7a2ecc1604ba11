/*
 * Fragment offering two history sources for the camera shown in CameraDetailActivity: the SD card
 * or the phone. A click hands the device to CameraHistoryActivity through a static setter. It then
 * starts that activity with the "remote" extra set to true for the SD card and false for the
 * phone.
 */
package com.norsavan.yuein.camera.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavan.yuein.R;
import com.norsavan.yuein.activities.CameraDetailActivity;
import com.norsavan.yuein.activities.CameraHistoryActivity;

public class HistoryFragment extends Fragment implements View.OnClickListener {

	private CameraDetailActivity activity;
	private String did;

	/**
	 * Must be called before any click, since onClick uses the stored activity as the Intent's
	 * context.
	 */
	public void setActivity(CameraDetailActivity activity) {
		this.activity = activity;
		this.did = activity.getDid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_history, container, false);
		view.findViewById(R.id.rl_sd_card).setOnClickListener(this);
		view.findViewById(R.id.rl_phone).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		CameraHistoryActivity.setDevice(CameraDetailActivity.getDevice());
		switch (view.getId()) {
		case R.id.rl_sd_card:
			startActivity(new Intent(activity, CameraHistoryActivity.class).putExtra("remote", true));
			break;
		case R.id.rl_phone:
			startActivity(new Intent(activity, CameraHistoryActivity.class).putExtra("remote", false));
			break;
		}

	}
}
