package com.norsavan.yuein.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.yuein.R;

import java.util.List;

/**
 * The reminder voices by name; the row at selectedIndex shows the check mark.
 */
public class VoiceAdapter extends IconTextAdapter<String> {
    public int selectedIndex = 0;

    public VoiceAdapter(Context context, List<String> voiceList) {
        super(context, voiceList, R.layout.voice_item, R.id.iv_choose, R.id.tv_name);
    }

    @Override
    protected void bind(ImageView image, TextView text, String name, int position) {
        text.setText(name);
        image.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }
}
