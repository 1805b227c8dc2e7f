/*
 * Shows each LayerBean result as one text row, with the row count taken from the list size and the
 * text from the entry's name.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;
import com.valtaren.spongycity.bean.LayerBean;

import java.util.List;

public class AttributeListAdapter extends MyBaseAdapter {

    /**
     * Kept as the caller's own list object, so count and rows follow any later changes made to it.
     */
    private List<LayerBean.DataBean.ResultBean> result;

    public AttributeListAdapter(List<LayerBean.DataBean.ResultBean> result, Context context) {
        super(context);
        this.result = result;
    }

    @Override
    public int count() {
        return result.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_listlayer, null);

        }
        // The text is set on every call, because a recycled convertView still holds an earlier
        // row's text.
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);
        list_layer_item.setText(result.get(position).getName());
        return convertView;
    }
}
