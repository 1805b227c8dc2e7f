/*
 * Overlay analysis that counts points inside polygons. It splits the features fetched for every
 * selected row into polygons and points, tests each polygon against each point, and fills the
 * result list with one row per polygon. Points found inside a polygon, and polygons that hold at
 * least one point, are drawn on the overlay. When done it dismisses the loading dialog and saves a
 * record of type "31".
 */
package com.valtaren.spongycity.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.QueryListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
客户端--叠加分析(包含点)
 */
public class OverlapPointsActivity extends OverlayAnalysisActivity {
    @Override
    protected void loadView() {
        setContentView(R.layout.activity_overlap_points);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayerList = (ListView) findViewById(R.id.op_list);
        mStart = (Button) findViewById(R.id.op_start);
        mResult = (ListView) findViewById(R.id.op_result);
        mMapView = (MapView) findViewById(R.id.op_mapview);
    }

    @Override
    protected void Process() {
        load("叠加分析(包含点)");
    }

    /**
     * 列出每个面及其包含的点
     */
    @Override
    protected void analyse() {
        // Parallel lists: polygonFields[i] and pointNames[j] hold the field names chosen in the
        // row each feature came from.
        List<Feature> polygons = new ArrayList<>();
        List<String[]> polygonFields = new ArrayList<>();
        List<Feature> points = new ArrayList<>();
        List<String> pointNames = new ArrayList<>();
        for (int i = 0; i < mRows.size(); i++) {
            // Row i of mRows matches mFeatures[i], because the base class queries the rows in that
            // order.
            String key = (String) adapter.getKeyMap().get(mRows.get(i));
            String name = (String) adapter.getValueMap().get(mRows.get(i));
            for (Feature feature : mFeatures.get(i)) {
                // Only polygons and points are kept; features of any other geometry type, such as
                // polylines, are dropped.
                if (feature.getGeometry().getGeometryType() == GeometryType.POLYGON) {
                    polygons.add(feature);
                    polygonFields.add(new String[]{key, name});
                } else if (feature.getGeometry().getGeometryType() == GeometryType.POINT) {
                    points.add(feature);
                    pointNames.add(name);
                }
            }
        }
        // The overlay is null if the map never loaded, so every draw is guarded.
        if (mGraphicsOverlay != null) {
            mGraphicsOverlay.getGraphics().clear();
        }
        int color = getResources().getColor(R.color.zhuti1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < polygons.size(); i++) {
            List<String> inside = new ArrayList<>();
            // Every polygon is tested against every point, so the cost grows with the product of
            // their counts; a point inside two polygons is counted and drawn once for each.
            for (int j = 0; j < points.size(); j++) {
                if (GeometryEngine.contains(polygons.get(i).getGeometry(), points.get(j).getGeometry())) {
                    // String concatenation turns a missing attribute into the text "null" instead
                    // of failing.
                    inside.add(points.get(j).getAttributes().get(pointNames.get(j)) + "");
                    if (mGraphicsOverlay != null) {
                        mGraphicsOverlay.getGraphics().add(new Graphic(points.get(j).getGeometry(),
                                new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, 10)));
                    }
                }
            }
            // LinkedHashMap keeps the column order: polygon label, point count, then point names.
            // For example, a polygon holding points A and B gives a count of 2 and the text "A、B".
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(polygonFields.get(i)[0], polygons.get(i).getAttributes().get(polygonFields.get(i)[1]));
            item.put("包含点数", inside.size());
            item.put("包含点", TextUtils.join("、", inside));
            list.add(item);
            // Polygons with no points still get a result row but are not drawn.
            if (inside.size() > 0 && mGraphicsOverlay != null) {
                mGraphicsOverlay.getGraphics().add(new Graphic(polygons.get(i).getGeometry(), new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID,
                        getResources().getColor(R.color.red1), new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, 2))));
            }
        }
        mResult.setAdapter(new QueryListAdapter(list, this));
        loading.dismiss();
        addRecord("31");
    }
}
