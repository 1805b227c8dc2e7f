/*
 * Lists analysis records, turning each record's analysetype code into a fixed title and its
 * createtime into a date string through DataUtils.getDateToString.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;
import com.valtaren.spongycity.bean.FenxiBean;
import com.valtaren.spongycity.utils.DataUtils;

import java.util.List;

public class FenxiAdapter extends MyBaseAdapter {

    private List<FenxiBean.DataBean.ResultBean> result;

    public FenxiAdapter(Context context, List<FenxiBean.DataBean.ResultBean> result) {
        super(context);
        this.result = result;
    }

    @Override
    public int count() {
        return result.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_myfenxi, null);
        }
        TextView mm_tittle = (TextView) convertView.findViewById(R.id.mmm_tittle);
        TextView mm_time = (TextView) convertView.findViewById(R.id.mmm_time);

        // Codes are compared as strings: 1, 2, 31, 32 and 4 each select a title, and any other
        // code leaves the title untouched, so a recycled row keeps whatever title it showed
        // before.
        if (result.get(position).getAnalysetype().equals("1")) {
            mm_tittle.setText("周边分析");
        } else if (result.get(position).getAnalysetype().equals("2")) {
            mm_tittle.setText("缓冲分析");
        } else if (result.get(position).getAnalysetype().equals("31")) {
            mm_tittle.setText("叠加分析(包含点)");
        } else if (result.get(position).getAnalysetype().equals("32")) {
            mm_tittle.setText("叠加分析(裁剪)");
        } else if (result.get(position).getAnalysetype().equals("4")) {
            mm_tittle.setText("最短路径分析");
        }
        // createtime is passed straight to DataUtils.getDateToString, and the result is written on
        // every call, so a recycled row always gets this record's time.
        String time = DataUtils.getDateToString(result.get(position).getCreatetime());
        mm_time.setText(time);

        return convertView;
    }
}
