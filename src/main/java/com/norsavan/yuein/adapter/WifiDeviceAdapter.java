/*
 * Renders a list of devices as rows of the wifi_device_item layout, picking each row's icon,
 * status text and colour, battery image, readings and button looks from the device's type value.
 * getView reuses inflated rows through a ViewHolder kept in the view's tag, clears the fields that
 * only some device types set, then branches on getType() and casts the item to the matching model
 * class. Timer and sub-device data come from the static maps SessionManager.timerCenter and
 * SessionManager.deviceId2Device. Every button click is passed to the OnListViewClickListener with
 * the row position and an action code: 0 for modify, 1 for power and 2 for the timer/more button.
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
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.PowerSocket.PowerState;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.List;

public class WifiDeviceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so getCount and getItem always see the caller's current list. Each
	 * element's runtime class must match the cast its type value selects in getView, or binding
	 * that row throws ClassCastException.
	 */
	private List<CommonDevice> deviceList;
	/**
	 * May be null; each click handler checks it before forwarding, so a null listener makes the
	 * buttons do nothing.
	 */
	private OnListViewClickListener listener;
	public WifiDeviceAdapter(Context context,List<CommonDevice> deviceList,OnListViewClickListener listener){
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

	/**
	 * The id is just the position, so ids are not stable when items are inserted or removed.
	 */
	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        // A row is inflated and its views looked up only when there is no recycled view; otherwise
        // the holder saved with setTag is reused. Inflating with a null parent means the root's
        // XML layout parameters are not applied.
        if(convertView==null){
        	holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wifi_device_item,null);
            holder.iv_center = (ImageView) convertView.findViewById(R.id.iv_center);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_battery = (ImageView) convertView.findViewById(R.id.iv_battery);
            holder.tv_density = (TextView) convertView.findViewById(R.id.tv_density);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_modify =(Button) convertView.findViewById(R.id.btn_modify);
            holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
            holder.btn_timer =(Button) convertView.findViewById(R.id.btn_timer);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.tv_power = (TextView) convertView.findViewById(R.id.tv_power);
            holder.tv_power_value = (TextView) convertView.findViewById(R.id.tv_power_value);
            holder.tv_power_value_unit = (TextView) convertView.findViewById(R.id.tv_power_value_unit);
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows whatever the last device bound to it set, so fields that only
        // some branches touch are reset first: tv_num is only set for control centers, iv_right
        // for control centers and sockets, the power text views only for sockets, and camera and
        // curtain rows never set the buttons' selected state.
        holder.tv_num.setText("");
		holder.iv_right.setVisibility(View.INVISIBLE);
		holder.btn_power.setSelected(false);
		holder.btn_timer.setSelected(false);
		holder.tv_power.setVisibility(View.INVISIBLE);
		holder.tv_power_value.setVisibility(View.INVISIBLE);
		holder.tv_power_value_unit.setVisibility(View.INVISIBLE);
        // The type value decides both which branch runs and which model class the item is cast to.
        int deviceType = deviceList.get(postion).getType();
        // Control center: power button plus timer button, followed by a sub-device count with the
        // right arrow shown.
        if(deviceType == DeviceType.ControlCenter.value()){
        	Switcher device = (Switcher) deviceList.get(postion);
        	holder.iv_center.setImageResource(R.drawable.btn_center);
        	holder.iv_battery.setVisibility(View.INVISIBLE);
        	holder.tv_density.setVisibility(View.INVISIBLE);
        	holder.tv_value.setVisibility(View.INVISIBLE);
			holder.tv_name.setText(device.getName());
			if(device.isOnline()){
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			}else{
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_power);
			holder.btn_power.setSelected(device.isOn());
			// The label names the action, not the state, so a device that is on (selected) shows
			// turn_off.
			holder.btn_power.setText(holder.btn_power.isSelected() ? R.string.turn_off : R.string.turn_on);
			holder.btn_timer.setBackgroundResource(R.drawable.btn_timer);
			holder.btn_timer.setText(R.string.timer);
			// the timer button is selected when at least one timer is enabled
			boolean enable = false;
			// Timers are looked up by device id; a missing entry (null) leaves the timer button
			// unselected, as does a list whose schedules are all disabled.
			List<TimerInfo> timers = SessionManager.timerCenter.get(device.getId());
			if(timers != null){
				for(TimerInfo timerInfo : timers){
					if(timerInfo.getSchedinfo().isEnabled()){
						enable = true;
						break;
					}
				}
			}
			holder.btn_timer.setSelected(enable);
			// count the sub devices attached to this control center
			int num = 0;
			// Scans every known device on each bind and counts those whose parent id is this
			// center's id, skipping any device that is its own parent. Example: center A with pid
			// A, plus B and C with pid A, gives num = 2, since A is excluded.
			for(CommonDevice cd : SessionManager.deviceId2Device.values()){
				if((!cd.getId().equals(cd.getPid())) && device.getId().equals(cd.getPid())){
					num ++;
				}
			}
			// Shows the localised label followed by the count, e.g. "<sub_device_num>: 2 ".
			holder.tv_num.setText(context.getString(R.string.sub_device_num)+": "+String.valueOf(num)+" ");
			holder.tv_num.setTextColor(Color.GRAY);
			holder.iv_right.setVisibility(View.VISIBLE);
        }else if(deviceType == DeviceType.CAMERA.value()){
        	Switcher device = (Switcher) deviceList.get(postion);
        	holder.iv_center.setImageResource(R.drawable.btn_camera);
        	holder.iv_battery.setVisibility(View.INVISIBLE);
        	holder.tv_density.setVisibility(View.INVISIBLE);
        	holder.tv_value.setVisibility(View.INVISIBLE);
			holder.tv_name.setText(device.getName());
			holder.tv_status.setText("");
			holder.btn_power.setVisibility(View.INVISIBLE);
			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
        }else if(deviceType == DeviceType.WIFI_AIR_CONTROL.value()){
        	AirControl device = (AirControl) deviceList.get(postion);
        	holder.iv_center.setImageResource(R.drawable.btn_air);
        	holder.iv_battery.setVisibility(View.INVISIBLE);
        	holder.tv_density.setVisibility(View.INVISIBLE);
        	holder.tv_value.setVisibility(View.INVISIBLE);
			holder.tv_name.setText(device.getName());
			if(device.isOnline()){
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			}else{
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_power);
			holder.btn_power.setSelected(device.isOn());
			holder.btn_power.setText(holder.btn_power.isSelected() ? R.string.turn_off : R.string.turn_on);
			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
        }else if(deviceType == DeviceType.WIFI_DOOR.value() ||
        		deviceType == DeviceType.WIFI_INFRARED.value() ||
        		deviceType == DeviceType.WIFI_SMOKE.value() ||
        		deviceType == DeviceType.WIFI_WATER.value()){
        	// Door, infrared, smoke and water sensors share one layout and differ only in icon;
        	// for them isOn() means an alarm is raised.
        	TwoStateDevice device = (TwoStateDevice) deviceList.get(postion);
			if(deviceType == DeviceType.WIFI_DOOR.value()){
				holder.iv_center.setImageResource(R.drawable.btn_door);
			}else if(deviceType == DeviceType.WIFI_INFRARED.value()){
				holder.iv_center.setImageResource(R.drawable.btn_infrared);
			}else if(deviceType == DeviceType.WIFI_SMOKE.value()){
				holder.iv_center.setImageResource(R.drawable.btn_smoke);
			}else{
				holder.iv_center.setImageResource(R.drawable.big_and_small_drops);
			}
			holder.tv_name.setText(device.getName());
			holder.tv_density.setVisibility(View.INVISIBLE);
			holder.tv_value.setVisibility(View.INVISIBLE);
			// Online devices show alarm in red or normal in gray. When offline, only the smoke
			// sensor shows "offline"; the other three show a blank status.
			if(device.isOnline()){
				if(device.isOn()){
					holder.tv_status.setText(R.string.alarm);
					holder.tv_status.setTextColor(Color.RED);
				}else{
					holder.tv_status.setText(R.string.normal);
					holder.tv_status.setTextColor(Color.GRAY);
				}
			}else{
				if(deviceType == DeviceType.WIFI_SMOKE.value()){
					holder.tv_status.setText(R.string.offline);
					holder.tv_status.setTextColor(Color.GRAY);
				}else{
					holder.tv_status.setText("");
				}
			}
			holder.iv_battery.setVisibility(View.VISIBLE);
			// The battery icon follows the electricity level; any level other than the four listed
			// hides it.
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
			// Offline overrides the level, so an offline sensor never shows a battery icon.
			if(!device.isOnline()){
				holder.iv_battery.setVisibility(View.INVISIBLE);
			}
			// On sensors the power button is reused as a voice toggle with a speaker background.
			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_speaker);
			holder.btn_power.setText(R.string.voice);
			// The reminder settings are parsed as JSON from the device's place field, and the
			// object fromJson returns replaces the empty one; its enable flag selects the voice
			// button.
			Reminder remind = new Reminder();
			remind = remind.fromJson(device.getPlace());
			holder.btn_power.setSelected(remind.isEnable());
			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
        }else if(deviceType == DeviceType.WIFI_CURTAIN.value()){
        	Curtain device = (Curtain) deviceList.get(postion);
        	holder.iv_center.setImageResource(R.drawable.curtain_icon);
        	holder.iv_battery.setVisibility(View.INVISIBLE);
        	holder.tv_density.setVisibility(View.INVISIBLE);
        	holder.tv_value.setVisibility(View.INVISIBLE);
			holder.tv_name.setText(device.getName());
			if(device.isOnline()){
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			}else{
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
			holder.btn_power.setVisibility(View.INVISIBLE);
			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
        }else if(deviceType == DeviceType.WIFI_POWER_SOCKET.value()){
        	PowerSocket device = (PowerSocket) deviceList.get(postion);
        	holder.iv_center.setImageResource(R.drawable.btn_power_socket);
        	holder.iv_battery.setVisibility(View.INVISIBLE);
        	holder.tv_density.setVisibility(View.INVISIBLE);
        	holder.tv_value.setVisibility(View.INVISIBLE);
			holder.tv_name.setText(device.getName());
			if(device.isOnline()){
				holder.tv_status.setText(R.string.online);
				holder.tv_status.setTextColor(Color.GRAY);
			}else{
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_power);
			// Only PowerState.on selects the power button; every other state shows it as off.
			if(device.getState() == PowerState.on){
				holder.btn_power.setSelected(true);
			}else{
				holder.btn_power.setSelected(false);
			}
			holder.btn_power.setText(holder.btn_power.isSelected() ? R.string.turn_off : R.string.turn_on);
			holder.btn_timer.setBackgroundResource(R.drawable.btn_timer);
			holder.btn_timer.setText(R.string.timer);
			// the timer button is selected when at least one timer is enabled
			boolean enable = false;
			List<TimerInfo> timers = SessionManager.timerCenter.get(device.getId());
			if(timers != null){
				for(TimerInfo timerInfo : timers){
					if(timerInfo.getSchedinfo().isEnabled()){
						enable = true;
						break;
					}
				}
			}
			holder.btn_timer.setSelected(enable);
			holder.tv_power.setVisibility(View.VISIBLE);
			holder.tv_power_value.setVisibility(View.VISIBLE);
			// Sockets alone show the real-power reading with its label and unit.
			holder.tv_power_value.setText(String.valueOf(device.getRealPower()));
			// Readings of 2200 or more turn red; for example, 2199 stays gray and 2200 is red.
			if(device.getRealPower() >= 2200){
				holder.tv_power_value.setTextColor(Color.RED);
			}else{
				holder.tv_power_value.setTextColor(Color.GRAY);
			}
			holder.tv_power_value_unit.setVisibility(View.VISIBLE);
			// The right arrow is shown for sockets as well as control centers.
			holder.iv_right.setVisibility(View.VISIBLE);
        }else{
        	// gas sensors (CO / CH4)
        	CODevice device = (CODevice) deviceList.get(postion);
			// Every type not matched above lands here and is cast to CODevice; WIFI_CO gets the CO
			// icon and every other type the CH4 icon.
			if(deviceType == DeviceType.WIFI_CO.value()){
				holder.iv_center.setImageResource(R.drawable.btn_co);
			}else{
				holder.iv_center.setImageResource(R.drawable.btn_ch4);
			}
			holder.tv_name.setText(device.getName());
			if(device.isOnline()){
				// A reading of 50 or more counts as an alarm, the same point where the value
				// colour below turns orange.
				if(device.getValue() >= 50){
					holder.tv_status.setText(R.string.alarm);
					holder.tv_status.setTextColor(Color.RED);
				}else{
					holder.tv_status.setText(R.string.normal);
					holder.tv_status.setTextColor(Color.GRAY);
				}
			}else{
				// For an offline device the value is written back into the model object as 0, so
				// the reading below shows 0 in green and the model keeps 0 after this bind.
				device.setValue(0);
				holder.tv_status.setText(R.string.offline);
				holder.tv_status.setTextColor(Color.GRAY);
			}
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
			if(!device.isOnline()){
				holder.iv_battery.setVisibility(View.INVISIBLE);
			}
			holder.tv_density.setVisibility(View.VISIBLE);
			holder.tv_density.setTextColor(Color.GRAY);
			holder.tv_value.setVisibility(View.VISIBLE);
			holder.tv_value.setText(String.valueOf(device.getValue()));
			// Colour bands: below 35 green, 35 up to 50 yellow, 50 up to 150 orange, 150 and above
			// red. For example, 40 is yellow, 120 orange and 150 red.
			if(device.getValue() < 35){
				holder.tv_value.setTextColor(Color.GREEN);
			}else if(device.getValue() >= 35 && device.getValue() < 50){
				holder.tv_value.setTextColor(Color.YELLOW);
			}else if(device.getValue() >= 50 && device.getValue() < 150){
				holder.tv_value.setTextColor(Color.parseColor("#ff8314"));
			}else{
				holder.tv_value.setTextColor(Color.RED);
			}
			// As with the two-state sensors, the power button acts as a voice toggle driven by the
			// reminder stored in the place field.
			holder.btn_power.setVisibility(View.VISIBLE);
			holder.btn_power.setBackgroundResource(R.drawable.btn_speaker);
			holder.btn_power.setText(R.string.voice);
			Reminder remind = new Reminder();
			remind = remind.fromJson(device.getPlace());
			holder.btn_power.setSelected(remind.isEnable());
			holder.btn_timer.setBackgroundResource(R.drawable.btn_more);
			holder.btn_timer.setText(R.string.more);
        }
        // Listeners are replaced on every bind, built with the current position, because a
        // recycled row may now show a different item. Code 1 means the power/voice button.
        holder.btn_power.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if(listener != null){
					listener.onClick(position,1, view);
				}
			}
		});
        // Code 0 means modify; getView sets nothing else on btn_modify, so it appears the same for
        // every device type.
        holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if(listener != null){
					listener.onClick(position,0, view);
				}
			}
		});
        // Code 2 covers both roles of this button, timer for control centers and sockets and
        // "more" for all other types, so the listener must tell them apart by the item's type.
        holder.btn_timer.setOnClickListener(new AdapterViewListener(postion) {
			@Override
			public void onClick(int position, View view) {
				if(listener != null){
					listener.onClick(position,2, view);
				}
			}
		});
        return convertView;
	}
	
	/**
	 * Holds the row's looked-up child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		public TextView tv_name;
	    public TextView tv_density;
	    public TextView tv_value;
	    public TextView tv_status;
	    public TextView tv_num;
	    public TextView tv_power;
	    public TextView tv_power_value;
	    public TextView tv_power_value_unit;
	    public ImageView iv_center;
	    public ImageView iv_battery;
	    public ImageView iv_right;
		public Button btn_modify;
		public Button btn_power;
		public Button btn_timer;
	}

}
