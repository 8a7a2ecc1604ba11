package com.norsavan.yuein.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.yuein.R;

import java.util.List;
import java.util.Map;

/**
 * A camera's recordings: each map has "filepath", "type", "createtime" and, for those on the
 * phone, "bmp" (the first frame, may be null). A row shows the picture, or the play icon
 * when there is none, and the creation time.
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataSource;

    public HistoryAdapter(Context context, List<Map<String, Object>> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_item, null);
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> m = dataSource.get(position);
        Bitmap bmp = (Bitmap) m.get("bmp");
        if (bmp != null) {
            holder.iv_item.setImageBitmap(bmp);
        } else {
            holder.iv_item.setImageResource(R.drawable.btn_play_normal);
        }
        holder.tv_item.setText((String) m.get("createtime"));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_item;
        TextView tv_item;
    }
}
