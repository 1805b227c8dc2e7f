/*
 * Finds features around a point. startAnalysis gets a center and a radius, buffers the center
 * geodesically by that many meters, and queries the feature service at mUrl with the buffer as the
 * filter geometry. It then lists each returned feature's attributes in pe_list and passes each
 * feature's geometry to mark. initView fills the inherited mDistance and mMapView fields from this
 * layout after super.initView has run.
 */
package com.valtaren.spongycity.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.QueryListAdapter;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
客户端--周边分析
 */
public class PerimeterActivity extends DistanceAnalysisActivity {
    private ListView pe_list;

    public PerimeterActivity() {
        super("请输入半径！");
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_perimeter);
    }

    @Override
    protected void initView() {
        super.initView();
        mDistance = (EditText) findViewById(R.id.pe_distance);
        mMapView = (MapView) findViewById(R.id.pe_mapview);
        pe_list = (ListView) findViewById(R.id.pe_list);
    }

    @Override
    protected void Process() {
        load("周边分析");
    }

    /**
     * 查询所选图层在中心点半径范围内的要素，列出属性并在地图上标出
     */
    @Override
    protected void startAnalysis(Point center, double radius) {
        // Old center and feature marks are cleared first, so each run shows only its own results;
        // the 10-point red circle then marks the new center.
        mGraphicsOverlay.getGraphics().clear();
        mGraphicsOverlay.getGraphics().add(new Graphic(center, new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.red), 10)));
        QueryParameters query = new QueryParameters();
        // The radius is read as meters, so a radius of 500 gives a geodesic polygon about 1 km
        // across around the center.
        query.setGeometry(GeometryEngine.bufferGeodetic(center, radius, new LinearUnit(LinearUnitId.METERS), Double.NaN, GeodeticCurveType.GEODESIC));
        // LOAD_ALL fetches every attribute, which the result list needs; a new table is built on
        // each run from the current mUrl.
        final ListenableFuture<FeatureQueryResult> future = new ServiceFeatureTable(mUrl).queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                // loading is dismissed before future.get(), so it closes on both success and
                // failure.
                loading.dismiss();
                try {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Feature feature : future.get()) {
                        list.add(feature.getAttributes());
                        mark(feature.getGeometry());
                    }
                    pe_list.setAdapter(new QueryListAdapter(list, PerimeterActivity.this));
                    // An empty result still sets an empty adapter, which replaces the previous
                    // list, and still reaches addRecord.
                    if (list.isEmpty()) {
                        ToastUtils.showToast(PerimeterActivity.this, "范围内没有要素");
                    }
                    // 周边分析的类型为"1"
                    addRecord("1");
                } catch (Exception e) {
                    // Any failure ends here with one generic toast and no record, whether it comes
                    // from future.get(), mark or the adapter.
                    ToastUtils.showToast(PerimeterActivity.this, "分析失败");
                }
            }
        });
    }
}
