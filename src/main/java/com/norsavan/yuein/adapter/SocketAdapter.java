/*
 * Fills a list of smart sockets, one row per Switcher, showing its name, online state, power state
 * and whether it has an active timer. Rows are recycled through a ViewHolder kept in the view tag.
 * Each getView call binds fresh click listeners for the modify, power and timer buttons. All three
 * buttons report to the one OnListViewClickListener given at construction, told apart by an action
 * code of 0, 1 or 2. The timer state is read from the shared SessionManager.timerCenter map each
 * time a row is bound.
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

public class SocketAdapter extends BaseAdapter {

    /**
     * Receives every button press as position, action code and view; when null, presses are
     * ignored.
     */
    private OnListViewClickListener listener;
    /**
     * The caller's list is kept, not copied, so changes to it appear after notifyDataSetChanged.
     */
    private List<Switcher> deviceList;
    private Context context;


    public SocketAdapter(Context context,List<Switcher> deviceList,
                         OnListViewClickListener onClickListener) {
        this.deviceList = deviceList;
        this.context=context;
        this.listener = onClickListener;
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
        // The position doubles as the id, so an id only matches its device while the list order
        // stays the same.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; otherwise its cached views come
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.socket_item, null);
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
        if (device.isOnline()) {
            holder.tv_status.setText(R.string.online);
            holder.tv_status.setTextColor(Color.GRAY);
        } else {
            holder.tv_status.setText(R.string.offline);
            holder.tv_status.setTextColor(Color.GRAY);
        }

        // The power button's selected state mirrors device.isOn().
        holder.btn_power.setSelected(device.isOn());
        // Listeners are replaced on every bind, so a recycled view reports the position it now
        // shows rather than its earlier one; code 0 means modify.
        holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position, View view) {
                if (listener != null)
                    listener.onClick(position, 0, view);
            }
        });
        // Code 1 means the power button.
        holder.btn_power.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position, View view) {
                if (listener != null)
                    listener.onClick(position, 1, view);
            }
        });
        // Code 2 means the timer button.
        holder.btn_timer.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position, View view) {
                if (listener != null)
                    listener.onClick(position, 2, view);
            }
        });
        // The timer button is selected when any timer of this device is enabled
        boolean timerEnabled=false;
        // Timers are looked up by device id; a null result means none, which leaves the button
        // unselected.
        List<TimerInfo> timerInfos= SessionManager.timerCenter.get(device.getId());
        if(timerInfos!=null){
            for(TimerInfo ti:timerInfos){
                if(ti.getSchedinfo().isEnabled()){
                    timerEnabled=true;
                    break;
                }
            }
        }
        holder.btn_timer.setSelected(timerEnabled);

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        // 插座名称
        public TextView tv_name;
        public TextView tv_status;
        public Button btn_modify;
        public Button btn_power;
        public Button btn_timer;
    }
}
