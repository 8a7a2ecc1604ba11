/*
 * View item source giving a count, a view per index or for an empty slot (each given a convertView
 * and parent), and DataSetObserver registration.
 */
package com.norsavan.yuein.views.wheel.adpater;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

// 轮查看的适配器
public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
