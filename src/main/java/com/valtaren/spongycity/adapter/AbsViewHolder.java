/*
 * Caches the views of one list row by id, so each id that is found is looked up with findViewById
 * only once while the row is recycled.
 */
package com.valtaren.spongycity.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：缓存一行里按id找过的控件
 */
public class AbsViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public AbsViewHolder(View convertView) {
        mConvertView = convertView;
        // Tagging the row with this holder is what lets AbsCommonAdapter.getView recover it from a
        // recycled view.
        convertView.setTag(this);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
