/*
 * Binds a list of AirControl devices to rows showing name, online status and a power button. Taps
 * on the row's three buttons become OnListViewClickListener.onClick calls with the row position
 * and a code: 0 for modify, 1 for power, 2 for more. The list is held by reference, so the caller
 * changes rows by editing that list and notifying the adapter.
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
import com.norsavan.yuein.listener.AdapterViewListener;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.Switcher;

import java.util.List;

public class AirAdapter extends BaseAdapter {
    private List<AirControl> deviceList;
    private Context context;
    private OnListViewClickListener listener;

    public AirAdapter(Context context,List<AirControl> list,OnListViewClickListener listener) {
        this.deviceList = list;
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
        return postion;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.air_item,null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
            holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
            holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // AirControl is used through its Switcher type, which supplies the name, online and on
        // state read here.
        Switcher device = deviceList.get(postion);
        holder.tv_name.setText(device.getName());
        if (device.isOnline()){
            holder.tv_status.setText(R.string.online);
            // Online and offline text are both gray; only the wording differs.
            holder.tv_status.setTextColor(Color.GRAY);
        }else{
            holder.tv_status.setText(R.string.offline);
            holder.tv_status.setTextColor(Color.GRAY);
        }
        // A selected power button means the device reports on.
        holder.btn_power.setSelected(device.isOn());
        // Listeners are replaced on every bind with ones carrying this position, so a recycled
        // view reports its current row, not the one it was first made for.
        holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position,View view) {
                // With no listener set, taps are ignored.
                if (listener!=null){
                    listener.onClick(position,0,view);
                }
            }
        });
        holder.btn_power.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position,View view) {
                if (listener!=null){
                    listener.onClick(position,1,view);
                }
            }
        });
        holder.btn_more.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position,View view) {
                if (listener!=null){
                    listener.onClick(position,2,view);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        public TextView tv_name;
        public TextView tv_status;
        public Button btn_modify;
        public Button btn_power;
        public Button btn_more;
    }
}
