/*
 * Shows history entries with title and formatted creation time, and a check box whose visibility
 * follows each entry's show flag. The checked state is stored on the entry itself, so it survives
 * view recycling, and every change is passed to the registered listener.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;
import com.valtaren.spongycity.bean.HisBean;
import com.valtaren.spongycity.utils.DataUtils;

import java.util.List;

public class ParHisAdapter extends MyBaseAdapter {
    private List<HisBean.DataBean.ResultBean> result;
    private OnShowItemClickListener onShowItemClickListener;

    private HisBean.DataBean.ResultBean resultBean;

    public ParHisAdapter(Context context, List<HisBean.DataBean.ResultBean> result) {
        super(context);
        this.result = result;
    }

    @Override
    public int count() {
        return result.size();
    }

    @Override
    protected View myView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_parlist, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.par_item_tittle = (TextView) convertView.findViewById(R.id.par_item_tittle);
            holder.par_item_time = (TextView) convertView.findViewById(R.id.par_item_time);
            holder.ad_par_tv01 = (TextView) convertView.findViewById(R.id.ad_par_tv01);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Holds the entry bound last; the checkbox callback reads from result by position instead.
        resultBean = result.get(position);

        // Uses GONE rather than INVISIBLE, so hidden check boxes take no space.
        if (resultBean.isShow()) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        // Hides the separator on the last row only; other rows show it again, as a recycled view
        // may have been the last row.
        if (position == result.size() - 1) {
            holder.ad_par_tv01.setVisibility(View.INVISIBLE);
        } else {
            holder.ad_par_tv01.setVisibility(View.VISIBLE);
        }
        holder.par_item_tittle.setText(result.get(position).getTitle());
        // The creation time is turned into display text by DataUtils.
        holder.par_item_time.setText(DataUtils.getDateToDayString(result.get(position).getCreatetime()));

        // Set before setChecked below, so a callback fired while binding goes to this row's entry
        // and not to the one the recycled view showed before.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Use this row's item, not the last one bound
                if (isChecked) {
                    result.get(position).setChecked(true);
                } else {
                    result.get(position).setChecked(false);
                }
                // A listener must be registered before any box is toggled, as it is called without
                // a null check.
                onShowItemClickListener.onShowItemClick(result.get(position));
            }
        });

        // Restores the entry's stored state on a recycled check box.
        holder.cb.setChecked(resultBean.isChecked());

        return convertView;
    }

    static class ViewHolder {
        CheckBox cb;
        TextView par_item_tittle;
        TextView par_item_time;
        TextView ad_par_tv01;

    }

    public interface OnShowItemClickListener {
        void onShowItemClick(HisBean.DataBean.ResultBean resultBean);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }
}
