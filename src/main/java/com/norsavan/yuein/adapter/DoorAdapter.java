/*
 * Binds two-state devices, reported as on (alarm) or off, to door_item list rows, reusing each
 * row's child views through a ViewHolder kept in the view tag. getView shows the name, a battery
 * icon and a status text. For an offline device, it looks up another device in the shared
 * SessionManager.deviceId2Device map by getPid(). Button presses go to the one
 * OnListViewClickListener given at construction, with the row position and an action code of 0, 1
 * or 2.
 */
package com.norsavan.yuein.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.AdapterViewListener;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.List;

public class DoorAdapter extends BaseAdapter {
	private List<TwoStateDevice> deviceList;
	private Context context;
	/**
	 * May be null; each click handler checks for null, so without a listener presses are ignored.
	 */
	private OnListViewClickListener listener;

	public DoorAdapter(Context context, List<TwoStateDevice> deviceList,
			OnListViewClickListener listener) {
		super();
		this.deviceList = deviceList;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int postion) {
		return deviceList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Position doubles as the id, so ids are not stable when deviceList changes order or size.
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when there is no view to recycle. The ViewHolder tag caches the child
		// lookups so a reused row is rebound without calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.door_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_battery = (ImageView) convertView
					.findViewById(R.id.iv_battery);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
			holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
			holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TwoStateDevice device = deviceList.get(postion);

		holder.tv_name.setText(device.getName());
		// Levels outside the four listed make the icon INVISIBLE rather than GONE, keeping the row
		// layout fixed.
		switch (device.getElectricity()) {
		case EMPTY:
			holder.iv_battery.setVisibility(View.VISIBLE);
			holder.iv_battery.setImageResource(R.drawable.battery_empty);
			break;
		case LOW:
			holder.iv_battery.setVisibility(View.VISIBLE);
			holder.iv_battery.setImageResource(R.drawable.battery_low);
			break;
		case MIDDLE:
			holder.iv_battery.setVisibility(View.VISIBLE);
			holder.iv_battery.setImageResource(R.drawable.battery_middle);
			break;
		case HIGH:
			holder.iv_battery.setVisibility(View.VISIBLE);
			holder.iv_battery.setImageResource(R.drawable.battery_high);
			break;
		default:
			holder.iv_battery.setVisibility(View.INVISIBLE);
			break;
		}
		if (device.isOnline()) {
			// An online device's isOn() drives the status: true shows alarm in red, false shows
			// normal in gray.
			if (device.isOn()) {
				holder.tv_status.setText(R.string.alarm);
				holder.tv_status.setTextColor(Color.RED);
			} else {
				holder.tv_status.setText(R.string.normal);
				holder.tv_status.setTextColor(Color.GRAY);
			}
		} else {
			// For an offline device, the status follows the device found under getPid() in
			// SessionManager.deviceId2Device. If that device is online, the text is blank; if it
			// is offline or not found, the text shows "offline".
			CommonDevice cd = SessionManager.deviceId2Device.get(device
					.getPid());
			if (cd != null && cd.isOnline()) {
				holder.tv_status.setText("");
			} else {
				holder.tv_status.setText(R.string.offline);
			}
			holder.tv_status.setTextColor(Color.GRAY);
		}
		// The power button's selection reflects whether the Reminder parsed from getPlace() is
		// enabled; the device's on/off state does not affect it.
		holder.btn_power.setSelected(new Reminder().fromJson(device.getPlace()).isEnable());

		// Rebinding on every call matters because recycled rows keep old handlers. The codes sent
		// are 0 for modify, 1 for power and 2 for more.
		holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if (listener != null)
					listener.onClick(position, 0, view);
			}
		});
		holder.btn_power.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if (listener != null)
					listener.onClick(position, 1, view);
			}
		});
		holder.btn_more.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if (listener != null)
					listener.onClick(position, 2, view);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name;
		public ImageView iv_battery;
		public TextView tv_status;
		public Button btn_modify;
		public Button btn_power;
		public Button btn_more;
	}
}
