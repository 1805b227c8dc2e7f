package com.valtaren.spongycity.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.AreaUnit;
import com.esri.arcgisruntime.geometry.AreaUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.OverlapListAdapter;
import com.valtaren.spongycity.adapter.SuperListAdapter;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
客户端--叠加分析(裁剪)
 */
public class SuperpositionActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    private TextView cen_title;
    private ListView sp_list;
    private Button sp_start;
    private ListView sp_result;
    private MapView mMapView;

    private ArcGISMap map;
    private GraphicsOverlay mGraphicsOverlay;
    private LayerBean layerBean;
    private OverlapListAdapter adapter;
    private Loading loading;
    private Map<String, String> mMap = new HashMap<>();
    // 每个选中图层的要素，按行的顺序
    private List<List<Feature>> mFeatures = new ArrayList<>();
    private List<Integer> mRows = new ArrayList<>();

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_superposition);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, "");
        loading.show();
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        sp_list = (ListView) findViewById(R.id.sp_list);
        sp_start = (Button) findViewById(R.id.sp_start);
        sp_result = (ListView) findViewById(R.id.sp_result);
        mMapView = (MapView) findViewById(R.id.sp_mapview);
    }

    @Override
    protected void Process() {
        cen_title.setText("叠加分析(裁剪)");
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
                        mGraphicsOverlay = new GraphicsOverlay();
                        mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(SuperpositionActivity.this);
                } else {
                    ToastUtils.showToast(SuperpositionActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 获取图层列表，先给两行
     */
    private void getLayers() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETLAYER, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                layerBean = gson.fromJson(responseInfo.result, LayerBean.class);
                if ("200".equals(layerBean.getData().getCode())) {
                    mMap.put("1", "1");
                    mMap.put("2", "2");
                    adapter = new OverlapListAdapter(mMap, new ArrayList<>(layerBean.getData().getResult()), layerBean.getData().getResult(),
                            SuperpositionActivity.this, new Handler());
                    sp_list.setAdapter(adapter);
                } else if ("303".equals(layerBean.getData().getCode())) {
                    new ShowExitDialog(SuperpositionActivity.this);
                } else {
                    ToastUtils.showToast(SuperpositionActivity.this, layerBean.getData().getReason());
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
        sp_start.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 每行都要选好图层和数据，至少两行
                if (adapter == null || adapter.getUrlMap().size() < 2 || adapter.getValueMap().size() < adapter.getUrlMap().size()) {
                    ToastUtils.showToast(SuperpositionActivity.this, "请选择完成再分析！");
                    return;
                }
                loading.show();
                mRows = new ArrayList<Integer>(adapter.getUrlMap().keySet());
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
                    loading.dismiss();
                    ToastUtils.showToast(SuperpositionActivity.this, "查询失败！");
                    return;
                }
                mFeatures.add(features);
                if (i + 1 < mRows.size()) {
                    queryLayer(i + 1);
                } else {
                    analyse();
                }
            }
        });
    }

    /**
     * 各行图层的面依次求交，列出裁剪后的部分及其重叠面积
     */
    private void analyse() {
        List<Geometry> parts = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < mRows.size(); i++) {
            String key = (String) adapter.getKeyMap().get(mRows.get(i));
            String name = (String) adapter.getValueMap().get(mRows.get(i));
            List<Geometry> newParts = new ArrayList<>();
            List<Map<String, Object>> newList = new ArrayList<>();
            for (Feature feature : mFeatures.get(i)) {
                if (feature.getGeometry().getGeometryType() != GeometryType.POLYGON) {
                    continue;
                }
                for (int j = 0; j < (i == 0 ? 1 : parts.size()); j++) {
                    Geometry part = i == 0 ? feature.getGeometry() : GeometryEngine.intersection(parts.get(j), feature.getGeometry());
                    if (part.isEmpty() || part.getGeometryType() != GeometryType.POLYGON) {
                        continue;
                    }
                    Map<String, Object> item = i == 0 ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(list.get(j));
                    item.put(key, feature.getAttributes().get(name));
                    newParts.add(part);
                    newList.add(item);
                }
            }
            parts = newParts;
            list = newList;
        }
        List<Double> areas = new ArrayList<>();
        if (mGraphicsOverlay != null) {
            mGraphicsOverlay.getGraphics().clear();
        }
        for (Geometry part : parts) {
            double area = GeometryEngine.areaGeodetic(part, new AreaUnit(AreaUnitId.SQUARE_KILOMETERS), GeodeticCurveType.GEODESIC);
            areas.add(Math.round(area * 1000000) / 1000000.0);
            if (mGraphicsOverlay != null) {
                mGraphicsOverlay.getGraphics().add(new Graphic(part, new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1),
                        new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.zhuti1), 2))));
            }
        }
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "所选图层没有重叠部分！");
        }
        sp_result.setAdapter(new SuperListAdapter(list, areas, this));
        loading.dismiss();
        addRecord();
    }

    /**
     * 保存分析记录
     */
    private void addRecord() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("analysetype", "32");
        http.send(HttpRequest.HttpMethod.POST, Port.ADDRECORD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(SuperpositionActivity.this);
                } else if (!"200".equals(addBean.getData().getCode())) {
                    ToastUtils.showToast(SuperpositionActivity.this, addBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
