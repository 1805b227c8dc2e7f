/*
 * Base list adapter for a single row layout. getView inflates a row only when no recycled view is
 * given and wraps it in an AbsViewHolder, which tags itself onto the row. On recycling, getView
 * gets the holder back from that tag, and subclasses then fill the row in convert with the item
 * and its position.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：一种行布局，子类在convert里填数据
 */
public abstract class AbsCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<T>();
    private final int mLayoutId;

    public AbsCommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(AbsViewHolder helper, T item, int pos);

    /**
     * 复制一份数据（调用方随后会清空自己的列表）；isMore为false时替换原有数据
     */
    public void addData(List<T> datas, boolean isMore) {
        if (!isMore) {
            mDatas.clear();
        }
        // addAll copies the elements into mDatas, so the caller clearing its own list afterwards
        // leaves the adapter's data intact; with isMore true the new items are appended instead.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData(boolean notify) {
        mDatas.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the returned row itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new AbsViewHolder(convertView);
        } else {
            holder = (AbsViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
