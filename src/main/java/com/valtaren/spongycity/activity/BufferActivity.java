/*
 * Buffer analysis screen. When a layer and a distance are chosen, a map tap draws a geodesic
 * buffer around the tapped point and queries the selected feature service for features matching
 * that buffer. It then highlights those features, reports how many there are and saves a record of
 * type "2".
 */
package com.valtaren.spongycity.activity;

import android.widget.EditText;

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
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.utils.ToastUtils;

/*
客户端--缓冲分析
 */
public class BufferActivity extends DistanceAnalysisActivity {

    public BufferActivity() {
        // Passes the prompt that DistanceAnalysisActivity shows when the distance field is empty.
        super("请输入缓冲距离！");
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_buffer);
    }

    @Override
    protected void initView() {
        super.initView();
        mDistance = (EditText) findViewById(R.id.bu_distance);
        mMapView = (MapView) findViewById(R.id.bu_mapview);
    }

    @Override
    protected void Process() {
        load("缓冲分析");
    }

    /**
     * 点的缓冲区画在地图上，并标出所选图层落在缓冲区内的要素
     */
    @Override
    protected void startAnalysis(Point point, double distance) {
        // Clears the previous run's buffer and marks, so each tap shows only its own result.
        mGraphicsOverlay.getGraphics().clear();
        // The distance is read in meters; NaN lets the engine choose its default maximum
        // deviation, and GEODESIC follows the earth's surface. For example, an entry of 500 gives
        // a polygon about 500 m out from the tap in every direction.
        Polygon buffer = GeometryEngine.bufferGeodetic(point, distance, new LinearUnit(LinearUnitId.METERS), Double.NaN, GeodeticCurveType.GEODESIC);
        SimpleLineSymbol outline = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.red), 2);
        mGraphicsOverlay.getGraphics().add(new Graphic(buffer, new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1), outline)));
        QueryParameters query = new QueryParameters();
        query.setGeometry(buffer);
        // A new table is built from mUrl on each tap, and the query uses only the buffer geometry,
        // with no where clause.
        final ListenableFuture<FeatureQueryResult> future = new ServiceFeatureTable(mUrl).queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                // Dismissed first, so the dialog shown by the tap handler closes on both success
                // and failure.
                loading.dismiss();
                try {
                    int count = 0;
                    for (Feature feature : future.get()) {
                        mark(feature.getGeometry());
                        count++;
                    }
                    ToastUtils.showToast(BufferActivity.this, "缓冲区内共有" + count + "个要素");
                    // 缓冲分析的类型为"2"
                    addRecord("2");
                } catch (Exception e) {
                    // Any failure from get, such as a failed query, ends here, and no record is
                    // saved.
                    ToastUtils.showToast(BufferActivity.this, "分析失败");
                }
            }
        });
    }
}
