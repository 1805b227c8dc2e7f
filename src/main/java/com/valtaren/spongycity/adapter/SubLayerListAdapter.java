/*
 * Lists the name of each layer in the given list, one text row each, recycling row views. It shows
 * the same layout and field as the layer-pick adapter.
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

public class SubLayerListAdapter extends MyBaseAdapter {
    private List<LayerBean.DataBean.ResultBean> sublayers;

    public SubLayerListAdapter(List<LayerBean.DataBean.ResultBean> sublayers, Context context) {
        super(context);
        this.sublayers =sublayers;
    }

    @Override
    public int count() {
        return sublayers.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_listlayer,null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);
        // The text is set on every bind, so a recycled row never keeps an old name.
        list_layer_item.setText(sublayers.get(position).getName());
        return convertView;
    }
}
