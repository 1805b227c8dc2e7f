/*
 * Lists the names of the layers in the given list, one text row each, and is used for the
 * layer-pick popup. It counts the live list, so a list shortened by a pick shows fewer rows once
 * the adapter is set again.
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

public class OverlappListAdapter extends MyBaseAdapter {
    private List<LayerBean.DataBean.ResultBean> result;

    public OverlappListAdapter(List<LayerBean.DataBean.ResultBean> result, Context context) {
        super(context);
        this.result =result;
    }

    @Override
    public int count() {
        return result.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_listlayer,null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);
        // A recycled view is relabelled with this position's name, so no stale text remains.
        list_layer_item.setText(result.get(position).getName());
        return convertView;
    }
}
