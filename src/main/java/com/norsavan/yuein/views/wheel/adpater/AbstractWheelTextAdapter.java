package com.norsavan.yuein.views.wheel.adpater;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A wheel adapter whose items show text: each item is inflated from itemResource and its text
 * goes into the TextView itemTextResource (the item's root when that id is 0). The item at
 * currentIndex is shown at maxTextSize, the others at minTextSize. Every TextView made is kept
 * and given by getTestViews(), so a caller can resize them as the current item changes.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private final int currentIndex;
	private final int maxTextSize;
	private final int minTextSize;
	private final ArrayList<View> textViews = new ArrayList<View>();
	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
			int maxTextSize, int minTextSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public ArrayList<View> getTestViews() {
		return textViews;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		if (!textViews.contains(textView)) {
			textViews.add(textView);
		}
		textView.setText(getItemText(index));
		textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
		return convertView;
	}

	/**
	 * The blank filling the wheel above its first and below its last item: an item left empty,
	 * so it takes an item's height.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		textView.setText("");
		textView.setTextSize(minTextSize);
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
