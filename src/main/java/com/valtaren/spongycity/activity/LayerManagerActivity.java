/*
 * Shows a map and lets the user drill down through levels kept in cengNum: the city layer, one
 * area, the projects of that area, and a popup for one project. The left list comes from a fixed
 * JSON table. Picking an entry, or tapping the map, moves to the area level. It also outlines the
 * area from a feature query and loads the area's description and its right-hand node list over
 * HTTP, using xUtils and Gson. Picking a node, or tapping an area, draws project markers through
 * seachId, and tapping a marker posts its XMBH code and shows the returned figures in the map
 * callout. The back button steps down one level, and the lifecycle callbacks pass pause, resume
 * and dispose on to the MapView.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISMapImageLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.LineSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.TextAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.DianBean;
import com.valtaren.spongycity.bean.MiaoShuBean;
import com.valtaren.spongycity.bean.SanJiBean;
import com.valtaren.spongycity.bean.ShiFanQuBean;
import com.valtaren.spongycity.listener.SketchGraphicsOverlay;
import com.valtaren.spongycity.listener.SketchGraphicsOverlayEventListener;
import com.valtaren.spongycity.utils.AnimationUtil;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Also acts as a SeekBar listener, whose progress sets the opacity of the layer field through div.
 */
public class LayerManagerActivity extends MyBaseActivity implements SeekBar.OnSeekBarChangeListener {
    private MapView mMapView;
    private Layer layer = null;
    /**
     * Pi for Mercator2lonLat. The literal rounds to the same double as Math.PI. It is static but
     * not final, so any assignment would change that conversion.
     */
    static double M_PI = 3.14159265358979324;
    /**
     * Updated by the rotation listener registered in addMap with the event source's getRotation
     * value.
     */
    private float rotation = 0;


    /**
     * When true, a redo-state change reported by the sketch listener puts the sketch overlay back
     * into point drawing mode.
     */
    private boolean pointType = false;
    private ImageView cen_you;
    private TextView cen_please, cen_title;
    private ArcGISMap map;
    /**
     * Records which basemap the cen_you button last set: false for OpenStreetMap, true for imagery
     * with labels.
     */
    private boolean dianji = false;
    private SketchGraphicsOverlay mSketchGraphicsOverlay;
    private LinearLayout titlt_back;

    private ArrayList<View> mViewArray = new ArrayList<>();
    /**
     * True while the liandong panel is expanded. The layer_touming click handler flips it.
     */
    private boolean isShow = false;
    private LinearLayout liandong;
    private RelativeLayout layer_touming, layer_dibu_miaoshu;
    private ListView title, content;
    private ImageView go_back;
    /**
     * arcGISMapImageLayer1 is the city-wide layer added in addMap. arcGISMapImageLayer2 is the
     * area layer, which is created and added to the map only once, guarded by first_isShow.
     */
    private ArcGISMapImageLayer arcGISMapImageLayer1, arcGISMapImageLayer2;
    private Loading loading;
    private TextView db_name, db_content;
    private ImageView db_close;
    /**
     * db_isShow tracks whether the bottom description panel is open, so its slide-in animation
     * runs only when it was closed. first_isShow records that arcGISMapImageLayer2 has already
     * been created and added.
     */
    private boolean db_isShow = false, first_isShow = false;
    /**
     * Drill-down level as a string: "1" city layer, "2" area layer, "3" project markers, "4"
     * project callout. onSingleTapConfirmed and the back button branch on it, and the list click
     * handlers set it.
     */
    private String cengNum = "1";
    /**
     * Holds the area outline, its label and the project markers. It is cleared when a new area is
     * chosen, when a level-2 tap starts, and when the back button goes from level 3 to 2.
     */
    private GraphicsOverlay mGeometryOverlay;
    private List<SketchGraphicsOverlay> sketchOverlays = new ArrayList<>();
    /**
     * The MapView's callout, cached in addMap and reused for every project popup.
     */
    private Callout mCallout;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_layer);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, null);
        mMapView = (MapView) findViewById(R.id.mapview);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        cen_you = (ImageView) findViewById(R.id.cen_youview);
        cen_please = (TextView) findViewById(R.id.cen_please);
        title = (ListView) findViewById(R.id.title);
        liandong = (LinearLayout) findViewById(R.id.liandong);
        layer_touming = (RelativeLayout) findViewById(R.id.layer_touming);
        content = (ListView) findViewById(R.id.content);
        layer_dibu_miaoshu = (RelativeLayout) findViewById(R.id.layer_dibu_miaoshu);
        db_close = (ImageView) findViewById(R.id.db_close);
        db_name = (TextView) findViewById(R.id.db_name);
        db_content = (TextView) findViewById(R.id.db_content);
        go_back = (ImageView) findViewById(R.id.go_back);

    }

    @Override
    protected void Process() {
        // addMap runs before setLeftData because list clicks use map and mGeometryOverlay, which
        // addMap creates.
        cen_you.setVisibility(View.VISIBLE);
        cen_title.setText("示范区海绵措施");
        addMap();
        setLeftData();

    }

    private void setLeftData() {
        // Gson parses a fixed table of area entries, each with an id, a pId of 1 and a display
        // name. The id drives the queries and requests, and the name is only shown.
        final ShiFanQuBean shiFanQuBean = gson.fromJson("{\"result\":[{\"id\":\"LD-04\",\"pId\":\"1\",\"name\":\"茅桥湖片区\"},{\"id\":\"LS-03-1\",\"pId\":\"1\",\"name\":\"第三人民医院片区\"},{\"id\":\"LS-03-2\",\"pId\":\"1\",\"name\":\"荔园片区\"},{\"id\":\"PLO-01\",\"pId\":\"1\",\"name\":\"广西文化艺术中心片区\"},{\"id\":\"PLO-02\",\"pId\":\"1\",\"name\":\"五象新区新建小区片\"},{\"id\":\"PLO-03-2\",\"pId\":\"1\",\"name\":\"农房澜湾九里片区\"},{\"id\":\"PLO-05\",\"pId\":\"1\",\"name\":\"五象岭森林公园片区\"},{\"id\":\"PLO-06\",\"pId\":\"1\",\"name\":\"总部基地片区\"},{\"id\":\"PLO-07\",\"pId\":\"1\",\"name\":\"广西体育中心片区\"},{\"id\":\"PLO-08\",\"pId\":\"1\",\"name\":\"良庆河丶楞塘冲片区\"},{\"id\":\"QXS-01\",\"pId\":\"1\",\"name\":\"吉秀山片区\"},{\"id\":\"XC-05\",\"pId\":\"1\",\"name\":\"南湖公园片区\"},{\"id\":\"YD-06\",\"pId\":\"1\",\"name\":\"五象湖片区\"},{\"id\":\"DGL-03\",\"pId\":\"1\",\"name\":\"兴宁区政府片区\"},{\"id\":\"FL-01\",\"pId\":\"1\",\"name\":\"广西烈士陵园片区\"},{\"id\":\"FL-03\",\"pId\":\"1\",\"name\":\"翠竹支流片区\"},{\"id\":\"FL-04\",\"pId\":\"1\",\"name\":\"长湖立交片区\"},{\"id\":\"FL-07\",\"pId\":\"1\",\"name\":\"竹溪立交片区\"},{\"id\":\"FL-010\",\"pId\":\"1\",\"name\":\"石门森林公园片区\"},{\"id\":\"FL-011\",\"pId\":\"1\",\"name\":\"清秀湖片区\"},{\"id\":\"JQ-03\",\"pId\":\"1\",\"name\":\"那参河中游片区\"},{\"id\":\"JQ-04\",\"pId\":\"1\",\"name\":\"广西药用植物园片区\"},{\"id\":\"LD-01\",\"pId\":\"1\",\"name\":\"广西医科大学片区\"},{\"id\":\"LD-02\",\"pId\":\"1\",\"name\":\"民歌湖片区\"},{\"id\":\"LD-03\",\"pId\":\"1\",\"name\":\"金湖广场片区\"}]}", ShiFanQuBean.class);
        final ArrayList<String> groups = new ArrayList<String>();
        // Names are copied in result order, so a clicked position indexes both groups and
        // shiFanQuBean's result.
        for (int i = 0; i < shiFanQuBean.getResult().size(); i++) {
            groups.add(shiFanQuBean.getResult().get(i).getName());
        }
        TextAdapter earaListViewAdapter = new TextAdapter(this, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(15.0f);
        title.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sets level 2 and starts three separate requests for the chosen id: the outline
                // query, the right-hand node list and the description text. Their callbacks may
                // complete in any order.
                loading.show();
                cengNum = "2";
                getQueryregion(shiFanQuBean.getResult().get(position).getId());
                getRightData(shiFanQuBean.getResult().get(position).getId(), shiFanQuBean.getResult().get(position).getName());
                setDbData(shiFanQuBean.getResult().get(position).getId());
                // The area layer is built on the first selection only, and later selections reuse
                // it. The map tap handler checks the same first_isShow flag, so both paths add at
                // most one such layer.
                if (!first_isShow) {
                    first_isShow = true;
                    arcGISMapImageLayer2 = new ArcGISMapImageLayer("http://gis-server.example:6080/arcgis/rest/services/%E6%B5%B7%E7%BB%B5%E5%9F%8E%E5%B8%82_25%E4%B8%AA%E7%89%87%E5%8C%BA/MapServer");
                    map.getOperationalLayers().add(arcGISMapImageLayer2);
                }
            }
        });
    }

    /***
     * 查询示范区
     */
    private void getQueryregion(String shi) {
        // Removes the previous area's graphics before the new outline is queried.
        mGeometryOverlay.getGraphics().clear();
        ServiceFeatureTable mServiceFeatureTable;
        mServiceFeatureTable = new ServiceFeatureTable("http://gis-server.example:6080/arcgis/rest/services/海绵城市_25个片区/MapServer/2");
        QueryParameters query = new QueryParameters();
        // Single quotes are doubled so the id stays inside the SQL string literal. For example,
        // O'K becomes 'O''K'. The name must equal the id, so FL-01 does not also select FL-010.
        query.setWhereClause("名称 = '" + String.valueOf(shi).replace("'", "''") + "'");
        final ListenableFuture<FeatureQueryResult> future = mServiceFeatureTable.queryFeaturesAsync(query);
        // The listener runs when the query completes. Any exception, including a failed future, is
        // printed and otherwise ignored, which leaves the map as it was.
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    FeatureQueryResult result = future.get();
                    if (result.iterator().hasNext()) {
                        Iterator<Feature> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            Feature feature = iterator.next();
                            // Each matching feature requests a zoom to its extent with 200 of
                            // padding, hides the city layer and shows the area layer.
                            Envelope extent = feature.getGeometry().getExtent();
                            mMapView.setViewpointGeometryAsync(extent, 200);
                            arcGISMapImageLayer1.setVisible(false);
                            arcGISMapImageLayer2.setVisible(true);
                            Map<String, Object> attributes = feature.getAttributes();
                            LineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.red), 3.0f);
                            FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1), lineSymbol);
                            // Buffering by 1 map unit turns the feature geometry into a polygon
                            // for the fill symbol: a red1 fill with a red outline 3 wide.
                            Polygon buffer = GeometryEngine.buffer(feature.getGeometry(), 1);
                            Graphic g = null;
                            g = new Graphic();
                            g.setGeometry(buffer);
                            g.setSymbol(fillSymbol);
                            mGeometryOverlay.getGraphics().add(g);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setDbData(String id) {
        // Posts the area id as pid. The response is parsed into MiaoShuBean and branches on its
        // code string.
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid", id);
        http.send(HttpRequest.HttpMethod.POST, "http://gis-server.example:8788/SpongyCity/Api/getArea.do?content=json",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only a toast is shown here. The loading indicator is closed by
                        // getRightData's callbacks, which handle both failure and success.
                        ToastUtils.showToast(LayerManagerActivity.this, "网络不好哦~");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MiaoShuBean messageBean = gson.fromJson(responseInfo.result, MiaoShuBean.class);
                        // Code "200" fills the bottom panel, "303" opens ShowExitDialog, and any
                        // other code shows the server's reason as a toast.
                        if ("200".equals(messageBean.getData().getCode())) {
                            // The slide-in animation runs only while the panel is hidden, so
                            // picking another area updates the text without replaying it.
                            if (!db_isShow) {
                                db_isShow = true;
                                layer_dibu_miaoshu.setAnimation(AnimationUtil.moveToViewLocation());
                                layer_dibu_miaoshu.setVisibility(View.VISIBLE);
                            }
                            // Only the first result is shown. An empty result list leaves the
                            // texts as they were.
                            if (!messageBean.getData().getResult().isEmpty()) {
                                db_name.setText(messageBean.getData().getResult().get(0).getName());
                                db_content.setText(messageBean.getData().getResult().get(0).getIntroduction());
                            }
                        } else if ("303".equals(messageBean.getData().getCode())) {
                            new ShowExitDialog(LayerManagerActivity.this);
                        } else {
                            ToastUtils.showToast(LayerManagerActivity.this, messageBean.getData().getReason());
                        }
                    }
                });
    }

    /**
     * Posts the area id and rebuilds the right-hand list from the node names returned. The s
     * parameter carries the area name.
     */
    private void getRightData(String id, final String s) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        http.send(HttpRequest.HttpMethod.POST, "http://gis-server.example:8788/SpongyCity/Api/getNodesById.do?content=json",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Closes the indicator opened by the left-list click, because this request
                        // ends that step.
                        loading.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final SanJiBean messageBean = gson.fromJson(responseInfo.result, SanJiBean.class);
                        if ("200".equals(messageBean.getData().getCode())) {
                            // Node names keep the result order, so a clicked position indexes both
                            // groups and the bean's result list.
                            final ArrayList<String> groups = new ArrayList<String>();
                            for (int i = 0; i < messageBean.getData().getResult().size(); i++) {
                                groups.add(messageBean.getData().getResult().get(i).getName());
                            }
                            TextAdapter earaListViewAdapter = new TextAdapter(LayerManagerActivity.this, groups, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
                            earaListViewAdapter.setTextSize(13.0f);
                            content.setAdapter(earaListViewAdapter);
                            earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // A node choice draws project markers for the node's pId,
                                    // moves to level 3, and zooms to features whose NAME contains
                                    // the node name.
                                    loading.show();
                                    seachId(messageBean.getData().getResult().get(position).getPId());
                                    cengNum = "3";
                                    getDianData(groups.get(position));
                                }
                            });
                        } else if ("303".equals(messageBean.getData().getCode())) {
                            new ShowExitDialog(LayerManagerActivity.this);
                        } else {
                            ToastUtils.showToast(LayerManagerActivity.this, messageBean.getData().getReason());
                        }
                        // Runs after each of the three code branches, so the indicator closes for
                        // "303" and error codes too.
                        loading.dismiss();
                    }
                });
    }

    /**
     * 根据选择的点，让底图也跳到这个位置
     */
    private void getDianData(String id) {
        // Only moves the viewpoint. It draws nothing and leaves cengNum unchanged.
        ServiceFeatureTable mServiceFeatureTable;
        mServiceFeatureTable = new ServiceFeatureTable("http://gis-server.example:6080/arcgis/rest/services/海绵城市_详细独立片区/MapServer/0");
        QueryParameters query = new QueryParameters();
        // With % on both sides, LIKE matches the name anywhere in NAME. For example, a node named
        // Park matches features named Park North and Central Park. Single quotes are doubled to
        // keep the value inside the literal.
        query.setWhereClause("NAME LIKE '%" + String.valueOf(id).replace("'", "''") + "%'");
        final ListenableFuture<FeatureQueryResult> future = mServiceFeatureTable.queryFeaturesAsync(query);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    FeatureQueryResult result = future.get();
                    if (result.iterator().hasNext()) {
                        Iterator<Feature> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            Feature feature = iterator.next();
                            Envelope extent = feature.getGeometry().getExtent();
                            // Every matching feature requests a zoom to its own extent in turn,
                            // with 200 of padding.
                            mMapView.setViewpointGeometryAsync(extent, 200);
                        }
                    }
                } catch (Exception e) {
                    // A failed or interrupted query is only printed, and the view stays where it
                    // was.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 增加地图服务
     */
    private void addMap() {

        // OpenStreetMap tiles form the starting basemap. The cen_you button later swaps it with
        // imagery.
        OpenStreetMapLayer openStreetMapLayer = new OpenStreetMapLayer();
        Basemap basemap = new Basemap(openStreetMapLayer);
        map = new ArcGISMap();
        // Viewpoint takes latitude, longitude and scale, so the first view is centred on
        // 22.909809, 108.327601 at a scale of 1:1,400,000.
        Viewpoint point = new Viewpoint(22.909809, 108.327601, 1400000);
        map.setInitialViewpoint(point);
        map.setBasemap(basemap);
        arcGISMapImageLayer1 = new ArcGISMapImageLayer("http://gis-server.example:6080/arcgis/rest/services/海绵城市_南宁市/MapServer");
        // The city-wide layer is the only operational layer at start, which matches level "1".
        map.getOperationalLayers().add(arcGISMapImageLayer1);
        mMapView.setMap(map);
        // One graphics overlay is created here and shared by all levels for outlines, labels and
        // project markers.
        mGeometryOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGeometryOverlay);
        mCallout = mMapView.getCallout();

        // Tap handling is installed only after the map, the overlay and the callout exist, because
        // the handler uses all three.
        setStartMapListener();
        mMapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {
                rotation = mapRotationChangedEvent.getSource().getRotation();
            }
        });

    }

    //添加地图监听
    private void setStartMapListener() {
        // Extends the default listener so that pan and zoom gestures still work while single taps
        // are handled level by level.
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Touch coordinates are rounded to whole pixels for the identify calls. mapPoint
                // is kept for placing the project callout.
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                final com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);
                // Level 1: any tap switches to the area layer, creating it on first use, and runs
                // no query.
                if ("1".equals(cengNum)) {
                    cengNum = "2";
                    if (!first_isShow) {
                        first_isShow = true;
                        arcGISMapImageLayer2 = new ArcGISMapImageLayer("http://gis-server.example:6080/arcgis/rest/services/%E6%B5%B7%E7%BB%B5%E5%9F%8E%E5%B8%82_25%E4%B8%AA%E7%89%87%E5%8C%BA/MapServer");
                        map.getOperationalLayers().add(arcGISMapImageLayer2);
                    }
                    arcGISMapImageLayer1.setVisible(false);
                    arcGISMapImageLayer2.setVisible(true);

                } else if ("2".equals(cengNum)) {
                    // Level 2: shows the indicator, clears old graphics, and identifies up to 3
                    // results from the operational layers at the exact tap point (tolerance 0).
                    // Only the first sublayer element of the first layer result is used.
                    loading.show();
                    mGeometryOverlay
                            .getGraphics().clear();
                    map.getOperationalLayers();
                    com.esri.arcgisruntime.geometry.Point point = (com.esri.arcgisruntime.geometry.Point)
                            GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
                    final ListenableFuture<List<IdentifyLayerResult>> identifyLayerResultsFuture = mMapView.identifyLayersAsync(screenPoint, 0, false, 3);
                    identifyLayerResultsFuture.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<IdentifyLayerResult> identifyLayerResults = identifyLayerResultsFuture.get();
                                if (identifyLayerResults.size() > 0) {
                                    // An element whose FID attribute equals "0" is ignored: the
                                    // level stays 2 and the indicator closes. Any other element is
                                    // outlined, labelled and drilled into.
                                    if (!identifyLayerResults.get(0).getSublayerResults().get(0).getElements().get(0).getAttributes().get("FID").equals("0")) {
                                        List<IdentifyLayerResult> sublayerResults = identifyLayerResults.get(0).getSublayerResults();
                                        Map<String, Object> attributes = sublayerResults.get(0).getElements().get(0).getAttributes();
                                        attributes.toString();
                                        LineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.red), 3.0f);
                                        FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1), lineSymbol);
                                        // Uses the same outline style as getQueryregion: a buffer
                                        // of 1 map unit, a red1 fill and a red outline.
                                        Polygon buffer = GeometryEngine.buffer(sublayerResults.get(0).getElements().get(0).getGeometry(), 1);
                                        Graphic g = null;
                                        g = new Graphic();
                                        g.setGeometry(buffer);
                                        g.setSymbol(fillSymbol);
                                        mGeometryOverlay.getGraphics().add(g);

                                        List<Symbol> mSymbols = new ArrayList<Symbol>();
                                        // The label is a 10-point text symbol aligned centre and
                                        // bottom, taken from the element's ss attribute and drawn
                                        // on the element geometry.
                                        TextSymbol textSymbol = new TextSymbol(10, (String) attributes.get("ss"), getResources().getColor(R.color.red), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.BOTTOM);
                                        mSymbols.add(textSymbol);
                                        CompositeSymbol compositeSymbol = new CompositeSymbol(mSymbols);
                                        Graphic graphic = new Graphic(sublayerResults.get(0).getElements().get(0).getGeometry(), compositeSymbol);
                                        mGeometryOverlay.getGraphics().add(graphic);
                                        // The element's 名称 attribute becomes the PQBH value that
                                        // seachId matches, and the level becomes 3.
                                        String id = (String) attributes.get("名称");
                                        seachId(id);
                                        cengNum = "3";
                                    } else {
                                        loading.dismiss();
                                    }
                                } else {
                                    loading.dismiss();
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                                loading.dismiss();
                            }
                        }
                    });
                } else if ("3".equals(cengNum)) {
                    // Level 3: sets level 4 before the result is known, then identifies at most
                    // one graphic within 12 pixels of the tap in mGeometryOverlay.
                    loading.show();
                    cengNum = "4";
                    final ListenableFuture<IdentifyGraphicsOverlayResult> futureIdentifyLayer = mMapView.identifyGraphicsOverlayAsync(mGeometryOverlay, screenPoint, 12, false, 1);
                    futureIdentifyLayer.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult = futureIdentifyLayer.get();
                                final List<Graphic> graphics = identifyGraphicsOverlayResult.getGraphics();
                                // The hit graphic's XMBH attribute is posted as code, and NAME
                                // becomes the popup title. The marker graphics from seachId carry
                                // both attributes.
                                if (graphics.size() > 0) {
                                    Map<String, Object> attributes = graphics.get(0).getAttributes();
                                    final String xmbh = (String) graphics.get(0).getAttributes().get("XMBH");
                                    final String name = (String) graphics.get(0).getAttributes().get("NAME");
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("code", xmbh);
                                    http.send(HttpRequest.HttpMethod.POST, "http://gis-server.example:8788/SpongyCity/Api/getSubject2.do?content=json", params, new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            loading.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            DianBean messageBean = gson.fromJson(responseInfo.result, DianBean.class);
                                            // A "200" response with a non-null result fills and
                                            // opens the callout at the tap point. "303" opens
                                            // ShowExitDialog, and other codes toast the reason.
                                            // The indicator closes after any of these branches.
                                            if ("200".equals(messageBean.getData().getCode())) {
                                                if (messageBean.getData().getResult() != null) {
                                                    setTkContent(mapPoint, messageBean.getData().getResult(), name);
                                                }
                                            } else if ("303".equals(messageBean.getData().getCode())) {
                                                new ShowExitDialog(LayerManagerActivity.this);
                                            } else {
                                                ToastUtils.showToast(LayerManagerActivity.this, messageBean.getData().getReason());
                                            }
                                            loading.dismiss();
                                        }
                                    });
                                } else {
                                    // With no graphic hit, this closes the indicator and any open
                                    // callout while the level stays 4, so the next tap runs the
                                    // level-4 branch.
                                    loading.dismiss();
                                    if (mCallout.isShowing()) {
                                        mCallout.dismiss();
                                    }
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("4".equals(cengNum)) {
                    // Level 4: the tap only closes the callout and returns to level 3, so the tap
                    // after it identifies markers again.
                    cengNum = "3";
                    if (mCallout.isShowing()) {
                        mCallout.dismiss();
                    }
                }
                // Returning true marks the single tap as consumed whatever the level.
                return true;
            }

        });

    }

    private void setTkContent(com.esri.arcgisruntime.geometry.Point mapPoint, DianBean.DataBean.ResultBean result, String name) {
        // Builds the callout view from layout_monijieguo: the title gets the project name, and ten
        // further text views get the result's fields in order.
        View convertView = LayoutInflater.from(this).inflate(R.layout.layout_monijieguo, null);
        TextView mjg_tv01 = (TextView) convertView.findViewById(R.id.mjg_tv01);
        TextView mjg_tv02 = (TextView) convertView.findViewById(R.id.mjg_tv02);
        TextView mjg_tv03 = (TextView) convertView.findViewById(R.id.mjg_tv03);
        TextView mjg_tv04 = (TextView) convertView.findViewById(R.id.mjg_tv04);
        TextView mjg_tv05 = (TextView) convertView.findViewById(R.id.mjg_tv05);
        TextView mjg_tv06 = (TextView) convertView.findViewById(R.id.mjg_tv06);
        TextView mjg_tv07 = (TextView) convertView.findViewById(R.id.mjg_tv07);
        TextView mjg_tv08 = (TextView) convertView.findViewById(R.id.mjg_tv08);
        TextView mjg_tv09 = (TextView) convertView.findViewById(R.id.mjg_tv09);
        TextView mjg_tv10 = (TextView) convertView.findViewById(R.id.mjg_tv10);
        TextView mjg_tv11 = (TextView) convertView.findViewById(R.id.mjg_tv11);
        TextView mjg_close = (TextView) convertView.findViewById(R.id.mjg_close);
        mjg_tv01.setText(name);
        // An empty string keeps the layout's default text for that row. Any other value, null
        // included, is passed to setText.
        if (!"".equals(result.getTypes())) {
            mjg_tv02.setText(result.getTypes());
        }
        if (!"".equals(result.getDcrj())) {
            mjg_tv03.setText(result.getDcrj());
        }
        if (!"".equals(result.getHsmj())) {
            mjg_tv04.setText(result.getHsmj());
        }
        if (!"".equals(result.getSjnjlzlkzl())) {
            mjg_tv05.setText(result.getSjnjlzlkzl());
        }
        if (!"".equals(result.getGzhnjlzlkzl())) {
            mjg_tv06.setText(result.getGzhnjlzlkzl());
        }
        if (!"".equals(result.getNjlzlkzl())) {
            mjg_tv07.setText(result.getNjlzlkzl());
        }
        if (!"".equals(result.getNwrlcodkzl())) {
            mjg_tv08.setText(result.getNwrlcodkzl());
        }
        if (!"".equals(result.getSjnwrlsskzl())) {
            mjg_tv09.setText(result.getSjnwrlsskzl());
        }
        if (!"".equals(result.getGzhnwrlsskzl())) {
            mjg_tv10.setText(result.getGzhnwrlsskzl());
        }
        if (!"".equals(result.getNwrlsskzl())) {
            mjg_tv11.setText(result.getNwrlsskzl());
        }
        // The close button dismisses the callout but leaves cengNum at 4, so the next map tap goes
        // through the level-4 branch and returns to level 3.
        mjg_close.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mCallout.isShowing()) {
                    mCallout.dismiss();
                }
            }
        });
        // The callout is anchored at the tapped map point, not at the marker geometry, and the map
        // is re-centred there.
        mCallout.setLocation(mapPoint);
        mCallout.setContent(convertView);
        mCallout.show();
        mMapView.setViewpointCenterAsync(mapPoint);
    }

    private void seachId(String id) {
        // Draws each project of one area as a picture marker with its name. Both image layers are
        // hidden, so the basemap, any outline and the markers remain.
        ServiceFeatureTable mServiceFeatureTable;
        mServiceFeatureTable = new ServiceFeatureTable("http://gis-server.example:6080/arcgis/rest/services/%E6%B5%B7%E7%BB%B5%E5%9F%8E%E5%B8%82_%E8%AF%A6%E7%BB%86%E7%8B%AC%E7%AB%8B%E7%89%87%E5%8C%BA/MapServer/0");
        QueryParameters query = new QueryParameters();
        // Loads every project whose PQBH equals the area id. LOAD_ALL is needed because XMBH and
        // NAME must be on the feature attributes that the graphic copies.
        query.setWhereClause("PQBH = '" + String.valueOf(id).replace("'", "''") + "'");
        final ListenableFuture<FeatureQueryResult> future = mServiceFeatureTable.queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    FeatureQueryResult result = future.get();
                    if (result.iterator().hasNext()) {
                        Iterator<Feature> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            final Feature feature = iterator.next();
                            Envelope extent = feature.getGeometry().getExtent();
                            Map<String, Object> attributes = feature.getAttributes();
                            arcGISMapImageLayer1.setVisible(false);
                            arcGISMapImageLayer2.setVisible(false);
                            // Each feature gets its own 16 by 16 PictureMarkerSymbol from the
                            // xiangmu drawable, with a Y offset of -10, loaded asynchronously.
                            BitmapDrawable drawable = (BitmapDrawable) getDrawable(R.mipmap.xiangmu);
                            PictureMarkerSymbol campsiteSymbol = new PictureMarkerSymbol(drawable);
                            campsiteSymbol.setHeight(16);
                            campsiteSymbol.setWidth(16);
                            campsiteSymbol.setOffsetY(-10);
                            campsiteSymbol.loadAsync();
                            List<Symbol> mSymbols = new ArrayList<Symbol>();
                            mSymbols.add(campsiteSymbol);
                            // The NAME label uses the wenzi colour, centred and bottom-aligned,
                            // and is combined with the picture into one CompositeSymbol.
                            TextSymbol textSymbol = new TextSymbol(10, (String) feature.getAttributes().get("NAME"), getResources().getColor(R.color.wenzi), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.BOTTOM);
                            mSymbols.add(textSymbol);
                            final CompositeSymbol compositeSymbol = new CompositeSymbol(mSymbols);
                            // The graphic is added only once the picture symbol has finished
                            // loading, so markers can appear some time after the query completes.
                            campsiteSymbol.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    Graphic graphic = new Graphic(feature.getGeometry(), feature.getAttributes(), compositeSymbol);
                                    mGeometryOverlay.getGraphics().add(graphic);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loading.dismiss();
    }

    //保存到本地
    private File saveToFile(Bitmap bitmap) throws IOException {
        // Writes the bitmap as a PNG into an "ArcGIS Export" folder under external storage. It
        // returns that file, or null when the folder is missing and cannot be created.
        File file = null;
        // A millisecond timestamp in the name keeps files from separate calls apart.
        String fileName = "map-export-image" + System.currentTimeMillis() + ".png";

        // 获取 SD 路径
        File root = Environment.getExternalStorageDirectory();

        // 添加文件所放的目录
        File folder = new File(root.getAbsolutePath() + "/ArcGIS Export/");

        // 创建 ArcGIS Export 目录
        boolean isDirectoryCreated = folder.exists();
        // mkdirs also creates missing parent folders, and its result decides whether anything is
        // written.
        if (!isDirectoryCreated) {
            isDirectoryCreated = folder.mkdirs();
        }

        if (isDirectoryCreated) {
            file = new File(folder, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Flushes and closes the stream. An IOException from writing goes to the caller.
            fos.flush();
            fos.close();
        }

        return file;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu items
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the menu inflated from menu_main.
        return true;
    }


    /**
     * Saves the first bitmap argument with saveToFile off the main thread, then asks another app,
     * on the main thread, to view the file as image/png.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, File> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected File doInBackground(Bitmap... mapBitmap) {
            File file = null;
            try {
                // Any exception from saving is swallowed, leaving file null.
                file = saveToFile(mapBitmap[0]);
            } catch (Exception e) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "image/png");
            startActivity(i);
        }
    }

    /**
     * Only the redo callback acts. The undo, clear and drawing-finished callbacks are empty.
     */
    private class MySketchGraphicsOverlayEventListener implements SketchGraphicsOverlayEventListener {

        @Override
        public void onUndoStateChanged(boolean undoEnabled) {
        }

        @Override
        public void onRedoStateChanged(boolean redoEnabled) {
            // Puts the sketch overlay back into point mode whenever the redo state changes while
            // pointType is true.
            if (pointType) {
                mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
            }
        }

        @Override
        public void onClearStateChanged(boolean clearEnabled) {
        }

        @Override
        public void onDrawingFinished() {
        }
    }


    @Override
    protected void setAllClick() {
        // Steps back one level. Going from 2 to 1 shows the city layer again. Going from 3 to 2
        // clears outlines, labels and markers and shows the area layer. Levels 1 and 4 are left as
        // they are.
        go_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if ("2".equals(cengNum)) {
                    //设置目录界面
                    cengNum = "1";
                    arcGISMapImageLayer1.setVisible(true);
                    arcGISMapImageLayer2.setVisible(false);
                }else if ("3".equals(cengNum)){
                    cengNum = "2";
                    mGeometryOverlay.getGraphics().clear();
                    arcGISMapImageLayer1.setVisible(false);
                    arcGISMapImageLayer2.setVisible(true);
                }
            }
        });
        // Opens GuangGaoActivity with the help page address in the url extra.
        cen_please.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(LayerManagerActivity.this, GuangGaoActivity.class);
                intent.putExtra("url", "http://gis-server.example:8788/SpongyCity/Api/help/1.do");
                startActivity(intent);
            }
        });
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        // Swaps only the basemap, so operational layers and graphics stay. A new Basemap object is
        // built on each press.
        cen_you.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Basemap basemap;
                if (dianji) {
                    dianji = false;
                    OpenStreetMapLayer openStreetMapLayer = new OpenStreetMapLayer();
                    basemap = new Basemap(openStreetMapLayer);
                } else {
                    dianji = true;
                    basemap = Basemap.createImageryWithLabels();
                }
                map.setBasemap(basemap);
            }
        });
        // Opening the liandong panel also opens the description panel and marks it as shown.
        // Closing hides liandong only.
        layer_touming.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (isShow) {
                    isShow = false;
                    liandong.setAnimation(AnimationUtil.moveToViewBottom());
                    liandong.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    liandong.setAnimation(AnimationUtil.moveToViewLocation());
                    liandong.setVisibility(View.VISIBLE);
                    db_isShow = true;
                    layer_dibu_miaoshu.setAnimation(AnimationUtil.moveToViewLocation());
                    layer_dibu_miaoshu.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hides the description panel. Because db_isShow is now false, the next successful
        // setDbData slides it in again.
        db_close.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                db_isShow = false;
                layer_dibu_miaoshu.setAnimation(AnimationUtil.moveToViewBottom());
                layer_dibu_miaoshu.setVisibility(View.GONE);
            }
        });

    }



    private void setStartListener() {
        // Builds a sketch overlay on mMapView that reports to
        // MySketchGraphicsOverlayEventListener. It is stored in mSketchGraphicsOverlay, which
        // onRedoStateChanged switches to point mode.
        mSketchGraphicsOverlay = new SketchGraphicsOverlay(mMapView,
                new MySketchGraphicsOverlayEventListener());
        // Every sketch overlay created here is kept in sketchOverlays.
        sketchOverlays.add(mSketchGraphicsOverlay);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the MapView's resources once the activity is destroyed. The view must not be
        // used afterwards.
        mMapView.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the MapView keeps it in step with the activity lifecycle.
        mMapView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.resume();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress divided by 10, rounded half up to one decimal, becomes the layer opacity. For
        // example, progress 7 gives 0.7 and progress 10 gives 1.0.
        layer.setOpacity((float) div(i, 10, 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 2个数相除
     */
    public static double div(double v1, double v2, int scale) {
        // Rejects a negative scale, because it is passed straight to BigDecimal.divide as the
        // number of decimals kept.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Building each BigDecimal from Double.toString keeps 0.1 as exactly 0.1 rather than its
        // longer binary value. The quotient is then rounded half up, so div(2, 3, 1) gives 0.7 and
        // div(1, 8, 2) gives 0.13. A v2 of zero makes divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 墨卡托转经纬度
     */
    public static double[] Mercator2lonLat(double mercatorX, double mercatorY) {

        double[] xy = new double[2];

        // Both inputs are scaled so that ±20037508.34 maps to ±180. For example, a mercatorX of
        // 20037508.34 gives a longitude of 180.
        double x = mercatorX / 20037508.34 * 180;
        double y = mercatorY / 20037508.34 * 180;
        // Turns the scaled y into a latitude in degrees. With y = 0, exp gives 1 and atan(1) is
        // π/4, so twice that minus π/2 is 0 and the latitude is 0.
        y = 180 / M_PI * (2 * Math.atan(Math.exp(y * M_PI / 180)) - M_PI / 2);

        xy[0] = x;//经度
        xy[1] = y;//纬度
        return xy;
    }
}
