/*
 * Gives a wheel its texts from a list. The count is max - min + 1 but never more than the list
 * holds, so 1..31 with 30 texts gives 30. getItemText indexes the list from 0, not from minValue.
 */
package com.valtaren.spongycity.view.wheelview.adapter;

import android.content.Context;

import java.util.List;

/**
 * 数字滚轮：min..max共(max-min+1)条，文字取自给出的列表（不超过列表长度）
 */
public class NumericWheelAdapter {

    private final List<String> mTexts;
    private final int mCount;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, List<String> texts) {
        mTexts = texts;
        mCount = Math.min(maxValue - minValue + 1, texts.size());
    }

    public int getItemsCount() {
        return mCount;
    }

    public CharSequence getItemText(int index) {
        return mTexts.get(index);
    }
}
