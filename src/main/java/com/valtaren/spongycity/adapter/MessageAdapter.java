/*
 * Lists messages from MessageBean results, filling each row's title, content and time from one
 * entry, with createtime formatted by DataUtils.getDateToString.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;
import com.valtaren.spongycity.bean.MessageBean;
import com.valtaren.spongycity.utils.DataUtils;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter {

    private List<MessageBean.DataBean.ResultBean> result;

    public MessageAdapter(Context context, List<MessageBean.DataBean.ResultBean> result) {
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
            convertView = inflater.inflate(R.layout.adapter_mymeaage, null);
        }
        // All three views are looked up and written on every call, so a recycled row carries
        // nothing over from the entry it showed before.
        TextView mm_neirong = (TextView) convertView.findViewById(R.id.mm_neirong);
        TextView mm_tittle = (TextView) convertView.findViewById(R.id.mm_tittle);
        TextView mm_time = (TextView) convertView.findViewById(R.id.mm_time);

        mm_neirong.setText(result.get(position).getContent());
        mm_tittle.setText(result.get(position).getTitle());
        // This is the same conversion FenxiAdapter uses, so both lists show creation times in one
        // format.
        String time = DataUtils.getDateToString(result.get(position).getCreatetime());
        mm_time.setText(time);

        return convertView;
    }
}
