/*
 * Shows a district map beside a fixed list of 25 districts. Picking a district outlines it on the
 * map, loads its child list and opens a detail dialog, while tapping the map identifies a feature
 * and shows its data in a callout. addMap builds the OpenStreetMap basemap, three feature layers,
 * the highlight overlay and the shared callout. A list selection fans out to getQueryregion,
 * getRightData and setDbData. A map tap tries featureLayer first and fetches details over HTTP
 * through getTkData, then falls back to featureLayer0, whose attributes fill the callout directly;
 * the loading view, callout and overlay are shared by these asynchronous callbacks.
 */
package com.valtaren.spongycity.activity;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.LineSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.TextAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.DianBean;
import com.valtaren.spongycity.bean.PianQuXxBean;
import com.valtaren.spongycity.bean.SanJiBean;
import com.valtaren.spongycity.bean.ShiFanQuBean;
import com.valtaren.spongycity.listener.SketchGraphicsOverlay;
import com.valtaren.spongycity.utils.AnimationUtil;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * The views looked up in initView are used by Process and setAllClick, so initView has to have run
 * before either of them.
 */
public class SourceActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    //title
    private TextView cen_title, cen_please;
    private ImageView cen_you;
    private ListView title, content;
    private TextView go_back;
    //加载view
    private Loading loading;
    private LinearLayout liandong;

    //地图
    private MapView mMapView;
    /**
     * Built in addMap; its operational layers are, bottom to top, featureLayer1, featureLayer0 and
     * featureLayer.
     */
    private ArcGISMap map;
    private Layer layer = null;
    private ArcGISMapImageLayer arcGISMapImageLayer1, arcGISMapImageLayer2;
    /**
     * featureLayer is identified first on a tap and featureLayer0 only when that finds nothing, so
     * a feature in both layers is always shown through the HTTP path.
     */
    private FeatureLayer featureLayer, featureLayer0;
    // 当前图层的旋转
    private float rotation = 0;
    //透明层
    private RelativeLayout layer_touming;
    //气泡
    private Callout mCallout;
    private boolean pointType = false;

    //底部描述
    private RelativeLayout layer_dibu_miaoshu;
    private TextView db_name, db_content, db_close;

    private SketchGraphicsOverlay mSketchGraphicsOverlay;
    private GraphicsOverlay mGeometryOverlay;
    private boolean dianji = false;

    @Override
    protected void loadView() {
        // Only the layout is set here; view lookups happen in initView, after this content exists.
        setContentView(R.layout.activity_source);
    }

    @Override
    protected void initView() {
        // The loading view is shared by the tap handler and the list selection, and each request
        // path is responsible for dismissing it.
        loading = new Loading(this, null);

        mMapView = (MapView) findViewById(R.id.sou_mapview);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        title = (ListView) findViewById(R.id.sou_title);
        liandong = (LinearLayout) findViewById(R.id.sou_liandong);
        layer_touming = (RelativeLayout) findViewById(R.id.sou_touming);
        content = (ListView) findViewById(R.id.sou_content);

        db_name = (TextView) findViewById(R.id.db_name);
        db_content = (TextView) findViewById(R.id.db_content);
    }

    @Override
    protected void Process() {
        // addMap runs before setLeftData and the touch listener because those handlers use map,
        // mGeometryOverlay and mCallout, which addMap creates.
        cen_title.setText("源头小区监测数据");

        addMap();
        setLeftData();

        setStartMapListener();
    }

    private void setStartMapListener() {
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Shown for the whole identify chain; every branch below either dismisses it or
                // hands off to getTkData, whose callbacks dismiss it.
                loading.show();
                // 生成点击屏幕位置 Point
                if (mCallout.isShowing()) {
                    mCallout.dismiss();
                }
                // Screen coordinates are rounded to whole pixels because identifyLayerAsync takes
                // an android.graphics.Point.
                android.graphics.Point screenPoint = new android.graphics.Point(
                        Math.round(e.getX()), Math.round(e.getY()));
                // The map location is kept so whichever popup is built later can be anchored at it
                // and the view recentered on it.
                final com.esri.arcgisruntime.geometry.Point mapPoint = mMapView
                        .screenToLocation(screenPoint);
                List<Layer> layers = map.getOperationalLayers();
                com.esri.arcgisruntime.geometry.Point p = (com.esri.arcgisruntime.geometry.Point) GeometryEngine
                        .project(mapPoint, SpatialReferences.getWgs84());
                // identifyLayer() 参数tolerance 容差，返回跟识别点距离在此范围内的要素
                double tolerance = 0;
                // 如果不想仅仅返回top result，请将参数returnPopupsOnly变成false, 并制定返回识别出来要素的maximum.。
                // If you don't want to return only the top result, change the parameter returnPopupsOnly to false, and specify the maximum count for the identified features.
                final ListenableFuture<IdentifyLayerResult> identifyLayerResultsFuture = mMapView.identifyLayerAsync(featureLayer, screenPoint, tolerance, false,
                        3);
                // Runs when the identify finishes; get() here does not block because the future is
                // already done.
                identifyLayerResultsFuture.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        final IdentifyLayerResult identifyLayerResults;
                        try {
                            identifyLayerResults = identifyLayerResultsFuture.get();
                            // Only the first of the up to three returned elements is used.
                            if (identifyLayerResults.getElements().size() > 0) {
                                // The first element's attributes are read by the field names
                                // "XMBH" and "NAME". A field that is missing gives null, and
                                // that null is passed on to the request as the code.
                                Map<String, Object> attributes = identifyLayerResults.getElements().get(0).getAttributes();

                                final String xmbh = (String) attributes.get("XMBH");
                                final String name = (String) attributes.get("NAME");
                                // getTkData dismisses the loading view itself when its request
                                // finishes, so it is not dismissed on this path.
                                getTkData(xmbh, mapPoint, name);
                            } else {

                                // The fallback identify uses the same screen point, tolerance and
                                // result limit, but on featureLayer0.
                                final ListenableFuture<IdentifyLayerResult> identifyLayerResultsFuture1 = mMapView.identifyLayerAsync(featureLayer0, screenPoint, tolerance, false, 3);
                                identifyLayerResultsFuture1.addDoneListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        final IdentifyLayerResult identifyLayerResults;
                                        try {
                                            identifyLayerResults = identifyLayerResultsFuture1.get();
                                            if (identifyLayerResults.getElements().size() > 0) {
                                                Map<String, Object> attributes = identifyLayerResults.getElements().get(0).getAttributes();
                                                attributes.toString();
                                                final String name = (String) attributes.get("NAME");
                                                // setYaosuData builds the popup synchronously from
                                                // the attributes, so loading can be dismissed right
                                                // after it.
                                                setYaosuData(attributes, mapPoint);
                                                loading.dismiss();
                                            } else {
                                                loading.dismiss();
                                            }
                                        } catch (InterruptedException e) {
                                            // A failed or interrupted fallback identify only logs
                                            // and hides the loading view; no popup appears.
                                            loading.dismiss();
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            loading.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                });


                            }
                        } catch (InterruptedException e) {
                            // Same handling for the first identify: a failure ends the chain
                            // without trying featureLayer0.
                            loading.dismiss();
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            loading.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
                // The tap is reported as handled at once, before the identify results arrive.
                return true;
            }
        });
    }

    /**
     * Fills the popup for a featureLayer0 element straight from its attributes, which are read by
     * their Chinese field names. A missing attribute or an empty string leaves a field at its
     * layout default.
     */
    private void setYaosuData(Map<String, Object> attributes, com.esri.arcgisruntime.geometry.Point mapPoint) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.layout_monijieguo1,
                null);
        TextView mjg_tv01 = (TextView) convertView.findViewById(R.id.mjg1_tv01);
        TextView mjg_tv02 = (TextView) convertView.findViewById(R.id.mjg1_tv02);
        TextView mjg_tv03 = (TextView) convertView.findViewById(R.id.mjg1_tv03);
        TextView mjg_tv04 = (TextView) convertView.findViewById(R.id.mjg1_tv04);
        TextView mjg_tv05 = (TextView) convertView.findViewById(R.id.mjg1_tv05);
        TextView mjg_tv06 = (TextView) convertView.findViewById(R.id.mjg1_tv06);
        TextView mjg_tv07 = (TextView) convertView.findViewById(R.id.mjg1_tv07);
        TextView mjg1_close = (TextView) convertView.findViewById(R.id.mjg1_close);

        // The null check comes first because "" + null would give the text "null"; the
        // concatenation turns non-string values into text, so a numeric 12.5 is shown as "12.5".
        if (attributes.get("设施类型") != null && !"".equals("" + attributes.get("设施类型"))) {
            mjg_tv01.setText("" + attributes.get("设施类型"));
        }
        if (attributes.get("设施编号") != null && !"".equals("" + attributes.get("设施编号"))) {
            mjg_tv02.setText("" + attributes.get("设施编号"));
        }
        if (attributes.get("调蓄容积") != null && !"".equals("" + attributes.get("调蓄容积"))) {
            mjg_tv03.setText("" + attributes.get("调蓄容积"));
        }
        if (attributes.get("汇水面积") != null && !"".equals("" + attributes.get("汇水面积"))) {
            mjg_tv04.setText("" + attributes.get("汇水面积"));
        }
        if (attributes.get("年径流总量") != null && !"".equals("" + attributes.get("年径流总量"))) {
            mjg_tv05.setText("" + attributes.get("年径流总量"));
        }
        if (attributes.get("年污染量CO") != null && !"".equals("" + attributes.get("年污染量CO"))) {
            mjg_tv06.setText("" + attributes.get("年污染量CO"));
        }
        if (attributes.get("年污染量SS") != null && !"".equals("" + attributes.get("年污染量SS"))) {
            mjg_tv07.setText("" + attributes.get("年污染量SS"));
        }

        // Closing only hides the shared callout; its content stays until the next popup replaces
        // it.
        mjg1_close.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mCallout.isShowing()) {
                    mCallout.dismiss();
                }
            }
        });
        // Both popup builders end the same way: anchor the callout at the tapped point, replace
        // its content, show it and recenter the map there.
        mCallout.setLocation(mapPoint);
        mCallout.setContent(convertView);
        mCallout.show();
        mMapView.setViewpointCenterAsync(mapPoint);
    }

    private void getTkData(String xmbh, final com.esri.arcgisruntime.geometry.Point mapPoint, final String name) {
        RequestParams params = new RequestParams();
        // The XMBH value from the identified feature is sent as the "code" body parameter.
        params.addBodyParameter("code", xmbh);
        http.send(HttpRequest.HttpMethod.POST, "http://www.gis-server.example:8788/SpongyCity/Api/getSubject2.do?content=json", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DianBean messageBean = gson.fromJson(
                                responseInfo.result, DianBean.class);
                        // Code "200" with a non-null result opens the popup; "200" with a null
                        // result shows nothing and only hides the loading view.
                        if ("200".equals(messageBean.getData().getCode())) {
                            if (messageBean.getData().getResult() != null) {
                                setTkContent(mapPoint, messageBean.getData().getResult(), name);
                            }
                        } else if ("303".equals(messageBean.getData()
                                .getCode())) {
                            // Code "303" opens the exit dialog instead of a popup.
                            new ShowExitDialog(SourceActivity.this);
                        } else {
                            ToastUtils.showToast(SourceActivity.this, messageBean.getData()
                                    .getReason());
                        }
                        // Reached after each of the three code branches, so the loading view is
                        // hidden whatever code the server returns.
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure hides the loading view without any message to the
                        // user.
                        loading.dismiss();
                    }
                });
    }

    private void setTkContent(com.esri.arcgisruntime.geometry.Point mapPoint, DianBean.DataBean.ResultBean result, String name) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.layout_monijieguo,
                null);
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
        // The first row shows the NAME taken from the identified feature, not a value from the
        // server response.
        mjg_tv01.setText(name);
        // Each field is skipped only for the exact empty string; a null getter value passes the
        // check and is handed to setText.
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
        mCallout.setLocation(mapPoint);
        mCallout.setContent(convertView);
        mCallout.show();
        mMapView.setViewpointCenterAsync(mapPoint);
    }

    private void setLeftData() {
        String mdata = "{\"result\":[{\"id\":\"LD-04\",\"pId\":\"1\",\"name\":\"茅桥湖片区\"},{\"id\":\"LS-03-1\",\"pId\":\"1\",\"name\":\"第三人民医院片区\"},{\"id\":\"LS-03-2\",\"pId\":\"1\",\"name\":\"荔园片区\"},{\"id\":\"PLO-01\",\"pId\":\"1\",\"name\":\"广西文化艺术中心片区\"},{\"id\":\"PLO-02\",\"pId\":\"1\",\"name\":\"五象新区新建小区片\"},{\"id\":\"PLO-03-2\",\"pId\":\"1\",\"name\":\"农房澜湾九里片区\"},{\"id\":\"PLO-05\",\"pId\":\"1\",\"name\":\"五象岭森林公园片区\"},{\"id\":\"PLO-06\",\"pId\":\"1\",\"name\":\"总部基地片区\"},{\"id\":\"PLO-07\",\"pId\":\"1\",\"name\":\"广西体育中心片区\"},{\"id\":\"PLO-08\",\"pId\":\"1\",\"name\":\"良庆河丶楞塘冲片区\"},{\"id\":\"QXS-01\",\"pId\":\"1\",\"name\":\"吉秀山片区\"},{\"id\":\"XC-05\",\"pId\":\"1\",\"name\":\"南湖公园片区\"},{\"id\":\"YD-06\",\"pId\":\"1\",\"name\":\"五象湖片区\"},{\"id\":\"DGL-03\",\"pId\":\"1\",\"name\":\"兴宁区政府片区\"},{\"id\":\"FL-01\",\"pId\":\"1\",\"name\":\"广西烈士陵园片区\"},{\"id\":\"FL-03\",\"pId\":\"1\",\"name\":\"翠竹支流片区\"},{\"id\":\"FL-04\",\"pId\":\"1\",\"name\":\"长湖立交片区\"},{\"id\":\"FL-07\",\"pId\":\"1\",\"name\":\"竹溪立交片区\"},{\"id\":\"FL-010\",\"pId\":\"1\",\"name\":\"石门森林公园片区\"},{\"id\":\"FL-011\",\"pId\":\"1\",\"name\":\"清秀湖片区\"},{\"id\":\"JQ-03\",\"pId\":\"1\",\"name\":\"那参河中游片区\"},{\"id\":\"JQ-04\",\"pId\":\"1\",\"name\":\"广西药用植物园片区\"},{\"id\":\"LD-01\",\"pId\":\"1\",\"name\":\"广西医科大学片区\"},{\"id\":\"LD-02\",\"pId\":\"1\",\"name\":\"民歌湖片区\"},{\"id\":\"LD-03\",\"pId\":\"1\",\"name\":\"金湖广场片区\"}]}";
        // The list row position indexes this parsed result directly, so tapping the first row
        // sends the id LD-04 to all three calls.
        final ShiFanQuBean shiFanQuBean = gson.fromJson(mdata, ShiFanQuBean.class);
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i < shiFanQuBean.getResult().size(); i++) {
            groups.add(shiFanQuBean.getResult().get(i).getName());
        }
        // District rows use 15f text and the selected/selector drawables passed here; getRightData
        // builds its child list with 13f text and different drawables.
        TextAdapter earaListViewAdapter = new TextAdapter(this, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(15f);
        title.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A single selection starts three independent calls: the outline query, the child
                // list and the detail dialog. Only getRightData dismisses the loading view. If that
                // request never returns, the view stays shown.
                loading.show();
                getQueryregion(shiFanQuBean.getResult().get(position).getId());
                getRightData(shiFanQuBean.getResult().get(position).getId(), shiFanQuBean.getResult().get(position).getName());
                setDbData(shiFanQuBean.getResult().get(position).getId());
            }
        });
    }

    /**
     * POSTs the district id as "pid" to getArea and opens the detail dialog on code "200". A
     * failure shows a toast and does not touch the loading view.
     */
    private void setDbData(String id) {
        RequestParams params = new RequestParams();
        // The district id goes out as "pid", while getRightData sends the same id as "id".
        params.addBodyParameter("pid", id);
        http.send(HttpRequest.HttpMethod.POST, "http://www.gis-server.example:8788/SpongyCity/Api/getArea.do?content=json", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PianQuXxBean messageBean = gson.fromJson(
                                responseInfo.result, PianQuXxBean.class);
                        if ("200".equals(messageBean.getData().getCode())) {
                            // The result list goes straight to setPqTk, which returns early when
                            // it is empty.
                            setPqTk(messageBean.getData().getResult());
                        } else if ("303".equals(messageBean.getData()
                                .getCode())) {
                            // Code "303" opens the exit dialog in place of the detail dialog.
                            new ShowExitDialog(SourceActivity.this);
                        } else {
                            ToastUtils.showToast(SourceActivity.this,messageBean.getData()
                                    .getReason());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Unlike getTkData and getRightData, a network failure here shows a toast.
                        ToastUtils.showToast(SourceActivity.this, "网络不好哦~");
                    }
                });
    }

    /**
     * The dialog is shown before setContentView so that getWindow() returns a window that is
     * already attached to the dialog. The empty ColorDrawable is set to clear the default dialog
     * background. Only the first result is read, so nothing is shown for an empty list, nor once
     * the screen is finishing.
     */
    private void setPqTk(List<PianQuXxBean.DataBean.ResultBean> result) {
        if (result.isEmpty() || isFinishing()) {
            return;
        }
        // 使用AlertDialog.Builder创建一个AlertDialog对象
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog6);

        // The views are looked up on the window because the layout was set on the window, not on
        // an inflated view.
        TextView pq_tv01 = (TextView) window.findViewById(R.id.pq_tv01);
        TextView pq_tv02 = (TextView) window.findViewById(R.id.pq_tv02);
        TextView pq_tv03 = (TextView) window.findViewById(R.id.pq_tv03);
        TextView pq_tv04 = (TextView) window.findViewById(R.id.pq_tv04);
        TextView pq_tv05 = (TextView) window.findViewById(R.id.pq_tv05);
        TextView pq_tv06 = (TextView) window.findViewById(R.id.pq_tv06);
        TextView pq_tv07 = (TextView) window.findViewById(R.id.pq_tv07);
        TextView pq_tv08 = (TextView) window.findViewById(R.id.pq_tv08);
        TextView pq_tv09 = (TextView) window.findViewById(R.id.pq_tv09);
        TextView pq_tv10 = (TextView) window.findViewById(R.id.pq_tv10);
        TextView pq_tv11 = (TextView) window.findViewById(R.id.pq_tv11);
        TextView pq_tv12 = (TextView) window.findViewById(R.id.pq_tv12);
        TextView pq_tv13 = (TextView) window.findViewById(R.id.pq_tv13);
        TextView pq_tv14 = (TextView) window.findViewById(R.id.pq_tv14);
        TextView pq_tv15 = (TextView) window.findViewById(R.id.pq_tv15);
        TextView pq_tv16 = (TextView) window.findViewById(R.id.pq_tv16);


        // The sixteen fields are copied in a fixed order from result.get(0) into pq_tv01 through
        // pq_tv16, with no empty-string check, unlike the popup builders.
        pq_tv01.setText(result.get(0).getName());
        pq_tv02.setText(result.get(0).getPid());
        pq_tv03.setText(result.get(0).getArea());
        pq_tv04.setText(result.get(0).getDensity());
        pq_tv05.setText(result.get(0).getDevelopment());
        pq_tv06.setText(result.get(0).getVacancy());
        pq_tv07.setText(result.get(0).getVacancyrate());
        pq_tv08.setText(result.get(0).getPartition());
        pq_tv09.setText(result.get(0).getSewageflow());
        pq_tv10.setText(result.get(0).getReduce());
        pq_tv11.setText(result.get(0).getBacktime());
        pq_tv12.setText(result.get(0).getUtilizationratio());
        pq_tv13.setText(result.get(0).getAemittancearea());
        pq_tv14.setText(result.get(0).getWateroutlet());
        pq_tv15.setText(result.get(0).getWetlandarea());
        pq_tv16.setText(result.get(0).getCoreissues());

    }

    /**
     * Clears the previous district's highlight and then queries the district layer for features
     * whose 名称 equals the id, so FL-01 does not also match FL-010.
     */
    private void getQueryregion(String id) {
        // Cleared before the query starts, so a slow or failed query leaves the map with no
        // highlight at all.
        mGeometryOverlay.getGraphics().clear();
        ServiceFeatureTable mServiceFeatureTable = new ServiceFeatureTable("http://www.gis-server.example:6080/arcgis/rest/services/海绵城市_25个片区/MapServer/2");
        QueryParameters query = new QueryParameters();
        // The id is placed inside single quotes as the value of the 名称 field.
        query.setWhereClause("名称 = '" + id + "'");
        final ListenableFuture<FeatureQueryResult> future = mServiceFeatureTable.queryFeaturesAsync(query);
        // The listener runs when the query completes.
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {

                // call get on the future to get the result
                try {
                    FeatureQueryResult result = future.get();
                    Iterator<Feature> features = null;
                    // With no match nothing changes: the view is not moved and no highlight is
                    // added.
                    if (result.iterator().hasNext()) {
                        features = result.iterator();
                        while (features.hasNext()) {
                            Feature feature = features.next();
                            Envelope en = feature.getGeometry().getExtent();
                            // Each match moves the view to its extent with a padding of 200, so
                            // with several matches the view ends on the last one.
                            mMapView.setViewpointGeometryAsync(en, 200);
                            // Image-layer visibility is switched on every match;
                            // arcGISMapImageLayer2 is changed only if it has been created.
                            arcGISMapImageLayer1.setVisible(false);
                            if (arcGISMapImageLayer2 != null) {
                                arcGISMapImageLayer2.setVisible(true);
                            }
                            Map<String, Object> attributes = feature.getAttributes();

                            // Red outline of width 3 over the red1 fill, the same for every
                            // matched feature.
                            LineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.red), 3);
                            FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.red1), lineSymbol);

                            //进行缓冲区运算
                            Polygon polygonBuffered = GeometryEngine.buffer(feature.getGeometry(), 1);
                            //缓冲区需要先添加到图形图层中（图形图层是一种特殊图层，在地图中方便对地图进行相关操作如增加标签、加线等）
                            Graphic graphic1 = new Graphic();
                            graphic1.setGeometry(polygonBuffered);
                            graphic1.setSymbol(fillSymbol);
                            // Graphics build up in mGeometryOverlay until the next selection
                            // clears it.
                            mGeometryOverlay.getGraphics().add(graphic1);
                        }
                    }


                } catch (Exception e) {
                    // Any exception, including one from get(), shows the same failure toast.
                    e.printStackTrace();
                    ToastUtils.showToast(SourceActivity.this, "查询失败！");
                }
            }
        });
    }

    private void getRightData(String id, final String name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        http.send(HttpRequest.HttpMethod.POST, "http://www.gis-server.example:8788/SpongyCity/Api/getNodesById.do?content=json", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final SanJiBean messageBean = gson.fromJson(
                                responseInfo.result, SanJiBean.class);
                        // On "200" the right-hand list gets a new adapter with the child names in
                        // server order, replacing the previous district's list.
                        if ("200".equals(messageBean.getData().getCode())) {
                            ArrayList<String> groups = new ArrayList<>();
                            for (int i = 0; i < messageBean.getData().getResult().size(); i++) {
                                groups.add(messageBean.getData().getResult().get(i).getName());
                            }
                            TextAdapter earaListViewAdapter = new TextAdapter(SourceActivity.this, groups, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
                            earaListViewAdapter.setTextSize(13f);
                            content.setAdapter(earaListViewAdapter);
                        } else if ("303".equals(messageBean.getData()
                                .getCode())) {
                            new ShowExitDialog(SourceActivity.this);
                        } else {
                            ToastUtils.showToast(SourceActivity.this,messageBean.getData()
                                    .getReason());
                        }
                        // Called after each code branch; this is the call that ends the loading
                        // view started by a list selection.
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure hides the loading view without a message.
                        loading.dismiss();
                    }
                });
    }

    /**
     * 添加地图
     */
    private void addMap() {
        OpenStreetMapLayer openStreetMapLayer = new OpenStreetMapLayer();
        Basemap basemap = new Basemap(openStreetMapLayer);
        map = new ArcGISMap();
        // The map opens on this latitude and longitude at a scale of 1:1,400,000 until a district
        // or tapped point moves it.
        Viewpoint viewpoint = new Viewpoint(22.909809, 108.327601, 1400000);
        map.setInitialViewpoint(viewpoint);
        map.setBasemap(basemap);

        // Only created here, not added to the map; getQueryregion hides it when a district is
        // found.
        arcGISMapImageLayer1 = new ArcGISMapImageLayer("http://www.gis-server.example:6080/arcgis/rest/services/海绵城市_南宁市/MapServer");
        ServiceFeatureTable serviceFeatureTable1 = new ServiceFeatureTable("http://www.gis-server.example:6080/arcgis/rest/services/海绵城市_详细独立片区/MapServer/2");
        FeatureLayer featureLayer1 = new FeatureLayer(serviceFeatureTable1);
        // Layers added earlier are drawn beneath those added later, so featureLayer, added last,
        // draws on top.
        map.getOperationalLayers().add(featureLayer1);

        ServiceFeatureTable serviceFeatureTable0 = new ServiceFeatureTable("http://www.gis-server.example:6080/arcgis/rest/services/海绵城市南宁汇总/MapServer/2");
        featureLayer0 = new FeatureLayer(serviceFeatureTable0);
        map.getOperationalLayers().add(featureLayer0);

        // This table feeds featureLayer, the first layer tried when the map is tapped.
        ServiceFeatureTable serviceFeatureTable = new ServiceFeatureTable("http://www.gis-server.example:6080/arcgis/rest/services/%E6%B5%B7%E7%BB%B5%E5%9F%8E%E5%B8%82_%E8%AF%A6%E7%BB%86%E7%8B%AC%E7%AB%8B%E7%89%87%E5%8C%BA/MapServer/0");
        featureLayer = new FeatureLayer(serviceFeatureTable);
        map.getOperationalLayers().add(featureLayer);


        // The map is attached only after all operational layers are added.
        mMapView.setMap(map);

        // The overlay for district highlights is added to the map view, not to the map, and
        // getQueryregion clears and refills it.
        mGeometryOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGeometryOverlay);
        //实例化callout
        mCallout = mMapView.getCallout();


        // 记录当前的旋转角度
        mMapView.addMapRotationChangedListener(new MapRotationChangedListener() {

            @Override
            public void mapRotationChanged(MapRotationChangedEvent event) {
                // Keeps rotation in step with the map view each time it rotates.
                rotation = event.getSource().getRotation();
            }
        });
    }


    //动画开关
    private boolean isShow = false;
    private boolean db_isShow = false;
    private boolean first_isShow = false;
    /**
     * Created empty here and not filled in this class.
     */
    private ArrayList<View> mViewArray = new ArrayList<>();


    @Override
    protected void setAllClick() {
        layer_touming.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each tap flips isShow and plays the slide animation matching the new visibility.
                if (isShow) {
                    isShow = false;
                    liandong.setAnimation(AnimationUtil.moveToViewBottom());
                    liandong.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    liandong.setAnimation(AnimationUtil.moveToViewLocation());
                    liandong.setVisibility(View.VISIBLE);
                }

            }
        });
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Closes the screen; onDestroy then releases the map view.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the map view frees its rendering resources; any view calls after this point
        // would act on a disposed view.
        mMapView.dispose();
    }
}
