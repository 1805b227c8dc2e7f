/*
 * Shows each result map as one text block with one "key : value" line per entry. Lines follow the
 * map's key iteration order, and an empty map gives empty text.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

import java.util.List;
import java.util.Map;

public class QueryListAdapter extends MyBaseAdapter {
    private List<Map<String, Object>> result;

    public QueryListAdapter(List<Map<String, Object>> result, Context context) {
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
            convertView = inflater.inflate(R.layout.adapter_querylist,null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_query_item);
        String text="";
        // Each line ends with a newline, the last one included.
        for (String key : result.get(position).keySet()) {
            text=text+key+" : "+result.get(position).get(key)+"\n";
        }
        list_layer_item.setText(text);
        return convertView;
    }
}
