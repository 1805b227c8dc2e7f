/*
 * Clips polygons layer by layer. The polygon features of row 0 seed the list of parts, and each
 * later row intersects every part so far with each of its own polygon features, so only areas
 * covered by one polygon from every row survive. Each part carries an attribute map that gains one
 * column per row. The final parts are drawn, listed with their geodesic areas in square
 * kilometers, and the run is recorded.
 */
package com.valtaren.spongycity.activity;

import android.widget.Button;
import android.widget.ListView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.AreaUnit;
import com.esri.arcgisruntime.geometry.AreaUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.SuperListAdapter;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
客户端--叠加分析(裁剪)
 */
public class SuperpositionActivity extends OverlayAnalysisActivity {
    @Override
    protected void loadView() {
        setContentView(R.layout.activity_superposition);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayerList = (ListView) findViewById(R.id.sp_list);
        mStart = (Button) findViewById(R.id.sp_start);
        mResult = (ListView) findViewById(R.id.sp_result);
        mMapView = (MapView) findViewById(R.id.sp_mapview);
    }

    @Override
    protected void Process() {
        load("叠加分析(裁剪)");
    }

    /**
     * 各行图层的面依次求交，列出裁剪后的部分及其重叠面积
     */
    @Override
    protected void analyse() {
        List<Geometry> parts = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < mRows.size(); i++) {
            // 列名带上图层名，不同图层同名的字段各占一列
            String key = adapter.getNameMap().get(mRows.get(i)) + "/" + adapter.getKeyMap().get(mRows.get(i));
            // The value map gives the attribute field to read from this row's features; the value
            // is cast to String.
            String name = (String) adapter.getValueMap().get(mRows.get(i));
            List<Geometry> newParts = new ArrayList<>();
            List<Map<String, Object>> newList = new ArrayList<>();
            for (Feature feature : mFeatures.get(i)) {
                if (feature.getGeometry().getGeometryType() != GeometryType.POLYGON) {
                    continue;
                }
                // Row 0 runs the inner loop once and takes the feature whole, while later rows try
                // the feature against every part. The part count can therefore grow to the product
                // of the rows' polygon counts; for example, 3 polygons followed by 2 give up to 6
                // parts.
                for (int j = 0; j < (i == 0 ? 1 : parts.size()); j++) {
                    Geometry part = i == 0 ? feature.getGeometry() : GeometryEngine.intersection(parts.get(j), feature.getGeometry());
                    // Intersections that are empty or not polygons are dropped, and so are empty
                    // polygons in row 0.
                    if (part.isEmpty() || part.getGeometryType() != GeometryType.POLYGON) {
                        continue;
                    }
                    // parts and list are always appended together, so index j of list holds the
                    // attributes of parts.get(j). The parent's map is copied so that sibling parts
                    // don't share columns.
                    Map<String, Object> item = i == 0 ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(list.get(j));
                    item.put(key, feature.getAttributes().get(name));
                    newParts.add(part);
                    newList.add(item);
                }
            }
            // Parts that meet no polygon of this row are lost here, so a row without polygons
            // leaves nothing.
            parts = newParts;
            list = newList;
        }
        List<Double> areas = new ArrayList<>();
        if (mGraphicsOverlay != null) {
            mGraphicsOverlay.getGraphics().clear();
        }
        for (Geometry part : parts) {
            double area = GeometryEngine.areaGeodetic(part, new AreaUnit(AreaUnitId.SQUARE_KILOMETERS), GeodeticCurveType.GEODESIC);
            // Rounded to six decimals: 0.12345678 km² becomes 123456.78, rounds to 123457, and
            // yields 0.123457.
            areas.add(Math.round(area * 1000000) / 1000000.0);
            if (mGraphicsOverlay != null) {
                mGraphicsOverlay.getGraphics().add(new Graphic(part, new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1),
                        new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.zhuti1), 2))));
            }
        }
        // With no overlap the adapter is still replaced, which empties the old results, and the
        // run is still recorded.
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "所选图层没有重叠部分！");
        }
        mResult.setAdapter(new SuperListAdapter(list, areas, this));
        loading.dismiss();
        addRecord("32");
    }
}
