/*
 * Binds a mixed list of CommonDevice objects to wifi_device_item rows, picking each row's look
 * from the integer getType() compared with SessionManager.DeviceType values. Each type group casts
 * the element to its model class and fills the same ViewHolder fields in its own way. These fields
 * are the center icon, battery, density and value readout, status text, and what the power and
 * third buttons show. Timer state for sockets and lights comes from the shared
 * SessionManager.timerCenter map. All three buttons report to one OnListViewClickListener with the
 * row position and an action code: 0 for modify, 1 for power or voice, 2 for timer or more.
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
import com.norsavan.yuein.helper.SessionManager.DeviceType;
import com.norsavan.yuein.listener.AdapterViewListener;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Curtain;
import com.norsavan.yuein.model.RGBLight;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.List;

public class GDeviceAdapter extends BaseAdapter {
	private List<CommonDevice> deviceList;
	private Context context;
	/**
	 * May be null; every click handler tests it, so presses do nothing without a listener.
	 */
	private OnListViewClickListener listener;

	public GDeviceAdapter(Context context, List<CommonDevice> deviceList,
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
		// Position doubles as the id, so ids shift when deviceList is reordered or resized.
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when nothing can be recycled, and cache every child view in the ViewHolder
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wifi_device_item, null);
			holder.iv_center = (ImageView) convertView
					.findViewById(R.id.iv_center);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_battery = (ImageView) convertView
					.findViewById(R.id.iv_battery);
			holder.tv_density = (TextView) convertView
					.findViewById(R.id.tv_density);
			holder.tv_value = (TextView) convertView
					.findViewById(R.id.tv_value);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.btn_modify = (Button) convertView
					.findViewById(R.id.btn_modify);
			holder.btn_power = (Button) convertView
					.findViewById(R.id.btn_power);
			holder.btn_timer = (Button) convertView
					.findViewById(R.id.btn_timer);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These resets clear state that only some branches set, so a recycled row from another
		// device type keeps no stale count or selection. For example, the curtain branch never
		// sets btn_power's selection and would otherwise inherit a light's on state.
		holder.tv_num.setText("");
		holder.btn_power.setSelected(false);
		holder.btn_timer.setSelected(false);

		CommonDevice device;

		// Each branch assumes that an element reporting its type code is an instance of that
		// branch's model class; if it is not, the cast throws ClassCastException.
		int deviceType = deviceList.get(postion).getType();
		if (deviceType == DeviceType.SOCKET.value()
				|| deviceType == DeviceType.LIGHT.value()) {
			device = (Switcher) deviceList.get(postion);
			if (deviceType == DeviceType.SOCKET.value())
				holder.iv_center.setImageResource(R.drawable.btn_socket);
			else
				holder.iv_center.setImageResource(R.drawable.btn_light);
			// Sockets and lights have no battery or readout. These views are made INVISIBLE rather
			// than GONE, so the row keeps the same layout as sensor rows.
			holder.iv_battery.setVisibility(View.INVISIBLE);
			holder.tv_density.setVisibility(View.INVISIBLE);
			holder.tv_value.setVisibility(View.INVISIBLE);

			holder.tv_name.setText(device.getName());
			if (device.isOnline()) {
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			} else {
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}

			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_power);
			holder.btn_power.setSelected(((Switcher) device).isOn());
			// The label follows the selection set just above: an on device offers turn_off, an off
			// device offers turn_on.
			holder.btn_power.setText(holder.btn_power.isSelected() ? R.string.turn_off : R.string.turn_on);

			holder.btn_timer.setBackgroundResource(R.drawable.btn_timer);
			holder.btn_timer.setText(R.string.timer);
			// The timer button is selected when any TimerInfo stored under this device's id has an
			// enabled schedule, and the loop stops at the first one found. With no entry in
			// timerCenter, it stays unselected.
			boolean timerEnabled = false;
			List<TimerInfo> tis = SessionManager.timerCenter.get(((Switcher) device)
					.getId());
			if (tis != null) {
				for (TimerInfo ti : tis) {
					if (ti.getSchedinfo().isEnabled()) {
						timerEnabled = true;
						break;
					}
				}
			}
			holder.btn_timer.setSelected(timerEnabled);
		} else if (deviceType == DeviceType.AIR_CONTROL.value()) {
			// An air control gets the same power toggle as a switch, but its third button becomes
			// a more button and no timer lookup is made.
			device = (AirControl) deviceList.get(postion);
			holder.iv_center.setImageResource(R.drawable.btn_air);
			holder.iv_battery.setVisibility(View.INVISIBLE);
			holder.tv_density.setVisibility(View.INVISIBLE);
			holder.tv_value.setVisibility(View.INVISIBLE);

			holder.tv_name.setText(device.getName());
			if (device.isOnline()) {
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			} else {
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}

			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_power);
			holder.btn_power.setSelected(((AirControl) device).isOn());
			holder.btn_power.setText(holder.btn_power.isSelected() ? R.string.turn_off : R.string.turn_on);

			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
		} else if (deviceType == DeviceType.CURTAIN.value()) {
			device = (Curtain) deviceList.get(postion);
			holder.iv_center.setImageResource(R.drawable.curtain_icon);
			holder.iv_battery.setVisibility(View.INVISIBLE);
			holder.tv_density.setVisibility(View.INVISIBLE);
			holder.tv_value.setVisibility(View.INVISIBLE);

			holder.tv_name.setText(device.getName());
			if (device.isOnline()) {
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			} else {
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
			// A curtain has no power toggle. The button is hidden, though it still receives the
			// click listener set below.
			holder.btn_power.setVisibility(View.INVISIBLE);
			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
		} else if (deviceType == DeviceType.RGB_LIGHT.value()) {
			// An RGB light is drawn like an air control: a power toggle from isOn() and a more
			// button in place of the timer.
			device = (RGBLight) deviceList.get(postion);
			holder.iv_center.setImageResource(R.drawable.btn_rgb);
			holder.iv_battery.setVisibility(View.INVISIBLE);
			holder.tv_density.setVisibility(View.INVISIBLE);
			holder.tv_value.setVisibility(View.INVISIBLE);

			holder.tv_name.setText(device.getName());
			if (device.isOnline()) {
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			} else {
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}

			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_power);
			holder.btn_power.setSelected(((RGBLight) device).isOn());
			holder.btn_power.setText(holder.btn_power.isSelected() ? R.string.turn_off : R.string.turn_on);

			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
		} else if (deviceType == DeviceType.DOOR.value()
				|| deviceType == DeviceType.INFRARED.value()
				|| deviceType == DeviceType.SMOKE.value()) {
			device = (TwoStateDevice) deviceList.get(postion);
			if (deviceType == DeviceType.DOOR.value())
				holder.iv_center.setImageResource(R.drawable.btn_door);
			else if (deviceType == DeviceType.INFRARED.value())
				holder.iv_center.setImageResource(R.drawable.btn_infrared);
			else
				holder.iv_center.setImageResource(R.drawable.btn_smoke);

			holder.tv_name.setText(device.getName());
			holder.tv_density.setVisibility(View.INVISIBLE);
			holder.tv_value.setVisibility(View.INVISIBLE);
			// When online, isOn() true shows alarm in red and false shows normal in gray.
			if (device.isOnline()) {
				if (((TwoStateDevice) device).isOn()) {
					holder.tv_status.setText(R.string.alarm);
					holder.tv_status.setTextColor(Color.RED);
				} else {
					holder.tv_status.setText(R.string.normal);
					holder.tv_status.setTextColor(Color.GRAY);
				}
			} else {
				// Only smoke detectors show offline when disconnected; offline door and infrared
				// sensors get an empty status.
				if (deviceType == DeviceType.SMOKE.value()) {
					holder.tv_status.setText(R.string.offline);
					holder.tv_status.setTextColor(Color.GRAY);
				} else {
					holder.tv_status.setText("");
				}
			}

			// The icon is made visible first, but the switch and the offline check below decide
			// its final state. For example, a HIGH battery on an offline sensor ends up INVISIBLE.
			holder.iv_battery.setVisibility(View.VISIBLE);
			switch (((TwoStateDevice) device).getElectricity()) {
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
			if (!device.isOnline())
				holder.iv_battery.setVisibility(View.INVISIBLE);

			holder.btn_power.setVisibility(View.VISIBLE);
			// For sensors, the power slot becomes a voice button. Its selection comes from the
			// Reminder parsed from getPlace(), not from the device's state.
			holder.btn_power.setBackgroundResource(R.drawable.btn_speaker);
			holder.btn_power.setText(R.string.voice);
			holder.btn_power.setSelected(new Reminder().fromJson(
					((TwoStateDevice) device).getPlace()).isEnable());

			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
		} else if (deviceType == DeviceType.CO.value()
				|| deviceType == DeviceType.CH4.value()
				|| deviceType == DeviceType.PM25.value()) {
			device = (CODevice) deviceList.get(postion);
			if (deviceType == DeviceType.CO.value())
				holder.iv_center.setImageResource(R.drawable.btn_co);
			else if (deviceType == DeviceType.CH4.value())
				holder.iv_center.setImageResource(R.drawable.btn_ch4);
			else
				holder.iv_center.setImageResource(R.drawable.btn_pm25);
			holder.tv_name.setText(device.getName());
			// When online, a value of 50 or more is an alarm in red, and below 50 is normal in
			// gray. When offline, the model's value is overwritten with 0 before drawing, so the
			// readout shows 0 in green.
			if (((CODevice) device).isOnline()) {
				if (((CODevice) device).getValue() >= 50) {
					holder.tv_status.setText(R.string.alarm);
					holder.tv_status.setTextColor(Color.RED);
				} else {
					holder.tv_status.setText(R.string.normal);
					holder.tv_status.setTextColor(Color.GRAY);
				}
			} else {
				((CODevice) device).setValue(0);
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
			switch (((CODevice) device).getElectricity()) {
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
			// This applies after the switch, so an offline gas or PM25 sensor never shows a
			// battery icon, whatever its level.
			if (!device.isOnline())
				holder.iv_battery.setVisibility(View.INVISIBLE);
			// Only the CO, CH4 and PM25 rows make the density label and value visible; every other
			// branch hides both.
			holder.tv_density.setVisibility(View.VISIBLE);
			holder.tv_density.setTextColor(Color.GRAY);
			holder.tv_value.setVisibility(View.VISIBLE);
			holder.tv_value.setText(String.valueOf(((CODevice) device)
					.getValue()));
			// Value color bands: below 35 green, 35 to 49 yellow, 50 to 149 orange, 150 and up
			// red. For example, 40 is yellow and 200 is red.
			if (((CODevice) device).getValue() < 35) {
				holder.tv_value.setTextColor(Color.GREEN);
			} else if (((CODevice) device).getValue() >= 35
					&& ((CODevice) device).getValue() < 50) {
				holder.tv_value.setTextColor(Color.YELLOW);
			} else if (((CODevice) device).getValue() >= 50
					&& ((CODevice) device).getValue() < 150) {
				holder.tv_value.setTextColor(Color.parseColor("#ff8314"));
			} else {
				holder.tv_value.setTextColor(Color.RED);
			}
			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_speaker);
			holder.btn_power.setText(R.string.voice);
			holder.btn_power.setSelected(new Reminder().fromJson(
					((CODevice) device).getPlace()).isEnable());

			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
		}
		// Handlers are bound on every call, including for a type that matches no branch, because
		// recycled rows keep the handlers of their previous position.
		holder.btn_power.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if (listener != null)
					listener.onClick(position, 1, view);
			}
		});
		holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if (listener != null)
					listener.onClick(position, 0, view);
			}
		});
		holder.btn_timer.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if (listener != null)
					listener.onClick(position, 2, view);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_center;
		public TextView tv_name;
		public ImageView iv_battery;
		public TextView tv_density;
		public TextView tv_value;
		public TextView tv_status;
		public TextView tv_num;
		public Button btn_modify;
		public Button btn_power;
		public Button btn_timer;
	}
}
