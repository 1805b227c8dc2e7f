/*
 * Base for point-and-distance analyses. The user picks a layer from a drop-down fed by layerBean,
 * types a distance, then taps the map. addMap adds the result overlay and installs the tap
 * handler. The handler checks that a layer URL is chosen and the distance is non-empty, then shows
 * the loading dialog and calls startAnalysis with the tapped map point. Subclasses supply
 * startAnalysis and may call mark to highlight result geometries.
 */
package com.valtaren.spongycity.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.AttributeListAdapter;
import com.valtaren.spongycity.bean.LayerBean;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.List;

/*
客户端--缓冲分析、周边分析共用：选图层、输入距离，点击地图开始分析
 */
public abstract class DistanceAnalysisActivity extends AnalysisMapActivity {
    /**
     * Prompt shown when the distance field is empty; each subclass sets it through the
     * constructor.
     */
    private final String distanceHint;
    private RelativeLayout ab_touming;
    private TextView ab_name;
    protected EditText mDistance;
    /**
     * Service URL of the chosen layer; null until a row in the drop-down is picked, which blocks
     * analysis.
     */
    protected String mUrl;
    private PopupWindow window;

    protected DistanceAnalysisActivity(String distanceHint) {
        this.distanceHint = distanceHint;
    }

    @Override
    protected void initView() {
        super.initView();
        ab_touming = (RelativeLayout) findViewById(R.id.ab_touming);
        ab_name = (TextView) findViewById(R.id.ab_name);
    }

    protected abstract void startAnalysis(Point point, double distance);

    /**
     * 点击地图选择点：先选图层、再输入距离，才开始分析
     */
    @Override
    protected void addMap(List<MapBean.DataBean.ResultBean> result) {
        super.addMap(result);
        // The overlay must exist before the tap handler runs, because mark and startAnalysis draw
        // into it.
        addGraphicsOverlay();
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Converts the tap's screen pixels to a point in the map's spatial reference.
                Point mapPoint = mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
                String distance = mDistance.getText().toString().trim();
                // The layer is checked before the distance, so when neither is set only the layer
                // prompt shows.
                if (TextUtils.isEmpty(mUrl)) {
                    ToastUtils.showToast(DistanceAnalysisActivity.this, "请选择图层！");
                } else if (TextUtils.isEmpty(distance)) {
                    ToastUtils.showToast(DistanceAnalysisActivity.this, distanceHint);
                } else {
                    // The subclass must dismiss this dialog when its analysis finishes.
                    loading.show();
                    startAnalysis(mapPoint, Double.parseDouble(distance));
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    protected void mark(Geometry geometry) {
        int color = getResources().getColor(R.color.zhuti1);
        // Points get a 12-wide circle marker; every other geometry type is drawn with a solid fill
        // and a 3-wide outline in the same colour.
        if (geometry.getGeometryType() == GeometryType.POINT) {
            mGraphicsOverlay.getGraphics().add(new Graphic(geometry, new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, 12)));
        } else {
            SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, 3);
            mGraphicsOverlay.getGraphics().add(new Graphic(geometry, new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, color, lineSymbol)));
        }
    }

    @Override
    protected void setAllClick() {
        super.setAllClick();
        ab_touming.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The picker opens only once the layer list has loaded with at least one entry;
                // otherwise the tap does nothing.
                if (layerBean != null && layerBean.getData().getResult() != null && layerBean.getData().getResult().size() > 0) {
                    showLayers(layerBean.getData().getResult());
                }
            }
        });
    }

    private void showLayers(final List<LayerBean.DataBean.ResultBean> result) {
        View view = getLayoutInflater().inflate(R.layout.super_pop, null);
        ListView listView = (ListView) view.findViewById(R.id.sup_pop_list);
        listView.setAdapter(new AttributeListAdapter(result, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row sets both the label and mUrl, which lets the tap handler start an
                // analysis.
                ab_name.setText(result.get(position).getName());
                mUrl = result.get(position).getUrl();
                window.dismiss();
            }
        });
        // The width matches the anchor view so the list lines up under it; the height is a fixed
        // 500 pixels.
        window = new PopupWindow(view, ab_touming.getWidth(), 500);
        window.setFocusable(true);
        // Giving the popup a background and making it outside-touchable lets a tap outside the
        // list dismiss it.
        window.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
        window.setOutsideTouchable(true);
        window.showAsDropDown(ab_touming);
    }
}
