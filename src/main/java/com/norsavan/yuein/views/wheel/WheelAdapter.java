/*
 * Text item source giving an item count, a string per index, and a maximum length.
 */
package com.norsavan.yuein.views.wheel;

// 滚轮项目适配器
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
