/*
 * Lets a user pick a layer from a server-supplied list, search that layer's text fields for a
 * keyword, and see the matches listed and then highlighted on a map. Process starts two POST
 * requests: one fills layerBean for the layer picker, the other builds the map, its two graphics
 * overlays and the location display. Choosing a layer stores its service URL and field list, and
 * the search button queries that service and fills three parallel lists whose shared index links a
 * list row to its geometry. A drawing menu over the map adds sketch overlays, text tags, PNG
 * snapshots and a clear action. mapType records whether the map view is showing, so back and the
 * title back button close the map before leaving.
 */
package com.valtaren.spongycity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.LineSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.AttributeListAdapter;
import com.valtaren.spongycity.adapter.QueryListAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.LayerBean;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.listener.SketchGraphicsOverlay;
import com.valtaren.spongycity.listener.SketchGraphicsOverlayEventListener;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/*
客户端--属性查图
 */
public class AttributeQueryActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    private TextView cen_title;
    private RelativeLayout ab_touming;
    private TextView ab_name;
    private EditText adp_edit;
    private TextView aq_start_seach;
    private ListView aq_seach_list;
    private MapView mMapView;
    private TextView cen_please;

    private ArcGISMap map;
    private TextView layer_huituxian;
    private ImageView layer_huitu;
    private LayerBean layerBean;
    private RelativeLayout aq_map_dingwei;
    private ImageView layer_dingwei;
    private LocationDisplay locationDisplay;

    /**
     * Feature service URL of the chosen layer; it stays empty until a layer is picked, and the
     * search is refused while it is empty.
     */
    private String mUrl;

    private Loading loading;
    /**
     * Attribute maps of the matched features in query order; the result list's data, cleared at
     * the start of every search and by the drawing menu's clear option.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Extent of each matched feature's geometry, at the same index as its entry in list.
     */
    private List<Envelope> mExtents = new ArrayList<Envelope>();
    /**
     * Field descriptions of the chosen layer; the search builds its where clause from the name and
     * type of each entry. Set together with mUrl in setOptionList.
     */
    private List<LayerBean.DataBean.ResultBean.LayersBean> mLayers;
    /**
     * Holds the highlight for the tapped result row; it is emptied before each new highlight, so
     * only one is shown at a time.
     */
    private GraphicsOverlay mGraphicsOverlay;
    /**
     * Geometry of each matched feature; a result row's position indexes it directly for zooming
     * and highlighting.
     */
    private List<Geometry> mGeometries = new ArrayList<>();
    /**
     * True while the map view is shown for a tapped result; while it is set, back and the title
     * back button hide the map instead of finishing.
     */
    private boolean mapType = false;
    /**
     * Last rotation reported by the map view, reapplied by the locate button.
     */
    private float rotation = 0.f;
    /**
     * When true, a confirmed single tap on the map opens the text tag dialog. Set by the tag
     * option, cleared when a tag is added or the drawing is cleared.
     */
    private boolean texttagging = false;
    /**
     * Starts true, so the first drawing option chosen creates a sketch overlay.
     */
    private boolean needNewSketch = true;
    /**
     * Set while point drawing is chosen, so the sketch listener puts the overlay back into point
     * mode when its redo state changes.
     */
    private boolean pointType = false;
    /**
     * x holds the longitude and y the latitude of the latest location fix; both stay 0.0 until a
     * fix arrives, and the locate button reads that as no position.
     */
    private double x = 0.0;
    private double y = 0.0;
    private InputMethodManager mInputMethodManager;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_attribute_query);
    }

    @Override
    protected void initView() {
        // The loading indicator shown here stays up until the layer list request in getLayers
        // succeeds or fails.
        loading = new Loading(this, "");
        loading.show();
        titlt_back       = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title        = (TextView) findViewById(R.id.cen_title);

        ab_touming       = (RelativeLayout) findViewById(R.id.ab_touming);
        ab_name          = (TextView) findViewById(R.id.ab_name);

        adp_edit         = (EditText) findViewById(R.id.adp_edit);
        aq_start_seach   = (TextView) findViewById(R.id.aq_start_seach);
        aq_seach_list    = (ListView) findViewById(R.id.aq_seach_list);

        mMapView         = (MapView) findViewById(R.id.aq_mapview);
        layer_huitu      = (ImageView) findViewById(R.id.aq_huitu);
        layer_huituxian  = (TextView) findViewById(R.id.aq_huituxian);
        layer_dingwei    = (ImageView) findViewById(R.id.aq_dingwei);
        aq_map_dingwei   = (RelativeLayout) findViewById(R.id.aq_map_dingwei);
        cen_please       = (TextView) findViewById(R.id.cen_please);
    }

    @Override
    protected void Process() {
        cen_please.setVisibility(View.VISIBLE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cen_title.setText("属性查图");
        // Both requests run asynchronously and may finish in either order. The search checks mUrl
        // for emptiness and map for null, so it waits on both results.
        getLayers();
        getMap();

    }

    /**
     * 地图服务
     */
    private void getMap() {
        // The JSON reply is parsed into MapBean. Code "200" with at least one result builds the
        // map from the first entry, "303" opens the exit dialog, and any other code shows the
        // server's reason. A failed request does nothing, so map stays null and the search reports
        // the map as not loaded.
        http.send(HttpRequest.HttpMethod.POST, "http://www.gisdemo.example:8788/SpongyCity/Api/getMap.do?content=json", new RequestCallBack<String>() {
            private MapBean mapBean;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MapBean mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                if ("200".equals(mapBean.getData().getCode())) {
                    if (mapBean.getData().getResult().size() > 0) {
                        addMap(mapBean.getData().getResult());
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(AttributeQueryActivity.this);
                } else {
                    ToastUtils.showToast(AttributeQueryActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }


    /**
     * Builds the map on an OpenStreetMap basemap centred on the first result's latitude getY and
     * longitude getX at scale 50000, then adds the two graphics overlays and starts the location
     * display. result must be non-empty, which getMap checks before calling.
     */
    private void addMap(List<MapBean.DataBean.ResultBean> result) {

        new ArcGISTiledLayer(result.get(0).getUrl());
        OpenStreetMapLayer openStreetMapLayer = new OpenStreetMapLayer();
        Basemap               basemap         = new Basemap(openStreetMapLayer);

        map = new ArcGISMap(basemap); // create a map with the OpenStreetMap basemap

        map.setInitialViewpoint(new Viewpoint(result.get(0).getY(), result.get(0).getX(), 50000));
        mMapView.setMap(map); // set the map to be displayed in this view
        // The highlight overlay is added first and the tag overlay second, so tags are drawn above
        // highlights.
        mGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
        mGeometryOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGeometryOverlay);

        locationDisplay = mMapView.getLocationDisplay();
        // RECENTER brings the map back to the device position when that position drifts toward the
        // edge of the view.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        locationDisplay.setShowLocation(true);
        locationDisplay.setShowPingAnimation(true);
        locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(final LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                if (dataSourceStatusChangedEvent.getSource().getLocationDataSource().getError() != null) {
                    return;
                }
            }
        });

        locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
                // The position is kept as raw x and y; the locate button passes y as latitude and
                // x as longitude to Viewpoint.
                x = locationChangedEvent.getLocation().getPosition().getX();
                y = locationChangedEvent.getLocation().getPosition().getY();
            }
        });
        // Location updates start asynchronously, so x and y stay 0.0 until the first fix is
        // reported.
        locationDisplay.startAsync();

        mMapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {
                rotation = mapRotationChangedEvent.getSource().getRotation();
            }
        });

    }

    private GraphicsOverlay     mGeometryOverlay;

    /**
     * Asks for a tag name and, on confirm, draws that name as a label at mapPoint in
     * mGeometryOverlay. mapPoint is in the map view's spatial reference, as screenToLocation
     * returns it.
     */
    private void showTextTagDialog(final  Point  mapPoint) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View alertDialogView = View.inflate(this, R.layout.layout_mydialog2, null);
        dialog.setView(alertDialogView, 0, 0, 0, 0);
        final EditText editText = (EditText) alertDialogView.findViewById(R.id.dialog_message);
        // 弹出虚拟键盘
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        // The content view is replaced after show(), so the views used below are looked up through
        // the window rather than through alertDialogView.
        window.setContentView(R.layout.layout_mydialog2);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the dialog's text field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText("请输入标注点的名称");
        final TextView btn1 = (TextView) window.findViewById(R.id.dialog_message1);
        final EditText tvmessage1 = (EditText) window.findViewById(R.id.dialog_message);
        tvmessage1.setVisibility(View.VISIBLE);
        btn1.setVisibility(View.GONE);
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定");

        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String labelName = tvmessage1.getText().toString().trim();
                // An empty or whitespace-only name shows a toast and leaves the dialog open for
                // another try.
                if (TextUtils.isEmpty(labelName)) {
                    ToastUtils.showToast(AttributeQueryActivity.this, "请输入标注点的名称！");
                } else {
                    dialog.dismiss();
                    // Tagging ends after one label; the tag option has to be chosen again before
                    // the next tap opens the dialog.
                    texttagging = false;
                    List<Symbol> mSymbols = new ArrayList<>();
                    SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.black), 10);
                    mSymbols.add(simpleMarkerSymbol);
                    // The text is centred horizontally and anchored by its bottom edge, so the
                    // label sits just above the size 10 black circle drawn at the same point.
                    TextSymbol textSymbol = new TextSymbol(14, labelName, getResources().getColor(R.color.black), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.BOTTOM);
                    mSymbols.add(textSymbol);

                    CompositeSymbol compositeSymbol = new CompositeSymbol(mSymbols);
                    mGeometryOverlay.getGraphics().add(new Graphic(mapPoint, compositeSymbol));

                }
            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("关闭");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a name leaves texttagging set, so the next tap on the map opens
                // the dialog again.
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取图层列表
     */
    private void getLayers() {
        // The reply is stored in layerBean whatever its code; the layer picker opens only when
        // layerBean holds a non-empty result list. Code "303" opens the exit dialog and other
        // codes besides "200" show the reason. Both callbacks dismiss the loading indicator from
        // initView.
        http.send(HttpRequest.HttpMethod.POST, "http://www.gisdemo.example:8788/SpongyCity/Api/getLayer.do?content=json", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                layerBean = gson.fromJson(responseInfo.result, LayerBean.class);
                if ("200".equals(layerBean.getData().getCode())) {
                } else if ("303".equals(layerBean.getData().getCode())) {
                    new ShowExitDialog(AttributeQueryActivity.this);
                } else {
                    ToastUtils.showToast(AttributeQueryActivity.this, layerBean.getData().getReason());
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
     * Layer picker popup, built on the first showNumList call and reused after that.
     */
    private PopupWindow window;
    private ListView    listView;

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // When a result's map is showing, back hides the map view and the locate control and stays
        // in the activity; otherwise it finishes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            if (mapType) {
                mapType = false;
                mMapView.setVisibility(View.GONE);
                aq_map_dingwei.setVisibility(View.GONE);
                return false;
            } else {
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setAllClick() {
        cen_please.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Opens the help page for this screen in GuangGaoActivity, passing its address as
                // the "url" extra.
                Intent intent = new Intent(AttributeQueryActivity.this, GuangGaoActivity.class);
                intent.putExtra("url", "http://www.gisdemo.example:8788/SpongyCity/Api/help/2_2.do");
                startActivity(intent);
            }
        });

        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Follows the same rule as the back key: close the map first, leave only when it
                // is hidden.
                if (mapType) {
                    mapType = false;
                    mMapView.setVisibility(View.GONE);
                    aq_map_dingwei.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
        ab_touming.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The null and size checks keep the picker closed until getLayers has delivered a
                // non-empty layer list.
                if (layerBean != null && layerBean.getData().getResult() != null && layerBean.getData().getResult().size() > 0) {
                    addListView(layerBean.getData().getResult());

                }
            }
        });
        adp_edit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The field is made focusable here and unfocusable again by the search button, so
                // the keyboard opens only after the user taps the field.
                adp_edit.setFocusable(true);
                adp_edit.setFocusableInTouchMode(true);
                adp_edit.requestFocus();
                adp_edit.findFocus();
                mInputMethodManager.showSoftInput(adp_edit, InputMethodManager.SHOW_FORCED);
            }
        });
        aq_start_seach.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                adp_edit.setFocusable(false);
                if (mInputMethodManager.isActive()){
                    mInputMethodManager.hideSoftInputFromWindow(adp_edit.getWindowToken(), 0);
                }
                // mUrl is set only by choosing a layer, so searching is refused until a layer is
                // picked, and until the map service has answered.
                if (TextUtils.isEmpty(mUrl)) {
                    ToastUtils.showToast(AttributeQueryActivity.this, "请选择图层！");
                } else if (map == null) {
                    ToastUtils.showToast(AttributeQueryActivity.this, "地图未加载！");
                } else {
                    // Every completion path of the query in startSearchList dismisses this
                    // indicator again.
                    loading.show();
                    startSearchList();
                }

            }
        });
        layer_huitu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The draw button hides while the menu is open; only the clear option shows it
                // again.
                addDrawingMenu();
                layer_huitu.setVisibility(View.GONE);
            }
        });

        layer_dingwei.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // A 0.0 coordinate means no fix has arrived yet, so only the rotation is
                // reapplied; otherwise the map centres on the last fix at scale 60000.
                if (x != 0.0 && y != 0.0) {
                    mMapView.setViewpoint(new Viewpoint(y, x, 60000));
                }
                mMapView.setViewpointRotationAsync(rotation);
            }
        });

    }

    /**
     * The sketch overlay that the drawing options act on; each setStartListener call replaces it.
     */
    private SketchGraphicsOverlay mSketchGraphicsOverlay;

    /**
     * Each call creates a new sketch overlay and keeps it in sketchOverlays, so the clear option can reach
     * every overlay made so far.
     */
    private void setStartListener() {
        //初始化绘制图层
        mSketchGraphicsOverlay = new SketchGraphicsOverlay(mMapView, new MySketchGraphicsOverlayEventListener());
        sketchOverlays.add(mSketchGraphicsOverlay);
    }

    /**
     * Receives the sketch overlay's callbacks; only the redo callback acts, and only while
     * pointType is set.
     */
    private class MySketchGraphicsOverlayEventListener implements SketchGraphicsOverlayEventListener {
        @Override
        public void onDrawingFinished() {

        }

        @Override
        public void onUndoStateChanged(boolean undoEnabled) {
        }

        @Override
        public void onRedoStateChanged(boolean redoEnabled) {
            if (pointType) {
                mSketchGraphicsOverlay
                        .setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
            }
        }

        @Override
        public void onClearStateChanged(boolean clearEnabled) {

        }
    }

    /**
     * Writes an exported map bitmap to a PNG file off the UI thread, then asks the system to open
     * that file in an image viewer.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, File> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(Bitmap... mapBitmap) {
            File mapAsImage = null;

            try {
                // Any failure while saving leaves mapAsImage null, and onPostExecute reads null as
                // nothing to show.
                mapAsImage = saveToFile(mapBitmap[0]);
            } catch (Exception e) {
            }

            return mapAsImage;
        }

        @Override
        protected void onPostExecute(File file) {
            // nothing to show if saving failed
            if (file == null) {
                return;
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // A file Uri for the saved PNG, typed image/png so an app that views images is picked.
            i.setDataAndType(Uri.fromFile(file), "image/png");
            startActivity(i);
        }
    }

    /**
     * Saves bitmap as a PNG in an "ArcGIS Export" folder on external storage, named
     * "map-export-image" plus the current time in milliseconds. Returns null when the folder
     * neither exists nor can be created; write errors reach the caller as IOException.
     */
    private File saveToFile(Bitmap bitmap) throws IOException {
        File fileToReturn = null;
        String fileName = "map-export-image" + System.currentTimeMillis() + ".png";
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File file = new File(sdCardDirectory.getAbsolutePath() + "/ArcGIS Export/");
        boolean directoryExists = file.exists();
        if (!directoryExists) {
            directoryExists = file.mkdirs();
        }
        if (directoryExists) {
            fileToReturn = new File(file, fileName);
            FileOutputStream outputStream = new FileOutputStream(fileToReturn);
            try {
                // PNG is lossless, so compress ignores the quality value of 100. The finally block
                // closes the stream even if compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        }
        return fileToReturn;
    }

    /**
     * Inflates the drawing menu and wires its radio group to point, line and polygon drawing, text
     * tagging, snapshot export and clearing. Each option acts when it becomes checked.
     */
    private void addDrawingMenu() {
        View view = getLayoutInflater().inflate(R.layout.super_popp, null);
        RadioGroup popp_rgp = (RadioGroup) view.findViewById(R.id.popp_rgp);
        final RadioButton radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
        final RadioButton radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
        final RadioButton radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);
        final RadioButton radioButton5 = (RadioButton) view.findViewById(R.id.radioButton5);
        final RadioButton radioButton6 = (RadioButton) view.findViewById(R.id.radioButton6);
        final RadioButton radioButton7 = (RadioButton) view.findViewById(R.id.radioButton7);
        popp_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, final int checkedId) {

                // needNewSketch true means no sketch overlay belongs to the current drawing session.
                // Picking any option except radioButton5 creates one and ends that state.
                if (needNewSketch) {
                    if (radioButton5.getId() != checkedId) {
                        setStartListener();
                        needNewSketch = false;
                    }
                }
                // Leaving point mode clears pointType, so the redo callback stops forcing point
                // drawing.
                if (radioButton1.getId() != checkedId) {
                    pointType = false;
                }
                if (radioButton1.getId() == checkedId) {
                    mSketchGraphicsOverlay
                            .setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
                    pointType = true;
                } else if (radioButton2.getId() == checkedId) {
                    mSketchGraphicsOverlay
                            .setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYLINE);
                } else if (radioButton3.getId() == checkedId) {
                    mSketchGraphicsOverlay
                            .setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYGON);

                } else if (radioButton5.getId() == checkedId) {
                    // The null check covers picking the tag option before any sketch overlay
                    // exists, because this option never creates one.
                    if (mSketchGraphicsOverlay != null) {
                        mSketchGraphicsOverlay
                                .setDrawingMode(SketchGraphicsOverlay.DrawingMode.NONE);
                    }
                    // Installs the tap listener that opens the tag dialog while texttagging is
                    // set.
                    setStartMapListener();
                    // The next drawing option then starts a fresh sketch overlay instead of
                    // reusing the current one.
                    needNewSketch = true;
                    texttagging = true;
                } else if (radioButton6.getId() == checkedId) {
                    // Export a bitmap of a snapshot of the map
                    final ListenableFuture<Bitmap> export = mMapView.exportImageAsync();
                    export.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // get() does not block here, since the done listener runs after
                                // the export has finished. Any failure is dropped without a
                                // message.
                                Bitmap mapBitmap = export.get();
                                MediaActionSound sound = new MediaActionSound();
                                sound.play(MediaActionSound.SHUTTER_CLICK);
                                // File writing moves to SaveImageTask's background thread.
                                new SaveImageTask().execute(mapBitmap);
                            } catch (Exception e) {

                            }
                        }
                    });
                }else if(radioButton7.getId()==checkedId){
                    radioButton7.setChecked(false);
                    needNewSketch = true;
                    // Clears every sketch overlay made since the activity started, not only the
                    // current one.
                    for (int i=0;i<sketchOverlays.size();i++) {
                        sketchOverlays.get(i).clear();
                    }
                    // This empties the search result attributes and the list showing them, but
                    // mGeometries and mExtents keep their contents.
                    list.clear();
                    aq_seach_list.setAdapter(null);
                    texttagging = false;
                    layer_huitu.setVisibility(View.VISIBLE);
                    // Also closes the menu; the draw button made visible just above reopens it.
                    drawingMenuWindow.dismiss();
                    // Resets the map's touch listener; with texttagging now false, taps no longer
                    // open the tag dialog.
                    setStartMapListener();

                }

            }
        });

        showDrawingMenu(view);
    }


    /**
     * Replaces the map view's touch listener with a default one that keeps normal map navigation
     * and adds single-tap handling. Each call installs a new listener in place of the previous
     * one.
     */
    private void setStartMapListener() {
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(AttributeQueryActivity.this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // get the screen point where user tapped
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()),
                        Math.round(e.getY()));

                map.getOperationalLayers();
                // The tapped screen point as a map location in the map's spatial reference.
                Point mapPoint = mMapView.screenToLocation(screenPoint);
                final Point wgs84Point = (Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
                if (texttagging) {
                    showTextTagDialog(mapPoint);
                }

                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    /**
     * Drawing menu popup, built on the first showDrawingMenu call and reused.
     */
    private PopupWindow drawingMenuWindow;
    /**
     * Every sketch overlay created so far, cleared together by the clear option.
     */
    private List<SketchGraphicsOverlay> sketchOverlays = new ArrayList<>();

    private void showDrawingMenu(View view) {
        // These are fixed sizes in pixels. drawingMenuWindow is created only once, so only the view from the
        // first call is kept and later calls show that same content again.
        int pwWidth = 150;
        int pwHeight = 800;
        if (drawingMenuWindow == null) {
            drawingMenuWindow = new PopupWindow(view, pwWidth, pwHeight);
        }
        // Neither focusable nor closed by outside touches, so the map stays usable while the menu
        // stays open until the clear option dismisses it.
        drawingMenuWindow.setFocusable(false);
        drawingMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
        drawingMenuWindow.setOutsideTouchable(false);
        drawingMenuWindow.showAsDropDown(layer_huituxian);
    }

    /**
     * Builds a LIKE filter over every string field of the chosen layer and queries the selected
     * service. The results fill three parallel lists, list, mExtents and mGeometries, kept in the same
     * order, so a list row's position also indexes its geometry in mGeometries.
     */
    private void startSearchList() {
        // The keyword is trimmed. An empty keyword gives LIKE '%%', which matches any non-null
        // value of each string field.
        final String condition = adp_edit.getText().toString().trim();
        // quotes are doubled so the keyword stays inside the LIKE literal
        String escapedCondition = condition.replace("'", "''");

        // create a feature layer using a URL pointing to the service
        final ServiceFeatureTable mServiceFeatureTable = new ServiceFeatureTable(mUrl);
        final FeatureLayer mFeaturelayer = new FeatureLayer(mServiceFeatureTable);
        // Each search adds one more feature layer for the chosen service to the map's operational
        // layers.
        map.getOperationalLayers().add(mFeaturelayer);

        final QueryParameters query = new QueryParameters();
        // Clearing the three lists and the adapter before querying keeps their indexes aligned and
        // removes rows from the previous search.
        list.clear();
        mExtents.clear();
        mGeometries.clear();
        aq_seach_list.setAdapter(null);
        // The clause ORs one LIKE test per string field and skips other field types. For fields
        // NAME (string), ID (integer), ADDR (string) and keyword ab, i=0 gives NAME LIKE '%ab%',
        // i=1 adds nothing, and i=2 gives NAME LIKE '%ab%' or ADDR LIKE '%ab%'. With no string
        // fields the clause stays 1=1 and matches every feature.
        String str = "1=1";
        for (int i = 0; i < mLayers.size(); i++) {
            // A string field at index 0 always starts the clause afresh, because i is 0 in this
            // branch.
            if (mLayers.get(i).getType().equals("esriFieldTypeString") && i == 0) {
                str = "";
                if (mLayers.size() == 1 || i == 0) {
                    str = mLayers.get(i).getName() + " LIKE '%" + escapedCondition + "%'";
                } else {
                    str = str + " or " + mLayers.get(i).getName() + " LIKE '%" + escapedCondition + "%'";
                }
            } else if (mLayers.get(i).getType().equals("esriFieldTypeString") && i != 0) {
                // When the earlier fields were not strings, 1=1 is still in place and is replaced
                // by the first LIKE test instead of being extended.
                if (str.equals("1=1")) {
                    str = mLayers.get(i).getName() + " LIKE '%" + escapedCondition + "%'";
                } else {
                    str = str + " or " + mLayers.get(i).getName() + " LIKE '%" + escapedCondition + "%'";

                }
            }
        }

        query.setWhereClause(str);
        final ListenableFuture<FeatureQueryResult> featureQueryResultListenableFuture = mServiceFeatureTable
                .queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        featureQueryResultListenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() returns the result or throws; each branch below, including the catch
                    // blocks, dismisses the loading indicator.
                    FeatureQueryResult featureQueryResult = featureQueryResultListenableFuture.get();
                    // An empty result shows a toast that repeats the keyword.
                    if (featureQueryResult.iterator().hasNext()) {
                        Iterator<Feature> iterator = featureQueryResult.iterator();
                        while (iterator.hasNext()) {
                            Feature feature = iterator.next();
                            Map<String, Object> attributes = feature.getAttributes();
                            Geometry            geometry   = feature.getGeometry();
                            Envelope            extent     = feature.getGeometry().getExtent();
                            list.add(attributes);
                            // The entries added here stay in step with list and mGeometries at the same
                            // index.
                            mExtents.add(extent);
                            mGeometries.add(geometry);
                        }
                        if (list.size() > 0) {
                            QueryListAdapter adapter = new QueryListAdapter(list, AttributeQueryActivity.this);
                            aq_seach_list.setAdapter(adapter);
                            loading.dismiss();

                            // Tapping a row shows the map and highlights that row's feature,
                            // replacing any earlier highlight.
                            aq_seach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
                                    mGraphicsOverlay.getGraphics().clear();
                                    mapType = true;
                                    mMapView.setVisibility(View.VISIBLE);
                                    aq_map_dingwei.setVisibility(View.VISIBLE);
                                    // The zoom runs on a worker thread after a 2000 ms pause,
                                    // started once the map view has been made visible. It centres on
                                    // the tapped row's geometry at scale 50000.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                sleep(2000);
                                                mMapView.setViewpointCenterAsync(mGeometries.get(position).getExtent().getCenter(), 50000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();


                                    // Points get a tinted picture marker; every other geometry
                                    // type gets a solid fill symbol.
                                    GeometryType geometryType = mGeometries.get(position).getGeometryType();
                                    if (geometryType == GeometryType.POINT) {
                                        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.mipmap.zhihui_main_analysis_hover));
                                        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(getResources().getColor(R.color.zhuti1)));
                                        // The bitmap keeps an alpha channel (ARGB_8888) unless the
                                        // drawable is opaque, in which case RGB_565 is used.
                                        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                        Canvas canvas = new Canvas(bitmap);
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                        drawable.draw(canvas);
                                        BitmapDrawable markerDrawable = new BitmapDrawable(bitmap);
                                        final PictureMarkerSymbol markerSymbol = new PictureMarkerSymbol(markerDrawable);
                                        markerSymbol.setHeight(36);
                                        markerSymbol.setWidth(36);
                                        // The graphic is added only after the marker has finished
                                        // loading its image.
                                        markerSymbol.loadAsync();
                                        markerSymbol.addDoneLoadingListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                // position is captured from the tapped row, so the
                                                // marker lands on that row's geometry.
                                                mGraphicsOverlay.getGraphics().add(new Graphic(mGeometries.get(position), markerSymbol));
                                            }
                                        });
                                    } else {
                                        // The outline, 3 wide, and the fill share the colour
                                        // zhuti1.
                                        LineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
                                                getResources().getColor(R.color.zhuti1), 3);
                                        FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID,
                                                getResources().getColor(R.color.zhuti1), lineSymbol);
                                        mGraphicsOverlay.getGraphics().add(new Graphic(mGeometries.get(position), fillSymbol));

                                    }
                                }
                            });

                        } else {
                            loading.dismiss();
                        }

                    } else {
                        Toast.makeText(AttributeQueryActivity.this, "没有匹配到关键字: " + condition, Toast.LENGTH_SHORT).show();
                        loading.dismiss();

                    }
                } catch (InterruptedException e1) {
                    // An interrupted or failed query dismisses the indicator and logs the trace;
                    // the user sees no message.
                    loading.dismiss();

                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    loading.dismiss();

                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills the layer picker with the server's layers. Tapping one shows its name, closes the
     * picker and stores its URL and field list for the next search.
     */
    private void addListView(final List<LayerBean.DataBean.ResultBean> result) {
        View view = getLayoutInflater().inflate(R.layout.super_pop, null);
        listView = (ListView) view.findViewById(R.id.sup_pop_list);
        listView.setVerticalScrollBarEnabled(false);
        AttributeListAdapter adapter = new AttributeListAdapter(result, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ab_name.setText(result.get(position).getName());
                window.dismiss();
                setOptionList(result.get(position).getUrl(), result.get(position).getLayers());
            }
        });

        showNumList(view);
    }

    /**
     * mUrl and mLayers are set together, so whenever mUrl is non-empty the search also has that
     * layer's field list.
     */
    private void setOptionList(String url, List<LayerBean.DataBean.ResultBean.LayersBean> layers) {
        mUrl = url;
        mLayers = layers;
    }

    /**
     * Height of the layer picker popup in pixels.
     */
    private int pwHeight = 500;

    private void showNumList(View view) {
//宽度与图层选择框一致
        int pwWidth = ab_touming.getWidth();
        // The popup is created only on the first call, so its width is the selector's width
        // measured at that moment.
        if (window == null) {
            window = new PopupWindow(view, pwWidth, pwHeight);
        }
//设置PopupWindow是否获取焦点
        window.setFocusable(true);
//设置PopupWindow的背景
        window.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
//设置PopupWindow是否能响应外部点击事件
        window.setOutsideTouchable(true);
//显示PopWindow
        window.showAsDropDown(ab_touming);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped only if they were started; locationDisplay stays null when
        // the map was never built. The map view is then disposed to release its resources.
        super.onDestroy();
        if (locationDisplay != null && locationDisplay.isStarted()) {
            locationDisplay.stop();
        }
        mMapView.dispose();
    }
}
