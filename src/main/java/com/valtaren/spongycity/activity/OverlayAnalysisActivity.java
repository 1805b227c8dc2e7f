/*
 * Base for overlay analyses. Once layers load, it gives the list a two-row OverlapListAdapter. The
 * start button checks that every row has a layer URL and a field, then queries each row's feature
 * service in turn. Each query starts from the previous one's done listener, so mFeatures ends up
 * in the same order as mRows, and the last one to finish calls the subclass's analyse. A failed
 * query stops the chain and dismisses the loading dialog.
 */
package com.valtaren.spongycity.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.valtaren.spongycity.adapter.OverlapListAdapter;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
客户端--叠加分析共用：每行选图层和数据，依次查询各行图层的要素后分析
 */
public abstract class OverlayAnalysisActivity extends AnalysisMapActivity {
    protected ListView mLayerList;
    protected Button mStart;
    protected ListView mResult;

    protected OverlapListAdapter adapter;
    private Map<String, String> mRowMap = new HashMap<>();
    // 每个选中图层的要素，按行的顺序
    protected List<List<Feature>> mFeatures = new ArrayList<>();
    /**
     * Row keys taken from the adapter's URL map when the start button is pressed; index i here
     * pairs with mFeatures[i].
     */
    protected List<Integer> mRows = new ArrayList<>();

    @Override
    protected void addMap(List<MapBean.DataBean.ResultBean> result) {
        super.addMap(result);
        addGraphicsOverlay();
    }

    /**
     * 先给两行
     */
    @Override
    protected void onLayers() {
        mRowMap.put("1", "1");
        mRowMap.put("2", "2");
        // The adapter gets a copy of the layer list as well as the original list.
        adapter = new OverlapListAdapter(mRowMap, new ArrayList<>(layerBean.getData().getResult()), layerBean.getData().getResult(),
                this, new Handler());
        mLayerList.setAdapter(adapter);
    }

    @Override
    protected void setAllClick() {
        super.setAllClick();
        mStart.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 每行都要选好图层和数据，至少两行
                if (adapter == null || adapter.getUrlMap().size() < 2 || adapter.getValueMap().size() < adapter.getUrlMap().size()) {
                    ToastUtils.showToast(OverlayAnalysisActivity.this, "请选择完成再分析！");
                    return;
                }
                loading.show();
                // The row keys are read from the URL map, so their order follows that map's
                // iteration order.
                mRows = new ArrayList<Integer>(adapter.getUrlMap().keySet());
                // Cleared on each run, so a second press does not add to the previous results.
                mFeatures.clear();
                queryLayer(0);
            }
        });
    }

    /**
     * 依次查询每行图层的全部要素，查完后分析
     */
    private void queryLayer(final int i) {
        ServiceFeatureTable table = new ServiceFeatureTable((String) adapter.getUrlMap().get(mRows.get(i)));
        QueryParameters query = new QueryParameters();
        // The clause "1=1" matches every feature, so each layer's whole table is loaded.
        query.setWhereClause("1=1");
        final ListenableFuture<FeatureQueryResult> future = table.queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                List<Feature> features = new ArrayList<>();
                try {
                    Iterator<Feature> iterator = future.get().iterator();
                    while (iterator.hasNext()) {
                        features.add(iterator.next());
                    }
                } catch (Exception e) {
                    // On failure mFeatures is left partly filled and analyse is not called; the
                    // next press of the start button clears it.
                    loading.dismiss();
                    ToastUtils.showToast(OverlayAnalysisActivity.this, "查询失败！");
                    return;
                }
                mFeatures.add(features);
                // For example, with two rows, i=0 queries the first row, then i=1 queries the
                // second row and calls analyse.
                if (i + 1 < mRows.size()) {
                    queryLayer(i + 1);
                } else {
                    analyse();
                }
            }
        });
    }

    protected abstract void analyse();
}
