/*
 * Binds a list of Switcher devices to rows with a name, an online or offline label, and modify,
 * power and timer buttons. Rows are inflated once and then reused through a ViewHolder tag, so
 * every field is written again on each getView. The power button mirrors isOn, and the timer
 * button is selected when the shared SessionManager.timerCenter holds an enabled timer for the
 * device id. Taps go to the OnListViewClickListener with the position and a code: 0 for modify, 1
 * for power, 2 for timer.
 */
package com.norsavan.yuein.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.AdapterViewListener;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Switcher;
import com.valrirex.protocol.app.object.TimerInfo;

import java.util.List;

public class LightAdapter extends BaseAdapter {
    private List<Switcher> deviceList;
    private Context context;
    /**
     * May be null; taps are then dropped.
     */
    private OnListViewClickListener listener;

    public LightAdapter(Context context, List<Switcher> deviceList, OnListViewClickListener listener) {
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
        // Position doubles as the item id, so ids are not stable when the list changes.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.light_item, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
            holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
            holder.btn_timer = (Button) convertView.findViewById(R.id.btn_timer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Switcher device = deviceList.get(postion);
        holder.tv_name.setText(device.getName());
        // Both states use gray; only the text differs.
        if (device.isOnline()) {
            holder.tv_status.setText(R.string.online);
            holder.tv_status.setTextColor(Color.GRAY);
        }
        else {
            holder.tv_status.setText(R.string.offline);
            holder.tv_status.setTextColor(Color.GRAY);
        }
        // Selected means the switch is on, read straight from the model on each bind.
        holder.btn_power.setSelected(device.isOn());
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
        // Here code 2 stands for the timer button, where the sensor adapters use it for their more
        // button.
        holder.btn_timer.setOnClickListener(new AdapterViewListener(postion) {

            @Override
            public void onClick(int position, View view) {
                if (listener != null) {
                    listener.onClick(position, 2, view);
                }

            }


        });
        // Selected when at least one timer for this device id is enabled, and the scan stops at
        // the first such timer. With no entry in timerCenter, or an empty list, the button stays
        // unselected; for timers [disabled, enabled] it becomes selected after checking two.
        boolean enable = false;
        List<TimerInfo> timerInfos = SessionManager.timerCenter.get(device.getId());
        if (timerInfos != null) {
            for (TimerInfo ti : timerInfos) {
                if (ti.getSchedinfo().isEnabled()) {
                    enable = true;
                    break;
                }
            }

        }
        holder.btn_timer.setSelected(enable);
        return convertView;

    }

    /**
     * Caches the child views found at inflation so reused rows skip the lookups.
     */
    private class ViewHolder {
        public TextView tv_name;
        public Button btn_modify;
        public Button btn_power;
        public Button btn_timer;
        public TextView tv_status;

    }
}
