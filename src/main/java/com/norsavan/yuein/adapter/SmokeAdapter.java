/*
 * Backs a list of two-state smoke sensors, one row per TwoStateDevice with a name, battery icon,
 * status line and modify, power and more buttons. getView inflates a row only when none is offered
 * for reuse, caches its views in a ViewHolder tag, and rewrites every field on each call so a
 * reused row drops the previous device's state. Status depends only on the device's own online and
 * on flags. Button taps go to the OnListViewClickListener with the position and code 0 for modify,
 * 1 for power and 2 for more.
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
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.TwoStateDevice;

import java.util.List;

public class SmokeAdapter extends BaseAdapter {
    /**
     * Kept as the reference passed in; count, items and rows all read it.
     */
    private List<TwoStateDevice> deviceList;
    private Context context;
    /**
     * May be null, in which case taps do nothing.
     */
    private OnListViewClickListener listener;

    public SmokeAdapter(Context context, List<TwoStateDevice> deviceList, OnListViewClickListener listener) {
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
        // The id is the position, so it does not follow a device across list changes.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.smoke_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_battery = (ImageView) convertView.findViewById(R.id.iv_battery);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
            holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
            holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TwoStateDevice device = deviceList.get(postion);
        holder.tv_name.setText(device.getName());
        // Each known level shows its icon and sets visibility again for reused rows; any other
        // value hides the icon with INVISIBLE, which keeps its space.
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
        // Online and on shows the alarm text in red; online and off shows normal in gray, and the
        // colour is set in both so a reused red row is reset.
        if (device.isOnline()) {
            if (device.isOn()) {
                holder.tv_status.setText(R.string.alarm);
                holder.tv_status.setTextColor(Color.RED);
            }
            else {
                holder.tv_status.setText(R.string.normal);
                holder.tv_status.setTextColor(Color.GRAY);
            }
        }
        else {
            // An offline sensor always shows offline here, without consulting any other device.
            holder.tv_status.setText(R.string.offline);
            holder.tv_status.setTextColor(Color.GRAY);
        }
        // The power button's selected state is the enabled flag of the Reminder parsed from the
        // device's place field, not isOn.
        holder.btn_power.setSelected(new Reminder().fromJson(device.getPlace()).isEnable());
        // New listeners carry this row's position on every bind; onClick forwards the position it
        // receives with the button's code.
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
        public Button btn_modify;
        public Button btn_power;
        public Button btn_more;

    }
}
