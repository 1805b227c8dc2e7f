package com.valtaren.spongycity.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.AttributeListAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.AddBean;
import com.valtaren.spongycity.bean.LayerBean;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.Port;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.List;

/*
客户端--缓冲分析
 */
public class BufferActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    private TextView cen_title;
    private RelativeLayout ab_touming;
    private TextView ab_name;
    private EditText bu_distance;
    private MapView mMapView;

    private Loading loading;
    private LayerBean layerBean;
    private String mUrl;
    private GraphicsOverlay mGraphicsOverlay;
    private PopupWindow window;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_buffer);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, "");
        loading.show();
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        ab_touming = (RelativeLayout) findViewById(R.id.ab_touming);
        ab_name = (TextView) findViewById(R.id.ab_name);
        bu_distance = (EditText) findViewById(R.id.bu_distance);
        mMapView = (MapView) findViewById(R.id.bu_mapview);
    }

    @Override
    protected void Process() {
        cen_title.setText("缓冲分析");
        getLayers();
        getMap();
    }

    private void getMap() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETMAP, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MapBean mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                if ("200".equals(mapBean.getData().getCode())) {
                    if (mapBean.getData().getResult().size() > 0) {
                        addMap(mapBean.getData().getResult());
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(BufferActivity.this);
                } else {
                    ToastUtils.showToast(BufferActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 点击地图选择点：先选图层、再输入缓冲距离，才开始分析
     */
    private void addMap(List<MapBean.DataBean.ResultBean> result) {
        ArcGISMap map = new ArcGISMap(new Basemap(new OpenStreetMapLayer()));
        map.setInitialViewpoint(new Viewpoint(result.get(0).getY(), result.get(0).getX(), 50000));
        mMapView.setMap(map);
        mGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Point mapPoint = mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
                String distance = bu_distance.getText().toString().trim();
                if (TextUtils.isEmpty(mUrl)) {
                    ToastUtils.showToast(BufferActivity.this, "请选择图层！");
                } else if (TextUtils.isEmpty(distance)) {
                    ToastUtils.showToast(BufferActivity.this, "请输入缓冲距离！");
                } else {
                    loading.show();
                    startAnalysis(mapPoint, Double.parseDouble(distance));
                }
                return true;
            }
        });
    }

    private void getLayers() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETLAYER, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                layerBean = gson.fromJson(responseInfo.result, LayerBean.class);
                if ("303".equals(layerBean.getData().getCode())) {
                    new ShowExitDialog(BufferActivity.this);
                } else if (!"200".equals(layerBean.getData().getCode())) {
                    ToastUtils.showToast(BufferActivity.this, layerBean.getData().getReason());
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
            }
        });
    }

    /**
     * 点的缓冲区画在地图上，并标出所选图层落在缓冲区内的要素
     */
    private void startAnalysis(Point point, double distance) {
        mGraphicsOverlay.getGraphics().clear();
        Polygon buffer = GeometryEngine.buffer(point, distance);
        SimpleLineSymbol outline = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.red), 2);
        mGraphicsOverlay.getGraphics().add(new Graphic(buffer, new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1), outline)));
        QueryParameters query = new QueryParameters();
        query.setGeometry(buffer);
        final ListenableFuture<FeatureQueryResult> future = new ServiceFeatureTable(mUrl).queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
                try {
                    int count = 0;
                    for (Feature feature : future.get()) {
                        mark(feature.getGeometry());
                        count++;
                    }
                    ToastUtils.showToast(BufferActivity.this, "缓冲区内共有" + count + "个要素");
                    addRecord();
                } catch (Exception e) {
                    ToastUtils.showToast(BufferActivity.this, "分析失败");
                }
            }
        });
    }

    private void mark(Geometry geometry) {
        int color = getResources().getColor(R.color.zhuti1);
        if (geometry.getGeometryType() == GeometryType.POINT) {
            mGraphicsOverlay.getGraphics().add(new Graphic(geometry, new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, 12)));
        } else {
            SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, 3);
            mGraphicsOverlay.getGraphics().add(new Graphic(geometry, new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, color, lineSymbol)));
        }
    }

    /**
     * 保存分析记录，缓冲分析的类型为"2"
     */
    private void addRecord() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("analysetype", "2");
        http.send(HttpRequest.HttpMethod.POST, Port.ADDRECORD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(BufferActivity.this);
                } else if (!"200".equals(addBean.getData().getCode())) {
                    ToastUtils.showToast(BufferActivity.this, addBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });
        ab_touming.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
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
                ab_name.setText(result.get(position).getName());
                mUrl = result.get(position).getUrl();
                window.dismiss();
            }
        });
        window = new PopupWindow(view, ab_touming.getWidth(), 500);
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
        window.setOutsideTouchable(true);
        window.showAsDropDown(ab_touming);
    }
}
