/*
 * Supplies a fixed menu of six text rows that depends on no data, with each label picked by
 * position alone.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

public class FenxiListAdapter extends MyBaseAdapter {
    public FenxiListAdapter(Context context) {
        super(context);
    }

    @Override
    public int count() {
        // Fixed at six to match the branches for positions 0 to 5 below; a larger count without
        // new branches leaves the extra rows with whatever text the view already had.
        return 6;
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_listlayer, null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_layer_item);

        // Positions 1, 2 and 5 use the same titles that FenxiAdapter shows for codes 1, 2 and 4.
        if (position == 0) {
            list_layer_item.setText("全部");
        } else if (position == 1) {
            list_layer_item.setText("周边分析");
        } else if (position == 2) {
            list_layer_item.setText("缓冲分析");
        } else if (position == 3) {
            list_layer_item.setText("叠加分析（包含点）");
        } else if (position == 4) {
            list_layer_item.setText("叠加分析（裁剪）");
        } else if (position == 5) {
            list_layer_item.setText("最短路径分析");
        }


        return convertView;
    }
}
