/*
 * Lists the layers of an ArcGIS Runtime LayerList by name, with one text row per layer.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.LayerList;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

public class LayerListAdapter extends MyBaseAdapter {


    private LayerList sublayers;

    public LayerListAdapter(LayerList sublayers, Context context) {
        super(context);
        this.sublayers = sublayers;
    }

    @Override
    public int count() {
        return sublayers.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_listlayer, null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);
        // Only the name text before the first comma is shown, so a name of Roads,Pipes is shown as
        // Roads, and a name without a comma is shown whole.
        list_layer_item.setText(sublayers.get(position).getName().split(",")[0]);

        return convertView;
    }
}
