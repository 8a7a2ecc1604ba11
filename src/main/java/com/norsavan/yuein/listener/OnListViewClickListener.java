/*
 * Callback for a click on an item identified by group and child position.
 */
package com.norsavan.yuein.listener;

import android.view.View;

public interface OnListViewClickListener {
	void onClick(int groupPosition,int childPosition,View view);
}
