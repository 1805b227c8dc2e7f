/*
 * Lists map choices from MapBean results plus one extra row, shown by name except for the last two
 * positions, which get fixed labels.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;
import com.valtaren.spongycity.bean.MapBean;

import java.util.List;

public class MapListAdapter extends MyBaseAdapter {

    private List<MapBean.DataBean.ResultBean> maps;

    public MapListAdapter(List<MapBean.DataBean.ResultBean> result, Context context) {
        super(context);
        maps = result;
    }

    @Override
    public int count() {
        // One row more than there are maps: with three maps the count is 4, positions 0 and 1 show
        // names, 2 shows the second fixed label instead of the last map's name, and 3 shows the
        // first.
        return maps.size() + 1;
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_listlayer, null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);

        // An empty list still yields one row, since position 0 equals size 0 here.
        if (position == maps.size()) {
            list_layer_item.setText("影像地图");
        } else if (position == maps.size() - 1) {
            list_layer_item.setText("公开地图");
        } else {
            list_layer_item.setText(maps.get(position).getName());
        }


        return convertView;
    }
}
