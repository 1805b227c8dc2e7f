/*
 * Shows each result map as "key : value" lines, with date values written as year, month and day,
 * followed by a line giving the overlap area. The area at the same position in geometryList is
 * used, so that list must be at least as long as result.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SuperListAdapter extends MyBaseAdapter {
    private List<Map<String, Object>> result;
    private List<Double> geometryList;

    public SuperListAdapter(List<Map<String, Object>> result,List<Double> geometryList, Context context) {
        super(context);
        this.result = result;
        this.geometryList =geometryList;
    }

    @Override
    public int count() {
        return result.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_superlist, null);
        }
        TextView list_layer_item = (TextView) convertView.findViewById(R.id.list_query_item);
        String text = "";
        for (String key : result.get(position).keySet()) {
            String o= result.get(position).get(key)+"";
            // A value whose text contains "GregorianCalendar" is cast to Calendar and reformatted;
            // other values keep their toString text.
            if(o.contains("GregorianCalendar")){
                Calendar c = (Calendar)result.get(position).get(key);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");//设置你想要的日期格式
                o= sdf.format(c.getTime());
            }
            text = text + key + " : " + o + "\n";
        }
        // The area line comes last and is labelled in square kilometres.
        list_layer_item.setText(text+"重叠面积 ："+geometryList.get(position)+"平方公里");
        return convertView;
    }
}
