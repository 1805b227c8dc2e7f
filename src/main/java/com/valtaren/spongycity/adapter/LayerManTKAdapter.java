/*
 * Shows key-value pairs from two parallel string lists, one text row per pair, in the form key:
 * value.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

import java.util.List;

public class LayerManTKAdapter extends MyBaseAdapter {

    private List<String> key;
    private List<String> value;

    public LayerManTKAdapter(Context context, List<String> key, List<String> value) {
        super(context);
        this.key = key;
        this.value = value;
    }

    @Override
    public int count() {
        // The count comes from key alone, so value needs at least as many entries, or value.get
        // throws IndexOutOfBoundsException for the extra rows.
        return key.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_listlayer, null);

        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);
        // For key Area and value 12 the row reads Area: 12.
        list_layer_item.setText(key.get(position) + ": " + value.get(position));

        return convertView;
    }
}
