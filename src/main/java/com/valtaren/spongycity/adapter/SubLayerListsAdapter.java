/*
 * Lists sub-layers by alias, one text row each, and backs the sub-layer popup. The list can be
 * replaced through setlayers, and count and myView read the current list.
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

public class SubLayerListsAdapter extends MyBaseAdapter {

    private List<LayerBean.DataBean.ResultBean.LayersBean> sublayers;

    public SubLayerListsAdapter(List<LayerBean.DataBean.ResultBean.LayersBean> sublayers, Context context) {
        super(context);
        this.sublayers = sublayers;
    }

    @Override
    public int count() {
        return sublayers.size();
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the shown rows to follow.
     */
    public void setlayers(List<LayerBean.DataBean.ResultBean.LayersBean> sublayers) {
        this.sublayers = sublayers;
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_listlayer, null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);
        // Shows the alias, the same text that is stored as the row's pick.
        list_layer_item.setText(sublayers.get(position).getAlias());
        return convertView;
    }
}
