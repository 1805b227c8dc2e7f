/*
 * Drives a list of overlay rows in which each row picks a layer, and then one of that layer's
 * sub-layers, from drop-down popups, and a final row holds an add button. The rows come from mMap,
 * keyed "1" to n. The picks are kept in position-keyed maps, and the getters hand those maps to
 * the caller. A picked layer is taken out of the shared result list, so no other row can pick it,
 * and deleting the row puts it back and shifts the picks of the rows below up one position.
 */
package com.valtaren.spongycity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseAdapter;
import com.valtaren.spongycity.bean.LayerBean;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlapListAdapter extends MyBaseAdapter {
    private Context context;
    /**
     * Row map keyed by the strings "1" to n, so row position p has key p+1; only its size and keys
     * are used.
     */
    private Map mMap;
    /**
     * Layers still open for picking; a pick removes its layer and a row delete reinserts it.
     */
    private List<LayerBean.DataBean.ResultBean> result;
    private List<LayerBean.DataBean.ResultBean> result1;
    private ListView listView;
    private TextView sele_layer;
    private TextView layerText;
    private String name;
    private Handler handler;

    private PopupWindow window;
    private PopupWindow subLayerWindow;
    private int pos;
    private int posa;
    private int posd;
    private TextView subLayerText;
    private ListView subLayerListView;
    private LayerBean.DataBean.ResultBean remove;
    /**
     * Row position to the index its layer had in result when picked, so a delete can restore the
     * layer in place.
     */
    private Map<Integer, Integer> mLayerIndexMap = new HashMap<>();
    /**
     * Row position to that same position, for rows with a picked layer; only its keys matter.
     */
    private Map<Integer, Integer> mLayerRows = new HashMap<>();
    /**
     * Row position to the picked layer's name, which is also the key into laymap.
     */
    private Map<Integer, String> mNameMap = new HashMap<>();
    private Map<Integer, String> mUrlMap = new HashMap<>();

    /**
     * Row position to itself for rows with a picked sub-layer, kept like mLayerRows.
     */
    private Map<Integer, Integer> mSubLayerRows = new HashMap<>();
    /**
     * Row position to the picked sub-layer's alias, the text shown in the row.
     */
    private Map<Integer, String> mKeyMap = new HashMap<>();
    /**
     * Row position to the picked sub-layer's name.
     */
    private Map<Integer, String> mValueMap = new HashMap<>();
    /**
     * Layer name to the picked layer, so a row can still reach its layer after it left result; two
     * layers with one name share an entry.
     */
    private Map<String, LayerBean.DataBean.ResultBean> laymap = new HashMap<>();

    public OverlapListAdapter(Map rows, List<LayerBean.DataBean.ResultBean> result, List<LayerBean.DataBean.ResultBean> result1, Context context,
                              Handler handler) {
        super(context);
        mMap = rows;
        this.context = context;
        this.result = result;
        this.result1 = result1;
        this.handler = handler;
    }


    @Override
    public int count() {
        // One row per mMap entry plus the trailing add-button row.
        return mMap.size() + 1;
    }

    /**
     * Returns the row map itself, not its size.
     */
    public Map getMapSize() {
        return mMap;
    }

    public Map getUrlMap() {
        return mUrlMap;
    }

    public Map getNameMap() {
        return mNameMap;
    }

    public Map getValueMap() {
        return mValueMap;
    }

    public Map getKeyMap() {
        return mKeyMap;
    }


    @Override
    protected View myView(final int position, View convertView, ViewGroup parent) {
        // Two layouts are used and convertView is always inflated anew, so a recycled view of the
        // other kind is never reused.
        if (position == mMap.size()) {
            convertView = inflater.inflate(R.layout.adapter_listoverlap1, null);
            Button over_add = (Button) convertView.findViewById(R.id.over_add);
            over_add.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Equal sizes mean every row with a layer also has a sub-layer, since a
                    // sub-layer can only be picked after a layer.
                    if (mKeyMap.size() == mNameMap.size()) {
                        // The new key is size+1, so keys "1" and "2" gain "3" and stay contiguous.
                        mMap.put(mMap.size() + 1 + "", mMap.size() + 1 + "");
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(context, "请选择完成再添加！");
                    }
                }
            });
        } else {
            convertView = inflater.inflate(R.layout.adapter_listoverlap, null);
            sele_layer = (TextView) convertView.findViewById(R.id.sele_layer);
            // mLayerRows maps a position to itself, so this reads the row's own layer name.
            if (mLayerRows.size() > 0 && mNameMap.containsKey(position)) {
                sele_layer.setText(mNameMap.get(mLayerRows.get(position)));
            }
            Button sele_dele = (Button) convertView.findViewById(R.id.sele_dele);
            TextView sele_datas = (TextView) convertView.findViewById(R.id.sele_datas);
            if (mSubLayerRows.size() > 0 && mKeyMap.containsKey(position)) {
                sele_datas.setText(mKeyMap.get(mSubLayerRows.get(position)));
            }

            // Setting a click listener makes the view clickable again, which is why the lock below
            // comes after it.
            sele_layer.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Stores the row for the item listener in showLayerList, which reads it when a
                    // layer is picked.
                    pos = position;
                    showLayerList(pos, v);
                }
            });
            // A row whose layer is picked stays locked when the list is drawn again.
            sele_layer.setClickable(!mLayerRows.containsKey(position));
            sele_datas.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    posa = position;
                    if (mLayerRows.containsKey(posa)) {
                        // The layer is read through laymap because it is no longer in result.
                        List<LayerBean.DataBean.ResultBean.LayersBean> layers = laymap.get(mNameMap.get(posa)).getLayers();
                        // A layer with no sub-layers opens no popup.
                        if (layers.size() > 0) {
                            showSubLayerList(posa, v, layers);
                        }
                    } else {
                        ToastUtils.showToast(context, "请先选择特征层！");
                    }

                }
            });
            sele_dele.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    posd = position;
                    // Put the deleted row's layer back into the selectable list
                    if (mLayerRows.containsKey(posd)) {
                        // Reinsert the layer at the index it held in result when picked, which
                        // mLayerIndexMap recorded, or at the end if result has since become shorter.
                        result.add(Math.min(mLayerIndexMap.get(posd), result.size()), laymap.get(mNameMap.get(posd)));
                    }
                    // Drops the deleted row's picks before the rows below are moved up.
                    mLayerRows.remove(posd);
                    mNameMap.remove(posd);
                    mUrlMap.remove(posd);
                    mSubLayerRows.remove(posd);
                    mKeyMap.remove(posd);
                    mValueMap.remove(posd);
                    // The picks of the rows below move up one position, as the rows are renumbered below.
                    for (int i = posd + 1; i < mMap.size(); i++) {
                        // The loop runs to mMap.size() - 1 because the key is removed only after
                        // it: with four rows and row 1 deleted, the entries at 2 and 3 move to 1
                        // and 2.
                        for (Map m : new Map[]{mLayerIndexMap, mNameMap, mUrlMap, mKeyMap, mValueMap}) {
                            if (m.containsKey(i)) {
                                m.put(i - 1, m.remove(i));
                            }
                        }
                        // These maps hold the position as value too, so they are put again with
                        // the new position instead of moved.
                        if (mLayerRows.remove(i) != null) {
                            mLayerRows.put(i - 1, i - 1);
                        }
                        if (mSubLayerRows.remove(i) != null) {
                            mSubLayerRows.put(i - 1, i - 1);
                        }
                    }

                    // Row position p has key p+1.
                    mMap.remove((posd + 1) + "");
                    // Renumber the remaining rows starting at 1
                    if (mMap.size() > 0) {
                        int size = mMap.size();
                        // Rebuilding keeps the keys contiguous: after "2" of "1","2","3" is
                        // removed, the remaining two become "1","2".
                        mMap.clear();
                        for (int i = 0; i < size; i++) {
                            mMap.put((i + 1) + "", (i + 1) + "");
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    private List<Integer> list = new ArrayList();
    private List<Integer> list1 = new ArrayList();

    /**
     * Opens the layer popup under the tapped text. The picked layer is bound to the row saved in
     * pos, its index is recorded, and it is moved out of result.
     */
    private void showLayerList(final int positions, View v) {
        layerText = (TextView) v;
        View inflate = inflater.inflate(R.layout.super_pop, null);
        // The ListView is taken only from the first inflated popup layout and reused afterwards,
        // matching the single PopupWindow built in showLayerWindow.
        if (listView == null) {
            listView = (ListView) inflate.findViewById(R.id.sup_pop_list);
            listView.setVerticalScrollBarEnabled(false);
        }
        // Built on the current result, so layers held by other rows are not offered.
        OverlappListAdapter adapter = new OverlappListAdapter(result, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                name = result.get(pos).getName();
                layerText.setText(result.get(pos).getName() + "");
                layerText.setClickable(false);
                mLayerRows.put(OverlapListAdapter.this.pos, OverlapListAdapter.this.pos);
                mNameMap.put(OverlapListAdapter.this.pos, result.get(pos).getName());
                mUrlMap.put(OverlapListAdapter.this.pos, result.get(pos).getUrl());
                list1.add(positions);
                // Recorded before the removal below, while the index still points at this layer.
                mLayerIndexMap.put(OverlapListAdapter.this.pos, pos);
                remove = result.remove(pos);
                laymap.put(name, remove);
                window.dismiss();
            }
        });
        showLayerWindow(v, inflate);

    }

    /**
     * The popup is built once, 300 by 700 pixels, around the first inflated view; later inflated
     * views are not attached, which is why listView is also taken only once.
     */
    private void showLayerWindow(View v, View inflate) {
        if (window == null) {
            window = new PopupWindow(inflate, 300, 700);
        }
        window.setFocusable(true);
        // The background drawable together with the outside touch flag lets a touch outside the
        // popup dismiss it.
        window.setBackgroundDrawable(context.getResources().getDrawable(R.color.touming));
        window.setOutsideTouchable(true);
        window.showAsDropDown(v);
    }

    /**
     * Opens the sub-layer popup for the row saved in posa and lists the given layers by alias.
     */
    private void showSubLayerList(int positions, View v, List<LayerBean.DataBean.ResultBean.LayersBean> layers) {
        subLayerText = (TextView) v;
        View inflate = inflater.inflate(R.layout.super_pop, null);
        if (subLayerListView == null) {
            subLayerListView = (ListView) inflate.findViewById(R.id.sup_pop_list);
            subLayerListView.setVerticalScrollBarEnabled(false);
        }
        SubLayerListsAdapter adapter = new SubLayerListsAdapter(layers, context);
        subLayerListView.setAdapter(adapter);
        subLayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the layers list shown in this popup, the sub-layers of this row's layer.
                subLayerText.setText(layers.get(position).getAlias() + "");
                subLayerText.setClickable(false);
                mSubLayerRows.put(posa, posa);
                // The alias is shown in the row and counts toward the add-row check, while the
                // name is kept in mValueMap.
                mKeyMap.put(posa, layers.get(position).getAlias());
                mValueMap.put(posa, layers.get(position).getName());
                subLayerWindow.dismiss();
            }
        });
        showSubLayerWindow(v, inflate);
    }

    /**
     * Like showLayerWindow, built once and reused for every row.
     */
    private void showSubLayerWindow(View v, View inflate) {
        if (subLayerWindow == null) {
            subLayerWindow = new PopupWindow(inflate, 300, 700);
        }
        subLayerWindow.setFocusable(true);
        subLayerWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.touming));
        subLayerWindow.setOutsideTouchable(true);
        subLayerWindow.showAsDropDown(v);
    }

}
