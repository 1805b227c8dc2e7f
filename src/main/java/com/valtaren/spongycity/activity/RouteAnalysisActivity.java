package com.valtaren.spongycity.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.AddBean;
import com.valtaren.spongycity.bean.LayerBean;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.Port;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/*
客户端--最短路径分析
 */
public class RouteAnalysisActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    private TextView cen_title;
    private TextView ra_length;
    private Button ra_solve;
    private Button ra_clear;
    private MapView mMapView;

    private ArcGISMap map;
    private GraphicsOverlay mStopsOverlay = new GraphicsOverlay();
    private GraphicsOverlay mRouteOverlay = new GraphicsOverlay();
    private RouteTask mRouteTask;
    private List<Stop> mStops = new ArrayList<>();
    private Loading loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_route_analysis);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, "");
        loading.show();
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        ra_length = (TextView) findViewById(R.id.ra_length);
        ra_solve = (Button) findViewById(R.id.ra_solve);
        ra_clear = (Button) findViewById(R.id.ra_clear);
        mMapView = (MapView) findViewById(R.id.ra_mapview);
        mMapView.getGraphicsOverlays().add(mRouteOverlay);
        mMapView.getGraphicsOverlays().add(mStopsOverlay);
    }

    @Override
    protected void Process() {
        cen_title.setText("最短路径分析");
        getLayers();
        getMap();
    }

    /**
     * 地图服务
     */
    private void getMap() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETMAP, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MapBean mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                if ("200".equals(mapBean.getData().getCode())) {
                    if (mapBean.getData().getResult().size() > 0) {
                        map = new ArcGISMap(new Basemap(new OpenStreetMapLayer()));
                        map.setInitialViewpoint(new Viewpoint(mapBean.getData().getResult().get(0).getY(), mapBean.getData().getResult().get(0).getX(), 50000));
                        mMapView.setMap(map);
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(RouteAnalysisActivity.this);
                } else {
                    ToastUtils.showToast(RouteAnalysisActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 获取图层列表，其中的路径服务(NAServer)用于路径分析
     */
    private void getLayers() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETLAYER, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LayerBean layerBean = gson.fromJson(responseInfo.result, LayerBean.class);
                if ("200".equals(layerBean.getData().getCode())) {
                    for (LayerBean.DataBean.ResultBean result : layerBean.getData().getResult()) {
                        if (result.getUrl().contains("/NAServer/")) {
                            mRouteTask = new RouteTask(RouteAnalysisActivity.this, result.getUrl());
                            mRouteTask.loadAsync();
                        }
                    }
                } else if ("303".equals(layerBean.getData().getCode())) {
                    new ShowExitDialog(RouteAnalysisActivity.this);
                } else {
                    ToastUtils.showToast(RouteAnalysisActivity.this, layerBean.getData().getReason());
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
            }
        });
    }

    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        // 点击地图添加站点
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Point mapPoint = mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
                mStops.add(new Stop(mapPoint));
                mStopsOverlay.getGraphics().add(new Graphic(mapPoint,
                        new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.red), 12)));
                return true;
            }
        });
        ra_solve.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mRouteTask != null) {
                    loading.show();
                    solveRoute();
                }
            }
        });
        ra_clear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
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
                            loading.dismiss();
                            try {
                                Route route = routeFuture.get().getRoutes().get(0);
                                mRouteOverlay.getGraphics().clear();
                                mRouteOverlay.getGraphics().add(new Graphic(route.getRouteGeometry(),
                                        new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.zhuti1), 4)));
                                ra_length.setText(String.format("路径长度：%.1f米", route.getTotalLength()));
                                addRecord();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                // 求解失败时显示求解条件的说明，如站点不足两个
                                ToastUtils.showToast(RouteAnalysisActivity.this, e.getCause().getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    loading.dismiss();
                    ToastUtils.showToast(RouteAnalysisActivity.this, "路径分析失败！");
                }
            }
        });
    }

    /**
     * 保存分析记录
     */
    private void addRecord() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("analysetype", "4");
        http.send(HttpRequest.HttpMethod.POST, Port.ADDRECORD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(RouteAnalysisActivity.this);
                } else if (!"200".equals(addBean.getData().getCode())) {
                    ToastUtils.showToast(RouteAnalysisActivity.this, addBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
