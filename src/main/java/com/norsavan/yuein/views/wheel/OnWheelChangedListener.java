/*
 * Callback contract handing over a wheel with its old and new integer values.
 */
package com.norsavan.yuein.views.wheel;

//当选择改变时请求
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}
