/*
 * Shows a map of sensor features next to a two-part scrolling table of device records, and opens a
 * detail dialog for a tapped feature. Process builds the table adapters first and then sends a
 * POST request whose JSON result fills both table halves row for row. A single tap on the map
 * identifies a feature in featureLayer and passes its attributes to setDate, which builds the
 * dialog with an info tab and a WebView chart tab. The dialog's date fields start Timer1Activity
 * for a result, and onActivityResult stores the picked times in startDate and endDate for the
 * dialog's search button. Tapping a table row queries the same kind of feature service by that
 * row's device id and moves the map to the match. One Loading indicator is shared by every
 * asynchronous step.
 */
package com.valtaren.spongycity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.AbsCommonAdapter;
import com.valtaren.spongycity.adapter.AbsViewHolder;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.LieBiaoBean;
import com.valtaren.spongycity.bean.TableModel;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.RequestCode;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;
import com.valtaren.spongycity.utils.WeakHandler;
import com.valtaren.spongycity.widget.SyncHorizontalScrollView;
import com.valtaren.spongycity.widget.pullrefresh.AbPullToRefreshView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 源头小区监测数据
 */
public class DataMonitoringActivity extends MyBaseActivity {
    /**
     * Set in initView to the application context, and used only to build the two table adapters.
     */
    private Context mContext;
    private MapView mMapView;
    private ArcGISMap map;
    private Loading loading;
    private ListView leftListView;
    private ListView rightListView;
    private LinearLayout right_title_container;
    /**
     * Maps a resource id to its title TextView, filled by reflection in findTitleTextViewIds.
     */
    private SparseArray<TextView> mTitleTvArray;
    private AbPullToRefreshView pulltorefreshview;
    private SyncHorizontalScrollView titleHorScv;
    private SyncHorizontalScrollView contentHorScv;
    private AbsCommonAdapter<TableModel> mLeftAdapter;
    private AbsCommonAdapter<TableModel> mRightAdapter;
    private LinearLayout titlt_back;
    private TextView cen_title;
    private RelativeLayout super_realyin;
    private ImageView sup_dibuanniu, sup_dibuanniu1;
    /**
     * Becomes true on the first opening of the bottom panel and is never reset, so the timed
     * loading indicator runs once per activity instance.
     */
    private boolean isFirst = false;
    private TextView tv_table_title_left;
    /**
     * The one layer that map taps are identified against; addMap assigns it, and the touch
     * listener reads it.
     */
    private FeatureLayer featureLayer;
    /**
     * Incremented after each non-empty table load in setDatas.
     */
    private int pageNo = 0;
    private WeakHandler mHandler = new WeakHandler();
    /**
     * An empty string means no time has been picked yet; the dialog's search button needs both
     * this and endDate to be non-empty.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Assigned only when setDate builds a dialog, so onActivityResult can write the picked times
     * only after a dialog has been opened.
     */
    private TextView md_qishi;
    private TextView md_jieshu;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_data_monitoring);
    }

    @Override
    protected void initView() {
        mContext = getApplicationContext();
        // A single indicator shared by the table load, map identify, row search and chart loading;
        // each of these paths calls show and later dismiss on it.
        loading = new Loading(this,null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        mMapView = (MapView) findViewById(R.id.dm_map);
        sup_dibuanniu = (ImageView) findViewById(R.id.dm_dibuanniu);
        sup_dibuanniu1 = (ImageView) findViewById(R.id.dm_dibuanniu1);
        super_realyin = (RelativeLayout) findViewById(R.id.dm_realyin);
    }

    @Override
    protected void Process() {
        cen_title.setText("源头小区监测数据 ");

        pulltorefreshview = (AbPullToRefreshView) findViewById(R.id.pulltorefreshview);
        // Pull-to-refresh is turned off, so the table is filled once by setData and never reloaded
        // by a pull.
        pulltorefreshview.setPullRefreshEnable(false);

        tv_table_title_left = (TextView) findViewById(R.id.tv_table_title_left);
        tv_table_title_left.setText("设备ID");
        leftListView = (ListView) findViewById(R.id.left_container_listview);
        rightListView = (ListView) findViewById(R.id.right_container_listview);
        right_title_container = (LinearLayout) findViewById(R.id.right_title_container);
        // The header row layout is inflated straight into right_title_container, so the title
        // TextViews exist before findTitleTextViewIds looks them up.
        getLayoutInflater().inflate(R.layout.table_right_title, right_title_container);

        titleHorScv = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
        contentHorScv = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);
        // Each scroll view is given the other, so a horizontal scroll of the header also moves the
        // body, and the other way round, which keeps the columns lined up.
        titleHorScv.setScrollView(contentHorScv);
        contentHorScv.setScrollView(titleHorScv);

        findTitleTextViewIds();

        // The adapters must exist before setData, because its asynchronous success callback adds
        // rows to them through setDatas.
        initTableView();
        setData();
        addMap();
    }

    private void addMap() {
        OpenStreetMapLayer openStreetMapLayer = new OpenStreetMapLayer();
        Basemap basemap = new Basemap(openStreetMapLayer);
        map = new ArcGISMap();
        // This Viewpoint constructor takes latitude, longitude and then scale, so the map opens
        // centred on that point at scale 1:400000.
        Viewpoint point = new Viewpoint(22.909809, 108.327601, 400000.0);
        map.setInitialViewpoint(point);
        map.setBasemap(basemap);

        // Layer 2 is added before layer 1, so it is drawn underneath; only layer 1 is kept in
        // featureLayer and can be identified by a tap.
        ServiceFeatureTable serviceFeatureTable1 = new ServiceFeatureTable("http://gis.example:6080/arcgis/rest/services/海绵城市_详细独立片区/MapServer/2");

        FeatureLayer featureLayer1 = new FeatureLayer(serviceFeatureTable1);
        map.getOperationalLayers().add(featureLayer1);

        final ServiceFeatureTable serviceFeatureTable = new ServiceFeatureTable("http://gis.example:6080/arcgis/rest/services/海绵城市_详细独立片区/MapServer/1");
        featureLayer = new FeatureLayer(serviceFeatureTable);
        map.getOperationalLayers().add(featureLayer);

        mMapView.setMap(map);
        setStartMapListener();
    }

    private void setStartMapListener() {
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Touch coordinates are floats, so they are rounded to the nearest pixel for the
                // screen Point that identifyLayerAsync expects.
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);
                // Every path of the done listener below dismisses this again, whether or not a
                // feature was hit and whether or not the future failed.
                loading.show();
                map.getOperationalLayers();
                com.esri.arcgisruntime.geometry.Point ptWgs84 = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
                // Identify uses a tolerance of 0, so the tap must land on the feature itself; it
                // returns geo-elements rather than popups only, and at most 3 results.
                final ListenableFuture<IdentifyLayerResult> identifyLayerResultsFuture = mMapView.identifyLayerAsync(featureLayer, screenPoint, 0.0, false, 3);
                identifyLayerResultsFuture.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IdentifyLayerResult identifyLayerResults = identifyLayerResultsFuture.get();
                            // When several features overlap only the first element is shown; when
                            // nothing is hit no dialog opens and the indicator is just dismissed.
                            if (identifyLayerResults.getElements().size() > 0) {
                                Map<String, Object> attributes = identifyLayerResults.getElements().get(0).getAttributes();
                                String bb = attributes.toString();
                                setDate(attributes);
                            }
                            loading.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            loading.dismiss();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            loading.dismiss();
                        }
                    }
                });


                // Returning true consumes the tap, so the default single-tap handling of
                // DefaultMapViewOnTouchListener does not run.
                return true;
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, so a cancelled picker leaves the earlier startDate or
        // endDate and its text unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Request code HUI01 matches the start-time picker launched from md_qishi, and
                    // HUI02 matches the end-time picker from md_jieshu. Each code must stay in step with
                    // its startActivityForResult call.
                    case RequestCode.HUI01:
                        // Timer1Activity is expected to return the chosen time under the extra
                        // "time"; the string is stored as is and later pasted into the chart
                        // query.
                        startDate = data.getExtras().getString("time");
                        md_qishi.setText(startDate);
                        break;
                    case RequestCode.HUI02:
                        endDate = data.getExtras().getString("time");
                        md_jieshu.setText(endDate);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void setDate(Map<String,Object> attributes) {
        // The dialog is shown before its window content is replaced, so the window exists when
        // setBackgroundDrawable and setContentView run on it.
        AlertDialog dialog = new AlertDialog.Builder(DataMonitoringActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // A ColorDrawable built with no argument has color 0, which is fully transparent, so only
        // the custom layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog5);

        RadioGroup rg_md_01 = (RadioGroup) window.findViewById(R.id.rg_md_01);
        final RadioButton rb_01 = (RadioButton) window.findViewById(R.id.rb_01);
        final RadioButton rb_02 = (RadioButton) window.findViewById(R.id.rb_02);

        final LinearLayout md_xinxi = (LinearLayout) window.findViewById(R.id.md_xinxi);
        TextView md_dd01 = (TextView) window.findViewById(R.id.md_dd01);
        TextView md_dd02 = (TextView) window.findViewById(R.id.md_dd02);
        TextView md_dd03 = (TextView) window.findViewById(R.id.md_dd03);
        TextView md_dd04 = (TextView) window.findViewById(R.id.md_dd04);

        md_qishi = (TextView) window.findViewById(R.id.md_qishi);
        md_jieshu = (TextView) window.findViewById(R.id.md_jieshu);
        TextView md_search = (TextView) window.findViewById(R.id.md_search);

        ImageView md_tutu01 = (ImageView) window.findViewById(R.id.md_tutu01);

        final LinearLayout md_bg_ll = (LinearLayout) window.findViewById(R.id.md_bg_ll);
        final WebView md_biaoge = (WebView) window.findViewById(R.id.md_biaoge);

        // These two attributes are cast to String, so the layer must return text for them; a value
        // of another type would throw ClassCastException here.
        md_dd01.setText((String) attributes.get("安装地点"));
        md_dd02.setText((String) attributes.get("设备id"));
        // Concatenating with "" turns any attribute value into text, for example a Double 108.3
        // becomes "108.3", and a missing value becomes "null".
        md_dd03.setText(attributes.get("X") +"");
        md_dd04.setText(attributes.get("Y") +"");

        // The device image is fetched from a URL built from the device id attribute plus ".png".
        bitmapUtils.display(md_tutu01, "http://gis.example:8788/sc/img2/"+attributes.get("设备id")+".png");

        rg_md_01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first button shows the attribute panel and hides the chart area, swapping
                // the two buttons' text colours to mark the active tab.
                if (rb_01.getId()==checkedId) {
                    rb_01.setTextColor(getResources().getColor(R.color.white));
                    rb_02.setTextColor(getResources().getColor(R.color.black));
                    md_xinxi.setVisibility(View.VISIBLE);
                    md_bg_ll.setVisibility(View.GONE);
                }
                if (rb_02.getId()==checkedId) {
                    // Shown before the chart page loads and dismissed by the WebChromeClient below
                    // once progress reaches 100.
                    loading.show();
                    rb_01.setTextColor(getResources().getColor(R.color.black));
                    rb_02.setTextColor(getResources().getColor(R.color.white));
                    md_xinxi.setVisibility(View.GONE);
                    md_bg_ll.setVisibility(View.VISIBLE);
                    // Each switch to the chart tab reloads the page with type=3, passing the
                    // feature's device id and device type attributes as query values.
                    md_biaoge.loadUrl("http://gis.example:8788/sc/h5chart.html?eid="+attributes.get("设备id")+"&sblx="+attributes.get("设备类型")+"&type=3");
                    //支持javascript
                    md_biaoge.getSettings().setJavaScriptEnabled(true);
                    // LOAD_CACHE_ELSE_NETWORK uses a cached copy when one exists, even an expired
                    // one, and goes to the network only when none is cached.
                    md_biaoge.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    md_biaoge.setWebChromeClient(new WebChromeClient(){
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // Progress is reported in steps from 0 to 100, so the indicator is
                            // dismissed only once the page has fully loaded.
                            if (newProgress == 100) {
                                loading.dismiss();
                            }
                        }
                    });
                }
            }
        });
        // Both date fields start the same picker activity; only the request code differs, and
        // onActivityResult uses it to decide which field receives the time.
        md_qishi.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(DataMonitoringActivity.this, Timer1Activity.class);
                startActivityForResult(intent, RequestCode.HUI01);
            }
        });
        md_jieshu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(DataMonitoringActivity.this, Timer1Activity.class);
                startActivityForResult(intent, RequestCode.HUI02);
            }
        });
        md_search.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The check uses the activity fields, so times picked for an earlier dialog still
                // count when a new dialog is opened.
                if(!startDate.equals("") && !endDate.equals("")){
                        loading.show();
                        // Same chart page as the tab switch, but with type=4 and the chosen
                        // startTime and endTime appended exactly as they were returned by the
                        // picker.
                        md_biaoge.loadUrl("http://gis.example:8788/sc/h5chart.html?eid=" + attributes.get("设备id") + "&sblx=" + attributes.get("设备类型") + "&type=4&startTime=" + startDate + "&endTime=" + endDate);
                        //支持javascript
                        md_biaoge.getSettings().setJavaScriptEnabled(true);
                        md_biaoge.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        md_biaoge.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {

                                if (newProgress == 100) {
                                    loading.dismiss();
                                }
                            }
                        });
                }else {
                    // Without both times no request is sent and the chart keeps whatever it showed
                    // before.
                    ToastUtils.showToast(DataMonitoringActivity.this, "请选择起始时间和结束时间！");
                }
            }
        });
    }


    private void findTitleTextViewIds() {
        mTitleTvArray = new SparseArray<TextView>();
        // The loop runs for i from 0 to 20, 21 passes in all.
        for (int i = 0; i <= 20; i++) {
            try {
                // The id is read by reflection from the generated R.id class by field name; a
                // missing field throws, and the catch below only prints it, so no entry is added.
                Field tf = R.id.class.getField("tv_table_title_0");
                int tvId = tf.getInt(new R.id());
                TextView tv = (TextView) findViewById(tvId);
                mTitleTvArray.put(tvId, tv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化listview
     */
    public void initTableView() {

        // The left adapter fills the fixed first column with each row's leftTitle, while the right
        // adapter fills the scrolling columns from the same TableModel rows.
        mLeftAdapter = new AbsCommonAdapter<TableModel>(mContext,
                R.layout.table_left_item) {
            @Override
            public void convert(AbsViewHolder helper, TableModel item, int pos) {
                TextView tv_table_content_left = (TextView) helper
                        .getView(R.id.tv_table_content_item_left);
                tv_table_content_left.setText(item
                        .getLeftTitle());
            }
        };

        mRightAdapter = new AbsCommonAdapter<TableModel>(mContext,
                R.layout.table_right_item) {
            @Override

            public void convert(AbsViewHolder helper, TableModel item, int pos) {
                TextView tv_table_content_right_item0 = (TextView) helper.getView(R.id.tv_table_content_right_item0);
                TextView tv_table_content_right_item1 = (TextView) helper.getView(R.id.tv_table_content_right_item1);
                TextView tv_table_content_right_item2 = (TextView) helper.getView(R.id.tv_table_content_right_item2);
                TextView tv_table_content_right_item3 = (TextView) helper.getView(R.id.tv_table_content_right_item3);
                TextView tv_table_content_right_item4 = (TextView) helper.getView(R.id.tv_table_content_right_item4);
                TextView tv_table_content_right_item5 = (TextView) helper.getView(R.id.tv_table_content_right_item5);
                TextView tv_table_content_right_item6 = (TextView) helper.getView(R.id.tv_table_content_right_item6);

                tv_table_content_right_item0.setText(item.getText0());
                tv_table_content_right_item1.setText(item.getText1());
                tv_table_content_right_item2.setText(item.getText2());
                tv_table_content_right_item3.setText(item.getText3());
                tv_table_content_right_item4.setText(item.getText4());
                tv_table_content_right_item5.setText(item.getText5());
                tv_table_content_right_item6.setText(item.getText6());
                // Makes the first seven children of the row layout visible on every bind, so a
                // recycled row view shows all seven cells whatever state it held before.
                for (int i = 0; i < 7; i++) {
                    ((LinearLayout) helper.getConvertView()).getChildAt(i)
                            .setVisibility(View.VISIBLE);
                }
            }
        };
        // Both lists are given the same rows in the same order, so row i on the left and row i on
        // the right describe the same device.
        leftListView.setAdapter(mLeftAdapter);
        rightListView.setAdapter(mRightAdapter);

    }

    private void getSearch(String id) {
        // A new table is built for each search, and its query is the only use of it.
        final ServiceFeatureTable mServiceFeatureTable = new ServiceFeatureTable("http://gis.example:6080/arcgis/rest/services/%E6%B5%B7%E7%BB%B5%E5%9F%8E%E5%B8%82_%E8%AF%A6%E7%BB%86%E7%8B%AC%E7%AB%8B%E7%89%87%E5%8C%BA/MapServer/1");
        //这个参数代表查询搜索参数
        QueryParameters query = new QueryParameters();
        // 单引号转义，避免拼接进查询条件时被截断
        String safeId = id == null ? null : id.replace("'", "''");
        //这个参数代表以什么字段进行查询
        query.setWhereClause("设备id LIKE '%" + safeId + "%'");

        // LOAD_ALL requests every field of the matching features, not only the minimum set.
        final ListenableFuture<FeatureQueryResult> future = mServiceFeatureTable.queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the result is read, so the indicator clears on success, on no
                // match and on failure alike.
                loading.dismiss();
                try {
                    FeatureQueryResult result = future.get();
                    // With no matching feature nothing happens: the map stays where it is and no
                    // message is shown.
                    if (result.iterator().hasNext()) {
                        Iterator<Feature> iterator = result.iterator();
                        //循环结果
                        while (iterator.hasNext()) {
                            Feature mFeature = iterator.next();
                            Envelope extent = mFeature.getGeometry().getExtent();
                            Map<String, Object> shuxing = mFeature.getAttributes();
                            // The first call frames the feature's extent with 200 of padding, and
                            // the next call centres on that extent's centre at scale 1:5000.
                            mMapView.setViewpointGeometryAsync(extent, 200);
                            mMapView.setViewpointCenterAsync(mFeature.getGeometry().getExtent().getCenter(), 5000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(DataMonitoringActivity.this, "查询失败！");
                }
            }
        });
    }

    public void setData() {
        loading.show();
        // The request sends content=json in the query string; the reply body is parsed as a
        // LieBiaoBean in onSuccess.
        http.send(HttpRequest.HttpMethod.POST, "http://gis.example:8788/SpongyCity/Api/selectAll.do?content=json", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final LieBiaoBean messageBean = gson.fromJson(responseInfo.result, LieBiaoBean.class);
                // The status code arrives as a string: "200" fills the table, "303" opens the exit
                // dialog, and any other code shows the server's reason as a toast.
                if ("200".equals(messageBean.getData().getCode())) {
                    setDatas(messageBean);
                } else if ("303".equals(messageBean.getData().getCode())) {
                    new ShowExitDialog(DataMonitoringActivity.this);
                } else {
                    ToastUtils.showToast(DataMonitoringActivity.this, messageBean.getData().getReason());
                }
                // Dismissed after every branch above, so the indicator does not stay up when the
                // code is not "200".
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only hides the indicator; the table keeps its earlier rows and
                // no message is shown.
                loading.dismiss();
            }
        });
    }

    private void setDatas(final LieBiaoBean messageBean) {
        // An empty result clears both adapters instead of adding rows, so the two table halves
        // stay the same length.
        if (messageBean.getData().getResult().size() > 0) {
            List<TableModel> mDatas = new ArrayList<TableModel>();
            // Each result item becomes one TableModel: the device id goes to the fixed left
            // column, and seven fields fill right columns 0 to 6 in a fixed order.
            for (int i = 0; i < messageBean.getData().getResult().size(); i++) {
                TableModel tableMode = new TableModel();
                tableMode.setLeftTitle(messageBean.getData().getResult().get(i).getShebeiId());
                tableMode.setText0(messageBean.getData().getResult().get(i).getJianceneirong());
                tableMode.setText1(messageBean.getData().getResult().get(i).getShebeileixing());
                tableMode.setText2(messageBean.getData().getResult().get(i).getWeizhi());
                tableMode.setText3(messageBean.getData().getResult().get(i).getX());
                tableMode.setText4(messageBean.getData().getResult().get(i).getY());
                tableMode.setText5(messageBean.getData().getResult().get(i).getYuliu2());
                tableMode.setText6(messageBean.getData().getResult().get(i).getYuliu1());
                mDatas.add(tableMode);
            }
            boolean isMore = false;
            // Both adapters receive the same list with the same flag, so the halves get matching
            // rows.
            mLeftAdapter.addData(mDatas, isMore);
            mRightAdapter.addData(mDatas, isMore);
            pageNo += 1;
            mDatas.clear();
            // The listener is set again on each non-empty load and captures that response, so row
            // positions index into the most recent result list.
            rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    loading.show();
                    // The row position matches the result index because rows were built in
                    // response order; the device id becomes the LIKE filter in getSearch, which
                    // dismisses the indicator shown just above.
                    getSearch(messageBean.getData().getResult().get(position).getShebeiId());
                }
            });
        } else {
            mLeftAdapter.clearData(true);
            mRightAdapter.clearData(true);
        }
    }

    @Override
    protected void setAllClick() {
        // The back control only finishes the activity and returns no result.
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        sup_dibuanniu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The open button slides the panel in, then swaps itself for the close button, so
                // only one of the two buttons is visible at a time.
                AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(DataMonitoringActivity.this, R.anim.push_bottom_in);
                super_realyin.startAnimation(animationSet);
                super_realyin.setVisibility(View.VISIBLE);
                sup_dibuanniu.setVisibility(View.GONE);
                sup_dibuanniu1.setVisibility(View.VISIBLE);
                // The loading indicator and its delayed dismiss run only on the first open of the
                // panel, so later opens leave nothing showing.
                if (!isFirst) {
                    isFirst = true;
                    loading.show();
                    new Thread() {
                        public void run() {
                            try {
                                // The indicator is not tied to any load; it is dismissed after a
                                // fixed 3000 ms wait on a separate thread.
                                Thread.sleep(3000);
                                loading.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
        sup_dibuanniu1.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Reverses the open step: slides the panel out, hides it, and shows the open
                // button again.
                AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(DataMonitoringActivity.this, R.anim.push_buttom_out);
                super_realyin.startAnimation(animationSet);
                super_realyin.setVisibility(View.GONE);
                sup_dibuanniu.setVisibility(View.VISIBLE);
                sup_dibuanniu1.setVisibility(View.GONE);
            }
        });
    }
}
