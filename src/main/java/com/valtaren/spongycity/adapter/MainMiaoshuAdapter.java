/*
 * Builds a fixed five-row feature list in which each of positions 0 to 3 sets a hard-coded name
 * and description, and position 4 is a hidden placeholder row.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

public class MainMiaoshuAdapter extends MyBaseAdapter {

    public MainMiaoshuAdapter(Context context) {
        super(context);
    }

    @Override
    public int count() {
        // Five rows although only four carry text; the fifth exists only to be hidden at position
        // 4.
        return 5;
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_miaoshu, null);
        }

        TextView ms_name = (TextView) convertView.findViewById(R.id.ms_name);
        TextView ms_neirong = (TextView) convertView.findViewById(R.id.ms_neirong);

        RelativeLayout adp_ms_rel = (RelativeLayout) convertView.findViewById(R.id.adp_ms_rel);
        adp_ms_rel.setVisibility(View.VISIBLE);

        // Position 4 sets no text, so its hidden views keep whatever name and description the
        // recycled view held.
        if (position == 0) {
            ms_name.setText("图层管理");
            ms_neirong.setText("底图切换，图层的显示、隐藏及透明度设置，自由绘制点、线、面、标注等要素。");
        } else if (position == 1) {
            ms_name.setText("空间分析");
            ms_neirong.setText("空间数据的属性查询，线路分析、缓冲分析、叠加分析、周边分析等空间分析功能。");
        } else if (position == 2) {
            ms_name.setText("运动轨迹");
            ms_neirong.setText("位置实时上传，生成移动轨迹并可关联POI，可将结果上传到服务器，并可查看历史。");
        } else if (position == 3) {
            // The POI name is padded with trailing spaces inside the string itself.
            ms_name.setText("POI         ");
            ms_neirong.setText("POI及兴趣点的维护，随时可分享到第三方平台。");
        } else if (position == 4) {
            // The row is only hidden, not removed, so it still takes up space. Every other
            // position makes the layout visible again, since the list may recycle this row.
            adp_ms_rel.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
