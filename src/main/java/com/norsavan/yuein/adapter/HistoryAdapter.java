package com.norsavan.yuein.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
public class HistoryAdapter extends IconTextAdapter<Map<String, Object>> {

    public HistoryAdapter(Context context, List<Map<String, Object>> dataSource) {
        super(context, dataSource, R.layout.history_item, R.id.iv_item, R.id.tv_item);
    }

    @Override
    protected void bind(ImageView image, TextView text, Map<String, Object> m, int position) {
        Bitmap bmp = (Bitmap) m.get("bmp");
        if (bmp != null) {
            image.setImageBitmap(bmp);
        } else {
            image.setImageResource(R.drawable.btn_play_normal);
        }
        text.setText((String) m.get("createtime"));
    }
}
