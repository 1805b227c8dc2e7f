package com.valtaren.spongycity.view.wheelview.adapter;

/**
 * 滚轮的数据：条数和每条的文字
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
