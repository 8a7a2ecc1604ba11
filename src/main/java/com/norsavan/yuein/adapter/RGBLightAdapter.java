/*
 * Binds a list of RGB lights to rows with a name, an online or offline label, and modify, power
 * and more buttons. Each row is inflated once, its views cached in a ViewHolder tag, and every
 * field rewritten on each getView because rows are reused. Only the Switcher view of each light is
 * shown: its name, online state and on/off state. Taps go to the OnListViewClickListener with the
 * position and code 0 for modify, 1 for power and 2 for more.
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
import com.norsavan.yuein.model.RGBLight;
import com.norsavan.yuein.model.Switcher;

import java.util.List;

public class RGBLightAdapter extends BaseAdapter {
    /**
     * getView reads these items as Switcher, which compiles only because RGBLight is assignable to
     * Switcher.
     */
    private List<RGBLight> deviceList;
    private Context context;
    /**
     * May be null; taps are then dropped.
     */
    private OnListViewClickListener listener;

    public RGBLightAdapter(Context context, List<RGBLight> deviceList, OnListViewClickListener listener) {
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
        // Position doubles as the item id, so ids change when items move.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rgb_light_item, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
            holder.btn_power = (Button) convertView.findViewById(R.id.btn_power);
            holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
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
        // Selected means the light is on, taken from the model each time the row is bound.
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
        // Each button gets a new listener built with this row's position, replacing the one left
        // from the row's last use.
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
     * Holds the child views found at inflation so reused rows skip the lookups.
     */
    private class ViewHolder {
        public TextView tv_name;
        public Button btn_modify;
        public Button btn_power;
        public Button btn_more;
        public TextView tv_status;

    }
}
