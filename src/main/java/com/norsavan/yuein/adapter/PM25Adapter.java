/*
 * Shows a list of CODevice readings, one row each with a name, battery icon, status, numeric value
 * and modify, power and more buttons. getView inflates a row only when none is offered for reuse,
 * keeps its views in a ViewHolder tag and rebinds all of them on every call. The status and the
 * colour of the value both come from the reading, with 50 as the alarm threshold. For an offline
 * device the reading is set to 0 on the model object before display, so the row shows 0 in green.
 * Taps go to the OnListViewClickListener with the position and code 0, 1 or 2.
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

public class PM25Adapter extends BaseAdapter {
    private List<CODevice> deviceList;
    private Context context;
    /**
     * May be null; taps are then dropped.
     */
    private OnListViewClickListener listener;

    public PM25Adapter(Context context, List<CODevice> deviceList, OnListViewClickListener listener) {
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
        // The id is the position, so it is not tied to a device.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pm25_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_battery = (ImageView) convertView.findViewById(R.id.iv_battery);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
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
        // A known battery level shows its icon and sets visibility again for reused rows; any
        // other value hides the icon but keeps its space.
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
        // A reading of 50 or more is an alarm in red, anything lower is normal in gray; for
        // example 49 is normal and 50 raises the alarm.
        if (device.isOnline()) {
            if (device.getValue() >= 50) {
                holder.tv_status.setText(R.string.alarm);
                holder.tv_status.setTextColor(Color.RED);
            }
            else {
                holder.tv_status.setText(R.string.normal);
                holder.tv_status.setTextColor(Color.GRAY);
            }
        }
        else {
            // Writes into the list's own object, so getValue returns 0 for this device wherever it
            // is read until something sets a new value.
            device.setValue(0);
            holder.tv_status.setText(R.string.offline);
            holder.tv_status.setTextColor(Color.GRAY);
        }
        holder.tv_value.setText(String.valueOf(device.getValue()));
        // Colour bands for the number: below 35 green, 35 to 49 yellow, 50 to 149 orange, 150 and
        // up red. An online reading of 120 thus shows the alarm status in red with the value in
        // orange.
        if (device.getValue() < 35) holder.tv_value.setTextColor(Color.GREEN);
        else if (device.getValue() >= 35 && device.getValue() < 50) holder.tv_value.setTextColor(Color.YELLOW);
        else if (device.getValue() >= 50 && device.getValue() < 150) holder.tv_value.setTextColor(Color.parseColor("#ff8314"));
        else holder.tv_value.setTextColor(Color.RED);
        // The power button reflects the Reminder parsed from the device's place field on each
        // bind, not the reading.
        holder.btn_power.setSelected(new Reminder().fromJson(device.getPlace()).isEnable());
        // New listeners are built with this row's position on each bind; onClick forwards the
        // position it receives with code 0 for modify, 1 for power and 2 for more.
        holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {

            @Override
            public void onClick(int position, View view) {
                if (listener != null) {
                    listener.onClick(position, 0, view);
                }

            }


        });
        holder.btn_power.setOnClickListener(new AdapterViewListener(postion) {

            @Override
            public void onClick(int position, View view) {
                if (listener != null) {
                    listener.onClick(position, 1, view);
                }

            }


        });
        holder.btn_more.setOnClickListener(new AdapterViewListener(postion) {

            @Override
            public void onClick(int position, View view) {
                if (listener != null) {
                    listener.onClick(position, 2, view);
                }

            }


        });

        return convertView;

    }

    /**
     * Caches the row's child views so findViewById runs only at inflation.
     */
    private class ViewHolder {
        public TextView tv_name;
        public ImageView iv_battery;//电池

        public TextView tv_status;
        public TextView tv_value;
        public Button btn_modify;
        public Button btn_power;
        public Button btn_more;

    }
}
