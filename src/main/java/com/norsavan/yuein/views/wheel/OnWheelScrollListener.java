/*
 * Two callbacks taking a wheel, one when scrolling starts, one when it finishes.
 */
package com.norsavan.yuein.views.wheel;

// 查看滚动状态监听器
public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
