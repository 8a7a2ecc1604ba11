/*
 * Binds a fixed list position to a view and routes both its click and its checked-change callbacks
 * into one abstract onClick(position, view). The isChecked value is dropped, so subclasses read it
 * from the view.
 */
package com.norsavan.yuein.listener;

import android.view.View;
import android.widget.CompoundButton;

public abstract class AdapterViewListener implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private int position;

	public AdapterViewListener(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.onClick(position, v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.onClick(position, buttonView);
	}

	public abstract void onClick(int position,View view);
}
