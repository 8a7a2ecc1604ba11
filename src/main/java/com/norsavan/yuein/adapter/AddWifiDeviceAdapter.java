/*
 * Supplies a fixed eleven-row menu of Wi-Fi device kinds, each row an icon and a label from the
 * camera_item layout. Row positions follow the same order as the device types WifiDeviceActivity
 * lists, from control center to power socket. getItem and getItemId just return the position.
 */
package com.norsavan.yuein.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.yuein.R;

public class AddWifiDeviceAdapter extends BaseAdapter {
    private Context context;

    public AddWifiDeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getView; a position without a case would keep whatever
        // icon and label a recycled row last showed.
        return 11;
    }

    @Override
    public Object getItem(int postion) {
        // The position itself, autoboxed to an Integer, since rows carry no model objects.
        return postion;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent){
        ViewHolder holder;
        // Views are inflated once and reused; the holder kept in the tag saves repeating the
        // findViewById lookups on each bind.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.camera_item,null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_center = (ImageView) convertView.findViewById(R.id.iv_center);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets both icon and label, so a recycled row never shows the previous
        // position's content.
        switch (postion){
            case 0:
                holder.iv_center.setImageResource(R.drawable.btn_center);
                holder.tv_name.setText(R.string.control_center);
                break;
            case 1:
                holder.iv_center.setImageResource(R.drawable.btn_camera);
                holder.tv_name.setText(R.string.camera);
                break;
            case 2:
                holder.iv_center.setImageResource(R.drawable.btn_air);
                holder.tv_name.setText(R.string.air_control);
                break;
            case 3:
                holder.iv_center.setImageResource(R.drawable.btn_door);
                holder.tv_name.setText(R.string.door);
                break;
            case 4:
                holder.iv_center.setImageResource(R.drawable.btn_infrared);
                holder.tv_name.setText(R.string.infrared);
                break;
            case 5:
                holder.iv_center.setImageResource(R.drawable.btn_co);
                holder.tv_name.setText(R.string.co);
                break;
            case 6:
                holder.iv_center.setImageResource(R.drawable.btn_ch4);
                holder.tv_name.setText(R.string.ch4);
                break;
            case 7:
                holder.iv_center.setImageResource(R.drawable.btn_smoke);
                holder.tv_name.setText(R.string.smoke);
                break;
            case 8:
                holder.iv_center.setImageResource(R.drawable.big_and_small_drops);
                holder.tv_name.setText(R.string.water);
                break;
            case 9:
                holder.iv_center.setImageResource(R.drawable.curtain_icon);
                holder.tv_name.setText(R.string.curtain);
                break;
            case 10:
                holder.iv_center.setImageResource(R.drawable.btn_power_socket);
                holder.tv_name.setText(R.string.power_socket);
                break;
        }
        return convertView;
    }

    private class ViewHolder{
        public TextView tv_name;
        public ImageView iv_center;
    }
}
