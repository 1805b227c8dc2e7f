/*
 * Lets the user tap stops on the map and then solves a route through them. onLayers picks the
 * route task from the layer list, and each single tap appends a Stop to mStops and a red marker to
 * mStopsOverlay. The solve button sends the stops in tap order to the task and draws the first
 * returned route with its length. The clear button resets the stops, both overlays and the label,
 * and mStops and the two overlays are shared by the touch handler, the buttons and the async
 * callbacks.
 */
package com.valtaren.spongycity.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.tasks.networkanalysis.Route;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteResult;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteTask;
import com.esri.arcgisruntime.tasks.networkanalysis.Stop;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.bean.LayerBean;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/*
客户端--最短路径分析
 */
public class RouteAnalysisActivity extends AnalysisMapActivity {
    private TextView ra_length;
    private Button ra_solve;
    private Button ra_clear;

    /**
     * Stop markers and the route line sit in separate overlays, so a new route can replace the old
     * one without touching the stops.
     */
    private GraphicsOverlay mStopsOverlay = new GraphicsOverlay();
    private GraphicsOverlay mRouteOverlay = new GraphicsOverlay();
    private RouteTask mRouteTask;
    private List<Stop> mStops = new ArrayList<>();

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_route_analysis);
    }

    @Override
    protected void initView() {
        super.initView();
        ra_length = (TextView) findViewById(R.id.ra_length);
        ra_solve = (Button) findViewById(R.id.ra_solve);
        ra_clear = (Button) findViewById(R.id.ra_clear);
        mMapView = (MapView) findViewById(R.id.ra_mapview);
        // The route overlay is added before the stops overlay, so stop markers are drawn over the
        // route line.
        mMapView.getGraphicsOverlays().add(mRouteOverlay);
        mMapView.getGraphicsOverlays().add(mStopsOverlay);
    }

    @Override
    protected void Process() {
        load("最短路径分析");
    }

    /**
     * 图层列表中的路径服务(NAServer)用于路径分析
     */
    @Override
    protected void onLayers() {
        // Every service whose URL contains "/NAServer/" gets a task. With several matches the last
        // one overwrites mRouteTask, and with none it stays null, so the solve button then does
        // nothing.
        for (LayerBean.DataBean.ResultBean result : layerBean.getData().getResult()) {
            if (result.getUrl().contains("/NAServer/")) {
                mRouteTask = new RouteTask(RouteAnalysisActivity.this, result.getUrl());
                // Loading is started here but not awaited; the task is used later, when solveRoute
                // runs.
                mRouteTask.loadAsync();
            }
        }
    }

    @Override
    protected void setAllClick() {
        super.setAllClick();
        // 点击地图添加站点
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The touch's float screen coordinates are rounded to whole pixels before they are
                // converted to a map location.
                Point mapPoint = mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
                // Stops are kept in tap order, which is the order handed to the solver.
                mStops.add(new Stop(mapPoint));
                mStopsOverlay.getGraphics().add(new Graphic(mapPoint,
                        new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.red), 12)));
                return true;
            }
        });
        ra_solve.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Without a route task the click is ignored and no loading indicator is shown.
                if (mRouteTask != null) {
                    loading.show();
                    solveRoute();
                }
            }
        });
        ra_clear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only local state is reset; the route task and its loaded state are kept.
                mStops.clear();
                mStopsOverlay.getGraphics().clear();
                mRouteOverlay.getGraphics().clear();
                ra_length.setText("点击地图添加站点");
            }
        });
    }

    /**
     * 按站点顺序求路径，画出路径并显示长度
     */
    private void solveRoute() {
        // Default parameters come from the loaded service, and the current stops are then set on
        // them.
        final ListenableFuture<RouteParameters> parametersFuture = mRouteTask.createDefaultParametersAsync();
        parametersFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    RouteParameters routeParameters = parametersFuture.get();
                    routeParameters.setStops(mStops);
                    final ListenableFuture<RouteResult> routeFuture = mRouteTask.solveRouteAsync(routeParameters);
                    routeFuture.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed first, so the indicator closes on success and on both of
                            // the caught failures below.
                            loading.dismiss();
                            try {
                                // Only the first route in the result is shown.
                                Route route = routeFuture.get().getRoutes().get(0);
                                mRouteOverlay.getGraphics().clear();
                                mRouteOverlay.getGraphics().add(new Graphic(route.getRouteGeometry(),
                                        new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.zhuti1), 4)));
                                // The length is printed with one decimal; for example, 1234.56
                                // becomes "1234.6".
                                ra_length.setText(String.format("路径长度：%.1f米", route.getTotalLength()));
                                addRecord("4");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                // 求解失败时显示求解条件的说明，如站点不足两个
                                ToastUtils.showToast(RouteAnalysisActivity.this, e.getCause().getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached if parameter creation fails or solveRouteAsync throws; the inner
                    // listener never runs in those cases, so loading must be dismissed here.
                    loading.dismiss();
                    ToastUtils.showToast(RouteAnalysisActivity.this, "路径分析失败！");
                }
            }
        });
    }
}
