package com.norsavan.yuein.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavan.yuein.R;

/**
 * Two segments side by side, one of them selected. A tap on the other segment selects it and
 * tells the listener; setSelect only shows the selection and tells no one.
 */
public class SegmentView extends LinearLayout {

	public interface onSegmentViewClickListener {
		/**
		 * v is the SegmentView, position the segment now selected (0 left, 1 right).
		 */
		void onSegmentViewClick(View v, int position);
	}

	private final TextView[] segments = new TextView[2];
	private int select;
	private onSegmentViewClickListener listener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		ColorStateList textColor;
		try {
			textColor = ColorStateList.createFromXml(getResources(), getResources().getXml(R.xml.seg_text_color_selector));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < segments.length; i++) {
			final int position = i;
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor);
			tv.setBackgroundResource(i == 0 ? R.drawable.seg_left : R.drawable.seg_right);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (position != select) {
						setSelect(position);
						if (listener != null) {
							listener.onSegmentViewClick(SegmentView.this, position);
						}
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			segments[i] = tv;
		}
		setSelect(0);
	}

	public void setSegmentText(CharSequence text, int position) {
		segments[position].setText(text);
	}

	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	public void setSelect(int position) {
		select = position;
		for (int i = 0; i < segments.length; i++) {
			segments[i].setSelected(i == position);
		}
	}

	public int getSelect() {
		return select;
	}
}
