/*
 * Shows a list of strings as TextViews built in code, with single selection. selectedPos starts at
 * -1 so no row is highlighted, and a click stores that row's position and redraws every row so
 * only it gets selectedDrawable. The optional listener is then told of the click. The string list
 * is held by reference, so changes to it appear after the next notifyDataSetChanged.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 文字列表：点中的一行用选中背景，其余行用selector背景
 */
public class TextAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<String> mList;
    private final int selectedDrawable;
    private final int normalDrawable;
    private int selectedPos = -1;
    /**
     * Zero by default, which makes getView leave the TextView's own size; a positive value is
     * applied in sp.
     */
    private float textSize;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, List<String> list, int selectedDrawable, int normalDrawable) {
        mContext = context;
        mList = list;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            // 10 dp is converted to pixels for the screen density; for example, it becomes 20 px
            // at density 2.0.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setText(mList.get(position));
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Set on every bind, because a recycled view may have been the selected row before.
        view.setBackgroundResource(position == selectedPos ? selectedDrawable : normalDrawable);
        // A new listener is attached on each bind, so the click reports this bind's position and
        // not one from the view's earlier use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }
}
