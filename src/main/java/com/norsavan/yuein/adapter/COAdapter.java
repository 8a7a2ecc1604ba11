/*
 * Binds a list of CODevice readings to list-view rows, one co_item layout per row, reused through
 * a ViewHolder stored as the row's tag. For each position, getView fills in the name, a battery
 * icon for the charge level, and a status of alarm, normal or offline. It also shows the numeric
 * value, colored by range. All three buttons report to the single OnListViewClickListener given at
 * construction, passing the row position and an action code: 0 for modify, 1 for power, 2 for
 * more.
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
import com.norsavan.yuein.listener.AdapterViewListener;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Reminder;

import java.util.List;

public class COAdapter extends BaseAdapter {
	private List<CODevice> deviceList;
	private Context context;
	/**
	 * May be null; every click handler checks for null first, so with no listener the buttons do
	 * nothing.
	 */
	private OnListViewClickListener listener;

	public COAdapter(Context context, List<CODevice> deviceList,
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
		// The id is just the position, so ids change whenever deviceList is reordered or items are
		// inserted or removed.
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated. Its
		// child views are cached in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.co_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_battery = (ImageView) convertView
					.findViewById(R.id.iv_battery);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
			holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
			holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CODevice device = deviceList.get(postion);

		holder.tv_name.setText(device.getName());
		// Any charge level other than the four listed hides the icon. INVISIBLE keeps its space,
		// so the other views in the row do not shift.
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
			// The status uses 50 as its alarm threshold, the same point where the value color
			// turns orange below. For example, 49 reads normal and 50 reads alarm.
			if (device.getValue() >= 50) {
				holder.tv_status.setText(R.string.alarm);
				holder.tv_status.setTextColor(Color.RED);
			} else {
				holder.tv_status.setText(R.string.normal);
				holder.tv_status.setTextColor(Color.GRAY);
			}
		} else {
			// For an offline device, the value stored in the list's CODevice is overwritten with
			// 0. The row then shows 0 in green, and later reads of this object also return 0.
			device.setValue(0);
			holder.tv_status.setText(R.string.offline);
			holder.tv_status.setTextColor(Color.GRAY);
		}
		holder.tv_value.setText(String.valueOf(device.getValue()));
		
		// Value colors by range: below 35 green, 35 to 49 yellow, 50 to 149 orange, 150 and up
		// red. For example, 120 is orange and 150 is red.
		if (device.getValue() < 35) {
			holder.tv_value.setTextColor(Color.GREEN);
		} else if (device.getValue() >= 35 && device.getValue() < 50) {
			holder.tv_value.setTextColor(Color.YELLOW);
		} else if (device.getValue() >= 50 && device.getValue() < 150) {
			holder.tv_value.setTextColor(Color.parseColor("#ff8314"));
		} else {
			holder.tv_value.setTextColor(Color.RED);
		}
		
		// The power button's selected state comes from the Reminder parsed from the device's place
		// field, not from any on/off state of the device.
		holder.btn_power.setSelected(new Reminder().fromJson(device.getPlace()).isEnable());

		// Handlers are set again on every bind because a recycled row still holds the handlers for
		// its previous position.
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
		public TextView tv_value;
		public Button btn_modify;
		public Button btn_power;
		public Button btn_more;
	}
}
