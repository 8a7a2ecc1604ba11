/*
 * Callback contract that reports a wheel together with an item index.
 */
package com.norsavan.yuein.views.wheel;

//请求点击在一个项目的轮
public interface OnWheelClickedListener {
	
	void onItemClicked(WheelView wheel, int itemIndex);

}
