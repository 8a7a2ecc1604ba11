package com.norsavan.yuein.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * A list whose rows (layout) hold one ImageView (imageId) and one TextView (textId); bind fills them.
 */
public abstract class IconTextAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private int layout, imageId, textId;

    protected IconTextAdapter(Context context, List<T> items, int layout, int imageId, int textId) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.imageId = imageId;
        this.textId = textId;
    }

    protected abstract void bind(ImageView image, TextView text, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            convertView = LayoutInflater.from(context).inflate(layout, null);
            holder.image = (ImageView) convertView.findViewById(imageId);
            holder.text = (TextView) convertView.findViewById(textId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder.image, holder.text, items.get(position), position);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView text;
    }
}
