/*
 * Backs a list of two-state sensors, with one row per TwoStateDevice showing its name, battery
 * icon, status line and modify, power and more buttons. getView inflates a row only when the list
 * offers no view to reuse, keeps the child views in a ViewHolder stored as the view tag, and
 * rewrites every field on each call, because a reused row still shows the previous device's state.
 * Button taps are not handled here: they are passed to the OnListViewClickListener with the row
 * position and a button code. The status of an offline sensor also reads the shared
 * SessionManager.deviceId2Device map.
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

public class InfraredAdapter extends BaseAdapter {
    /**
     * Kept as the reference passed in, not copied, so count, items and rows always read the
     * owner's current list.
     */
    private List<TwoStateDevice> deviceList;
    private Context context;
    /**
     * May be null, in which case button taps are ignored.
     */
    private OnListViewClickListener listener;

    public InfraredAdapter(Context context, List<TwoStateDevice> deviceList, OnListViewClickListener listener) {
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
        // The id is just the position, so it does not follow a device when the list is reordered
        // or shrinks.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation happens only for a new row; reused rows skip straight to binding below.
            convertView = LayoutInflater.from(context).inflate(R.layout.infrared_item, null);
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
        // Each known level sets visibility again as well as the image, since a reused row may have
        // had its icon hidden; any other level hides the icon with INVISIBLE, which keeps its
        // space in the layout.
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
        // An online sensor shows the alarm text in red when isOn is true and the normal text in
        // gray otherwise; both branches set the colour so a reused red row does not stay red.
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
            // For an offline sensor, the status follows the device registered under its pid. The
            // text is blank if that device is online and "offline" if not, or if nothing is
            // registered for the pid.
            CommonDevice cd = SessionManager.deviceId2Device.get(device.getPid());
            if (cd != null && cd.isOnline()) {
                holder.tv_status.setText("");
            }
            else {
                holder.tv_status.setText(R.string.offline);
            }
            holder.tv_status.setTextColor(Color.GRAY);
        }
        // The power button's selected state comes from the Reminder parsed out of the device's
        // place field on every bind, not from isOn.
        holder.btn_power.setSelected(new Reminder().fromJson(device.getPlace()).isEnable());
        // Each bind attaches new listeners built with this row's position; onClick forwards the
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
     * Holds the row's child views so findViewById runs only when a row is first inflated.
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
