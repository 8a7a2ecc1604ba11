/*
 * Binds CODevice objects to rows showing name, battery level, status and a reading, plus three
 * buttons whose taps reach OnListViewClickListener as codes 0, 1 and 2 with the row position.
 * Status and reading colors both come from the reading: 50 is the alarm threshold, and the
 * reading's color steps at 35, 50 and 150. The power button shows whether the Reminder stored as
 * JSON in the device's place field is enabled, the same flag WifiDeviceActivity flips for type 1
 * on CODevice rows.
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

public class CH4Adapter extends BaseAdapter {
    private List<CODevice> deviceList;
    private Context context;
    private OnListViewClickListener listener;

    public CH4Adapter(Context context,List<CODevice> list,OnListViewClickListener listener) {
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
            // Each view is inflated once and reused through the holder kept in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.ch4_item,null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_battery = (ImageView) convertView.findViewById(R.id.iv_battery);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
            holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
            holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CODevice device = deviceList.get(postion);
        holder.tv_name.setText(device.getName());
        // A battery level of EMPTY, LOW, MIDDLE or HIGH shows the matching icon. Any other level
        // hides the icon but keeps its space, since INVISIBLE rather than GONE is used.
        switch (device.getElectricity()){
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
        }
        if (device.isOnline()){
            // Only an online device can show alarm: a reading of 50 or more turns the status red,
            // and anything lower reads normal in gray.
            if (device.getValue() >= 50){
                holder.tv_status.setText(R.string.alarm);
                holder.tv_status.setTextColor(Color.RED);
            }else {
                holder.tv_status.setText(R.string.normal);
                holder.tv_status.setTextColor(Color.GRAY);
            }
        }else{
            // An offline device's reading is overwritten with 0 on the model object itself, not
            // just in the row, so the lines below show 0 in green.
            device.setValue(0);
            holder.tv_status.setText(R.string.offline);
            holder.tv_status.setTextColor(Color.GRAY);
        }
        holder.tv_value.setText(String.valueOf(device.getValue()));

        // Reading colors: below 35 green, 35 to 49 yellow, 50 to 149 the parsed custom color, 150
        // and up red. For example, an online 120 gets the custom color while the status above
        // reads alarm in red.
        if (device.getValue() < 35){
            holder.tv_value.setTextColor(Color.GREEN);
        }else if (device.getValue() >=35 && device.getValue() < 50){
            holder.tv_value.setTextColor(Color.YELLOW);
        }else if (device.getValue()>=50 && device.getValue()<150){
            holder.tv_value.setTextColor(Color.parseColor("#ff8314"));
        }else{
            holder.tv_value.setTextColor(Color.RED);
        }
        // A fresh Reminder is parsed from the place JSON on every bind; selected means its enable
        // flag is set.
        holder.btn_power.setSelected(new Reminder().fromJson(device.getPlace()).isEnable());
        // Listeners are set again on each bind with this row's position, so recycled views report
        // the row they now show.
        holder.btn_modify.setOnClickListener(new AdapterViewListener(postion) {
            @Override
            public void onClick(int position,View view) {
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
        public ImageView iv_battery;
        public TextView tv_status;
        public TextView tv_value;

        public Button btn_modify;
        public Button btn_power;
        public Button btn_more;
    }
}
