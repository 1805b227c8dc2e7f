/*
 * Shared base for the map analysis screens. It wires the title bar's back button, fetches the map
 * service and the layer list by POST, builds an OpenStreetMap basemap centred on the first
 * returned point, and saves an analysis record after a run. Subclasses must assign mMapView in
 * initView before load runs, because both the map callback and addGraphicsOverlay use it. load
 * creates the loading dialog that the layer callback dismisses and that subclasses reuse during
 * analysis. Subclasses hook in by overriding addMap to add overlays or touch handling, and
 * onLayers to read layerBean.
 */
package com.valtaren.spongycity.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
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

import java.util.List;

/*
客户端--分析页面共用：标题栏、地图服务、图层列表、保存分析记录
 */
public abstract class AnalysisMapActivity extends MyBaseActivity {
    protected LinearLayout titlt_back;
    protected TextView cen_title;
    /**
     * Assigned by each subclass's initView and never set here.
     */
    protected MapView mMapView;

    protected ArcGISMap map;
    /**
     * Stays null unless a subclass calls addGraphicsOverlay, so code that runs before the map
     * loads must not assume it exists.
     */
    protected GraphicsOverlay mGraphicsOverlay;
    /**
     * Holds the last parsed layer response and stays null until the layer request answers, so
     * readers must check it.
     */
    protected LayerBean layerBean;
    protected Loading loading;

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
    }

    /**
     * 显示加载框，取图层列表和地图服务
     */
    protected void load(String title) {
        // Only the layer request's callbacks dismiss this dialog, so it stays up until the layer
        // list answers, whatever the map request does.
        loading = new Loading(this, "");
        loading.show();
        cen_title.setText(title);
        // The two requests are asynchronous and their callbacks can arrive in either order, so
        // onLayers must not assume the map exists yet.
        getLayers();
        getMap();
    }

    /**
     * 地图服务
     */
    protected void getMap() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETMAP, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MapBean mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                // Code "200" with an empty result list is silently ignored and leaves no map;
                // "303" opens ShowExitDialog; any other code shows the server's reason text.
                if ("200".equals(mapBean.getData().getCode())) {
                    if (mapBean.getData().getResult().size() > 0) {
                        addMap(mapBean.getData().getResult());
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(AnalysisMapActivity.this);
                } else {
                    ToastUtils.showToast(AnalysisMapActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    protected void addMap(List<MapBean.DataBean.ResultBean> result) {
        map = new ArcGISMap(new Basemap(new OpenStreetMapLayer()));
        // Viewpoint takes latitude before longitude, so the entry's Y goes first, and 50000 is the
        // map scale (1:50,000). Only the first result entry is used; getMap calls this only when
        // there is at least one.
        map.setInitialViewpoint(new Viewpoint(result.get(0).getY(), result.get(0).getX(), 50000));
        mMapView.setMap(map);
    }

    /**
     * 地图上再加一层显示分析结果
     */
    protected void addGraphicsOverlay() {
        mGraphicsOverlay = new GraphicsOverlay();
        // Added to the map view's overlay list, so analysis graphics draw above the basemap.
        mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
    }

    private void getLayers() {
        http.send(HttpRequest.HttpMethod.POST, Port.GETLAYER, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stored even when the code is not "200", so layerBean can be non-null while its
                // result is unusable.
                layerBean = gson.fromJson(responseInfo.result, LayerBean.class);
                if ("200".equals(layerBean.getData().getCode())) {
                    onLayers();
                } else if ("303".equals(layerBean.getData().getCode())) {
                    new ShowExitDialog(AnalysisMapActivity.this);
                } else {
                    ToastUtils.showToast(AnalysisMapActivity.this, layerBean.getData().getReason());
                }
                // Dismissed on every branch, including the exit-dialog and error branches.
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
            }
        });
    }

    /**
     * 图层列表取到后
     */
    protected void onLayers() {
    }

    /**
     * 保存分析记录
     */
    protected void addRecord(String type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("analysetype", type);
        // Runs without waiting for a result: success is silent, "303" opens the exit dialog, other
        // codes toast the reason, and a network failure is ignored.
        http.send(HttpRequest.HttpMethod.POST, Port.ADDRECORD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(AnalysisMapActivity.this);
                } else if (!"200".equals(addBean.getData().getCode())) {
                    ToastUtils.showToast(AnalysisMapActivity.this, addBean.getData().getReason());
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
    }
}
