/*
 * Shows a fixed list of seven icon-only rows and picks each row's drawable from the mipmap
 * resources by position alone.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;

public class MappingListAdapter extends MyBaseAdapter {
    public MappingListAdapter(Context context) {
        super(context);
    }

    @Override
    public int count() {
        // Seven rows, matching the position branches 0 to 6 below; a larger count would leave the
        // extra rows showing the image of whatever view was recycled.
        return 7;
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_mappinglist, null);
        }

        ImageView maplist_huitu = (ImageView) convertView.findViewById(R.id.maplist_huitu);

        // Positions 0 to 3 each get a different drawable, while positions 4, 5 and 6 all get the
        // same _close drawable.
        if (position == 0) {
            // context and inflater come from MyBaseAdapter; the image is set on every call, so a
            // recycled row never shows another position's icon.
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_circle));
        } else if (position == 1) {
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_line));
        } else if (position == 2) {
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_surface));
        } else if (position == 3) {
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_cut));
        } else if (position == 4) {
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_close));
        } else if (position == 5) {
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_close));
        } else if (position == 6) {
            maplist_huitu.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhihui_supervise_sidebar_gongju_close));
        }

        return convertView;
    }
}
