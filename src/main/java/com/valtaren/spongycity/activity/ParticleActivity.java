/*
 * Records a movement track on a map, stores it on a server and shows points of interest along it.
 * A map-config request builds the basemap and two fixed graphics overlays, then starts device
 * location. While the start button has recording on, each location fix that lies at least 5
 * distance units (per BaiDuMap.GetShortDistance) from the last accepted point is appended to list
 * and drawn as a blue segment. When the checkbox is on, each such point is also posted over HTTP
 * and a WebSocket is kept open. Starting creates a server route whose id (routeid) scopes POI
 * loading, POI adding and the final upload. Ending asks for a title and either uploads the points
 * or discards them. A drawing menu offers sketch modes, text tags, a map screenshot and a clear
 * action.
 */
package com.valtaren.spongycity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.AddBean;
import com.valtaren.spongycity.bean.AddRouteBean;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.bean.PoiBean;
import com.valtaren.spongycity.bean.ZuoBiaoListBean;
import com.valtaren.spongycity.listener.SketchGraphicsOverlay;
import com.valtaren.spongycity.listener.SketchGraphicsOverlayEventListener;
import com.valtaren.spongycity.utils.BaiDuMap;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticleActivity extends MyBaseActivity {

    private LinearLayout titlt_back;
    private MapView mMapView;
    private TextView par_start;
    private ImageView cen_you;
    private CheckBox par_off;
    private Callout mCallout;
    /**
     * Holds the POI picture markers from setPoi; single taps identify only against this overlay.
     */
    private GraphicsOverlay mGraphicsOverlay;
    /**
     * Holds the text tags added through the tag dialog; it and mGraphicsOverlay are re-added
     * whenever the map's overlay list is cleared.
     */
    private GraphicsOverlay mGeometryOverlay;
    private LocationDisplay locationDisplay;
    /**
     * x and y are the last accepted track point; both being 0 marks that recording has not
     * accepted a first fix yet.
     */
    private double x = 0;
    private double y = 0;
    /**
     * Latest raw location, updated on every fix whether or not recording is on; read by the locate
     * button.
     */
    private double locationX = 0;
    private double locationY = 0;
    private int segmentCount = 0;
    /**
     * One connection object reused for every connect and disconnect during the activity's life.
     */
    private WebSocketConnection mConnect = new WebSocketConnection();
    /**
     * parStart is true while a track is being recorded. parOff mirrors the checkbox and gates
     * point publishing and the socket.
     */
    private boolean parStart = false;
    private boolean parOff = false;
    private TextView par_addpoi;//添加专题点
    private Loading loading;
    /**
     * Accepted track points in arrival order; serialized by uploadPartice and emptied after upload
     * or discard.
     */
    private List<ZuoBiaoListBean.DataBean> list;
    private ImageView layer_huitu;
    /**
     * Server id of the current route, set by createRoute; sent with getPoi, the upload and the
     * POI-adding screen.
     */
    private String routeid;
    private TextView layer_huituxian;
    /**
     * Built once by showDrawingMenu and reused on later openings.
     */
    private PopupWindow drawingMenuWindow;
    /**
     * When true, a single tap on the map opens the tag-name dialog; set by the text-tag menu
     * option.
     */
    private boolean texttagging = false;
    private ImageView layer_dingwei;
    /**
     * Last observed map rotation, reapplied when the locate button recenters the map.
     */
    private float rotation = 0;
    /**
     * Current sketch overlay; created by setStartListener only when a sketch mode is picked and
     * startTpe is true.
     */
    private SketchGraphicsOverlay mSketchGraphicsOverlay;
    /**
     * True means the next sketch-mode selection must create a fresh sketch overlay.
     */
    private boolean startTpe = true;
    /**
     * True while point mode is selected, so the sketch listener can restore POINT mode.
     */
    private boolean pointType = false;
    /**
     * Every sketch overlay created since the last clear, so the clear option can empty them all.
     */
    private List<SketchGraphicsOverlay> sketchOverlays = new ArrayList<>();
    private TextView cen_title;
    private TextView cen_please;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_particle);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        mMapView = (MapView) findViewById(R.id.particle_mapview);
        par_start = (TextView) findViewById(R.id.par_start);
        par_off = (CheckBox) findViewById(R.id.par_off);
        cen_title = (TextView) findViewById(R.id.cen_title);
        cen_you = (ImageView) findViewById(R.id.cen_youview);
        par_addpoi = (TextView) findViewById(R.id.par_addpoi);
        layer_huitu = (ImageView) findViewById(R.id.par_huitu);
        layer_huituxian = (TextView) findViewById(R.id.par_huituxian);
        layer_dingwei = (ImageView) findViewById(R.id.par_dingwei);
        cen_please = (TextView) findViewById(R.id.cen_please);
    }

    /**
     * Shows the title-bar icons, creates the loading dialog and the empty point list, starts the
     * map request, and wires the publish checkbox.
     */
    @Override
    protected void Process() {
        cen_you.setVisibility(View.VISIBLE);
        cen_please.setVisibility(View.VISIBLE);
        loading = new Loading(this, "");
        list = new ArrayList<>();
        cen_title.setText("运动轨迹");
        cen_you.setImageDrawable(getResources().getDrawable(R.mipmap.zhihui_icon_record));
        // The map, overlays and locationDisplay exist only after this asynchronous request
        // succeeds, so they stay null until addMap runs.
        getMap();
        par_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box opens the socket at once, even when not recording. Unchecking
                // disconnects only if a connection is up.
                parOff = b;
                if (parOff) {
                    connect();
                } else {
                    if (mConnect.isConnected()) {
                        mConnect.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Response codes: "200" with at least one result builds the map, "303" shows ShowExitDialog,
     * and any other code toasts the server reason. A network failure closes the activity; a "200"
     * with an empty result leaves the map unset.
     */
    private void getMap() {
        http.send(HttpRequest.HttpMethod.POST, "http://gis.example:8788/SpongyCity/Api/getMap.do?content=json", new RequestCallBack<String>() {
            private MapBean mapBean;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                if ("200".equals(mapBean.getData().getCode())) {
                    if (mapBean.getData().getResult().size() > 0) {
                        addMap(mapBean.getData().getResult());
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(ParticleActivity.this);
                } else {
                    ToastUtils.showToast(ParticleActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(ParticleActivity.this, "网络不好哦~");
                finish();
            }
        });
    }

    /**
     * Uses only the first result entry for the tiled-layer URL and for the initial viewpoint, with
     * Y as latitude, X as longitude and level as scale.
     */
    private void addMap(List<MapBean.DataBean.ResultBean> result) {
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(result.get(0).getUrl());
        OpenStreetMapLayer openStreetMapLayer = new OpenStreetMapLayer();
        Basemap basemap = new Basemap(openStreetMapLayer);
        ArcGISMap map = new ArcGISMap(basemap);
        Viewpoint point = new Viewpoint(result.get(0).getY(), result.get(0).getX(), result.get(0).getLevel());
        map.setInitialViewpoint(point);
        mMapView.setMap(map);
        // The geometry overlay is added before the POI overlay, so POI markers draw above text
        // tags.
        mGeometryOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGeometryOverlay);
        mCallout = mMapView.getCallout();
        mGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
        locationDisplay = mMapView.getLocationDisplay();
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        locationDisplay.setShowLocation(true);
        locationDisplay.setShowPingAnimation(true);
        // Only reads the data source error; no action is taken on either outcome.
        locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                Throwable error = dataSourceStatusChangedEvent.getSource().getLocationDataSource().getError();
                if (error == null) {

                }
            }
        });

        // Fires on every fix. Outside recording it only updates locationX and locationY.
        locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {

                locationX = locationChangedEvent.getLocation().getPosition().getX();
                locationY = locationChangedEvent.getLocation().getPosition().getY();
                if (parStart) {
                    // The first fix after a start or reset becomes the starting point and is
                    // stored without drawing.
                    if (x == 0 && y == 0) {
                        x = locationChangedEvent.getLocation().getPosition().getX();
                        y = locationChangedEvent.getLocation().getPosition().getY();
                        ZuoBiaoListBean.DataBean zuobiaoBean = new ZuoBiaoListBean.DataBean();
                        zuobiaoBean.setX(x);
                        zuobiaoBean.setY(y);
                        list.add(zuobiaoBean);
                    } else {
                        // Distance is measured from the last accepted point, not the previous fix.
                        // If A was accepted, a fix 3 units away is ignored and a later one 6 units
                        // from A draws A to that fix. Slow movement therefore still adds up to a
                        // segment.
                        if (BaiDuMap.GetShortDistance(x, y, locationChangedEvent.getLocation().getPosition().getX(), locationChangedEvent.getLocation().getPosition().getY()) >= 5) {
                            segmentCount++;
                            // Draws from the old x,y to the new fix before x,y are overwritten, so
                            // the segment joins the previous point.
                            setRoute(x, y, locationChangedEvent.getLocation().getPosition().getX(), locationChangedEvent.getLocation().getPosition().getY());
                            x = locationChangedEvent.getLocation().getPosition().getX();
                            y = locationChangedEvent.getLocation().getPosition().getY();
                            ZuoBiaoListBean.DataBean zuobiaoBean = new ZuoBiaoListBean.DataBean();
                            zuobiaoBean.setX(x);
                            zuobiaoBean.setY(y);
                            list.add(zuobiaoBean);

                            // Only accepted points are published, so the first point of a track is
                            // never sent.
                            if (parOff) {
                                parSender(x, y);
                            }
                        }
                    }
                }
            }
        });
        // Listeners are registered before the data source starts, so the first fix reaches them.
        locationDisplay.startAsync();
        setStartMapListener();
        mMapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {
                rotation = (float) mapRotationChangedEvent.getSource().getRotation();

            }
        });
    }

    /**
     * Replaces the map's touch listener with this tap handler; the drawing menu calls it again to
     * restore tap handling after sketching or clearing.
     */
    private void setStartMapListener() {
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Rounds the touch position to whole pixels because identify and screenToLocation
                // take an android Point.
                final android.graphics.Point screenPoint = new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
                final com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);
                final com.esri.arcgisruntime.geometry.Point point = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
                // In text-tag mode the tap opens the name dialog, and the same tap still goes on
                // to identify POIs.
                if (texttagging) {
                    showTextTagDialog(mapPoint);
                }
                // Searches mGraphicsOverlay within 12 dp of the tap, graphics only, returning at
                // most one match.
                final ListenableFuture<IdentifyGraphicsOverlayResult> futureIdentifyLayer = mMapView.identifyGraphicsOverlayAsync(mGraphicsOverlay, screenPoint, 12, false, 1);
                futureIdentifyLayer.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult = futureIdentifyLayer.get();
                            List<Graphic> graphics = identifyGraphicsOverlayResult.getGraphics();
                            if (graphics.size() > 0) {
                                View convertView = LayoutInflater.from(ParticleActivity.this).inflate(R.layout.item_tankuang, null);
                                ImageView tk_img = (ImageView) convertView.findViewById(R.id.tk_img);
                                TextView tk_address = (TextView) convertView.findViewById(R.id.tk_address);
                                TextView tk_time = (TextView) convertView.findViewById(R.id.tk_time);
                                TextView tk_url = (TextView) convertView.findViewById(R.id.tk_url);
                                TextView tk_content = (TextView) convertView.findViewById(R.id.tk_content);
                                TextView tk_share = (TextView) convertView.findViewById(R.id.tk_share);
                                // The keys read here are the ones setPoi stores on each marker.
                                Map<String, Object> attributes = graphics.get(0).getAttributes();
                                bitmapUtils.display(tk_img, (String) (attributes.get("img")));
                                tk_address.setText((String) attributes.get("address"));
                                tk_time.setText(DataUtils.getDateToString((long) attributes.get("poitime")));
                                tk_url.setText((String) attributes.get("weburl"));
                                tk_content.setText((String) attributes.get("content"));
                                tk_share.setVisibility(View.GONE);
                                // The callout is anchored at the tapped location rather than the
                                // marker's geometry, and the map then recenters on the tap.
                                mCallout.setLocation(mapPoint);
                                mCallout.setContent(convertView);
                                mCallout.show();
                                mMapView.setViewpointCenterAsync(mapPoint);
                            } else {
                                // A tap on empty map closes any open callout.
                                if (mCallout.isShowing()) {
                                    mCallout.dismiss();
                                }
                            }

                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                // Returning true consumes the tap so the default handler does nothing more with
                // it.
                return true;
            }
        });
    }

    /**
     * Builds a name-entry dialog for a text tag at mapPoint. After show, setContentView replaces
     * the dialog's content, so the title, field and buttons are looked up from the window.
     */
    private void showTextTagDialog(final com.esri.arcgisruntime.geometry.Point mapPoint) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View alertDialogView = View.inflate(this, R.layout.layout_mydialog2, null);
        dialog.setView(alertDialogView, 0, 0, 0, 0);
        final EditText editText = (EditText) alertDialogView.findViewById(R.id.dialog_message);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up as soon as the dialog appears.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // An empty ColorDrawable makes the dialog window background transparent, leaving the
        // layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        // Clearing this flag lets the EditText in an AlertDialog receive keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv = (TextView) window.findViewById(R.id.dialog_title);
        tv.setText("请输入标注点的名称");
        final TextView tvmessage = (TextView) window.findViewById(R.id.dialog_message1);
        final EditText tvmessage1 = (EditText) window.findViewById(R.id.dialog_message);
        tvmessage1.setVisibility(View.VISIBLE);
        tvmessage.setVisibility(View.GONE);
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only name keeps the dialog open with a toast.
                String trim = tvmessage1.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showToast(ParticleActivity.this, "请输入标注点的名称！");
                } else {
                    dialog.dismiss();
                    // Text tagging turns off after one tag, so every further tag needs the menu
                    // option again.
                    texttagging = false;
                    List<Symbol> mSymbols = new ArrayList<>();
                    // A 10-size black dot with 14-size text centered horizontally; bottom vertical
                    // alignment puts the label above the dot.
                    SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.black), 10);
                    mSymbols.add(simpleMarkerSymbol);
                    TextSymbol textSymbol = new TextSymbol(14, trim, getResources().getColor(R.color.black), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.BOTTOM);
                    mSymbols.add(textSymbol);
                    CompositeSymbol compositeSymbol = new CompositeSymbol(mSymbols);
                    Graphic graphic = new Graphic(mapPoint, compositeSymbol);
                    mGeometryOverlay.getGraphics().add(graphic);
                }


            }
        });

        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("关闭");
        // Closing without a name leaves text tagging on, so the next tap opens the dialog again.
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Posts one accepted point to the server's topic sender with the stored user and session.
     * Coordinates become strings by concatenation, so 116.4 is sent as "116.4". Both callbacks are
     * empty.
     */
    private void parSender(double x, double y) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("topic", "websocket.coord");
        params.addBodyParameter("x", "" + x);
        params.addBodyParameter("y", "" + y);
        http.send(HttpRequest.HttpMethod.POST, "http://gis.example:8788/SpongyCity/Api/activemq/topicSender.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Opens a socket at the spongycity.ws system property, or a built-in host when it is unset,
     * with the path built from the stored userId and the coordinate topic. The handler callbacks
     * are empty, so messages are ignored. A WebSocketException is only printed.
     */
    private void connect() {
        String user = sp.getString("userId", "");
        String wsurl = System.getProperty("spongycity.ws", "ws://172.20.2.23:8788") + "/SmartCity/websocket/" + user + "/websocket.coord";
        try {
            mConnect.connect(wsurl, new WebSocketHandler() {

                @Override
                public void onOpen() {

                }

                @Override
                public void onTextMessage(String s) {
                }

                @Override
                public void onClose(int i, String s) {
                }
            });
        } catch (WebSocketException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each segment gets its own new overlay on the map view, so the overlay list grows by one per
     * accepted point until it is cleared and rebuilt. The two points are placed in WGS84, the
     * spatial reference used for device locations.
     */
    private void setRoute(double x, double y, double x1, double y1) {
        GraphicsOverlay routeOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(routeOverlay);
        SimpleLineSymbol mLineSymbol;
        mLineSymbol = new SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID, Color.BLUE, 3.0f);
        PartCollection mPartCollection = new PartCollection(
                SpatialReferences.getWgs84());
        Part mPart = new Part(SpatialReferences.getWgs84());
        mPart.addPoint(new com.esri.arcgisruntime.geometry.Point(x, y));
        mPart.addPoint(new com.esri.arcgisruntime.geometry.Point(x1, y1));
        mPartCollection.add(mPart);
        Polyline mPolyline = new Polyline(mPartCollection);
        Graphic mGraphicLine = new Graphic(mPolyline, mLineSymbol);
        routeOverlay.getGraphics().add(mGraphicLine);
    }

    /**
     * Shown when the user ends a recording. Confirm requires a non-empty title, then closes the
     * socket, stops recording and uploads. Cancel discards the track.
     */
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View alertDialogView = View.inflate(this, R.layout.layout_mydialog2, null);
        dialog.setView(alertDialogView, 0, 0, 0, 0);
        final EditText editText = (EditText) alertDialogView.findViewById(R.id.dialog_message);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv = (TextView) window.findViewById(R.id.dialog_title);
        tv.setText("是否上传轨迹");
        // Taken from the window because setContentView has replaced the inflated view.
        final EditText tvmessage = (EditText) window.findViewById(R.id.dialog_message);
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定上传");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = tvmessage.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(ParticleActivity.this, "标题不能为空！");
                } else {
                    dialog.dismiss();
                    if (mConnect.isConnected()) {
                        mConnect.disconnect();
                    }
                    // Recording stops before the request goes out, so fixes arriving during the
                    // upload are not added to list.
                    parStart = false;
                    uploadPartice(title);
                }
            }


        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("取消上传");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clearing every overlay removes all segment overlays at once. Re-adding the two
                // fixed overlays in the same order as addMap keeps tags below POIs.
                mMapView.getGraphicsOverlays().clear();
                mMapView.getGraphicsOverlays().add(mGeometryOverlay);
                mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
                // Zeroing x,y makes the next recording treat its first fix as a new starting
                // point.
                x = 0;
                y = 0;
                par_start.setText("开始");
                parStart = false;
                list.clear();
            }
        });
    }

    /**
     * Sends the title, the routeid from createRoute and all points of list under "route".
     * uploadflag "0" distinguishes this from the route-creating call, which sends "-1" to the same
     * endpoint.
     */
    private void uploadPartice(String title) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("title", title);
        params.addBodyParameter("uploadflag", "0");
        params.addBodyParameter("id", routeid);
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        try {
            // Each point becomes {"x":..,"y":..}; JSONObject.put throws JSONException for NaN or
            // infinite values, which stops the loop and sends whatever was collected.
            for (int i = 0; i < list.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("x", list.get(i).getX());
                jsonObject.put("y", list.get(i).getY());
                array.put(jsonObject);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Strips the outer brackets of the array text and wraps the rest in {"data":[...]}. Two
        // points give {"data":[{"x":1,"y":2},{"x":3,"y":4}]}. An empty list gives "[]",
        // substring(1,1) is empty, and the result is {"data":[]}.
        params.addBodyParameter("route", "{\"data\":[" + array.toString().substring(1, array.toString().length() - 1) + "]}");
        String s1 = "{\"data\":[" + array.toString().substring(1, array.toString().length() - 1) + "]}";
        http.send(HttpRequest.HttpMethod.POST, "http://gis.example:8788/SpongyCity/Api/addRoute.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                if ("200".equals(addBean.getData().getCode())) {
                    // On success, clears the track the same way as the cancel path and shows the
                    // server's reason.
                    mMapView.getGraphicsOverlays().clear();
                    mMapView.getGraphicsOverlays().add(mGeometryOverlay);
                    mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
                    x = 0;
                    y = 0;
                    par_start.setText("开始");
                    list.clear();
                    ToastUtils.showToast(ParticleActivity.this, addBean.getData().getReason());
                } else if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(ParticleActivity.this);
                } else {
                    ToastUtils.showToast(ParticleActivity.this, addBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure turns recording back on, so tracking continues and ending
                // again retries the upload with the points gathered so far.
                parStart = true;
                ToastUtils.showToast(ParticleActivity.this, "上传失败");
            }
        });
    }

    @Override
    protected void setAllClick() {
        cen_please.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(ParticleActivity.this, GuangGaoActivity.class);
                intent.putExtra("url", "http://gis.example:8788/SpongyCity/Api/help/3.do");
                startActivity(intent);
            }
        });
        //返回
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        //开始和结束点击事件
        par_start.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // While recording, this button opens the end dialog. Otherwise it starts a new
                // recording.
                if (parStart) {
                    showExitDialog();
                } else {
                    if (parOff) {
                        // The socket opens only if publishing was already checked; checking it
                        // later opens the socket from the checkbox listener.
                        connect();
                    }
                    // Recording starts before the route id arrives, so fixes in that gap are kept.
                    // The loading dialog is dismissed in both createRoute callbacks.
                    parStart = true;
                    par_start.setText("结 束");
                    loading.show();
                    createRoute();
                }
            }
        });
        cen_you.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(ParticleActivity.this, ParHistoricalActivity.class);
                startActivity(intent);
            }
        });
        par_addpoi.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Adding a POI needs an active recording and an accepted point, which supplies the
                // POI location; outside recording the tap does nothing.
                if (parStart) {
                    if (x != 0 && y != 0) {
                        Intent intent = new Intent(ParticleActivity.this, AddParticlePoiActivity.class);
                        intent.putExtra("x", x);
                        intent.putExtra("routeid", routeid);
                        intent.putExtra("y", y);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(ParticleActivity.this, "请稍后~~");
                    }

                }
            }
        });
        layer_huitu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The drawing button hides itself while the menu is open; the menu's clear option
                // shows it again.
                addDrawingMenu();
                layer_huitu.setVisibility(View.GONE);
            }
        });
        layer_dingwei.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Moves to the latest raw fix at scale 60000 if any fix has arrived, then
                // reapplies the last observed rotation.
                if (locationX != 0 && locationY != 0) {
                    Viewpoint point = new Viewpoint(locationY, locationX, 60000);
                    mMapView.setViewpoint(point);
                }
                mMapView.setViewpointRotationAsync(rotation);
            }
        });
    }

    /**
     * Creates a new sketch overlay on the map view with the listener below and records it so the
     * clear option can find it.
     */
    private void setStartListener() {
        mSketchGraphicsOverlay = new SketchGraphicsOverlay(mMapView, new MySketchGraphicsOverlayEventListener());
        sketchOverlays.add(mSketchGraphicsOverlay);
    }

    /**
     * Only the redo-state callback acts: while point mode is selected it sets the current sketch
     * overlay back to POINT mode.
     */
    private class MySketchGraphicsOverlayEventListener implements SketchGraphicsOverlayEventListener {

        @Override
        public void onUndoStateChanged(boolean undoEnabled) {

        }

        @Override
        public void onRedoStateChanged(boolean redoEnabled) {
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

    /**
     * Inflates the menu layout and maps each radio option to a sketch mode, text tagging, a
     * screenshot or a clear.
     */
    private void addDrawingMenu() {
        View inflate = getLayoutInflater().inflate(R.layout.super_popp, null);
        final RadioGroup popp_rgp = (RadioGroup) inflate.findViewById(R.id.popp_rgp);
        final RadioButton radioButton1 = (RadioButton) inflate.findViewById(R.id.radioButton1);
        final RadioButton radioButton2 = (RadioButton) inflate.findViewById(R.id.radioButton2);
        final RadioButton radioButton3 = (RadioButton) inflate.findViewById(R.id.radioButton3);
        final RadioButton radioButton5 = (RadioButton) inflate.findViewById(R.id.radioButton5);
        final RadioButton radioButton6 = (RadioButton) inflate.findViewById(R.id.radioButton6);
        final RadioButton radioButton7 = (RadioButton) inflate.findViewById(R.id.radioButton7);
        popp_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The first selection other than text tagging creates a sketch overlay. Later
                // sketch modes reuse it until text tagging or clear sets startTpe back to true.
                // Picking polyline then polygon uses one overlay; polyline, text, polygon uses
                // two.
                if (startTpe) {
                    if (radioButton5.getId() != i) {
                        setStartListener();
                        startTpe = false;
                    }
                }
                // Any option other than point mode turns the point flag off.
                if (radioButton1.getId() != i) {
                    pointType = false;
                }
                if (radioButton1.getId() == i) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
                    pointType = true;
                } else if (radioButton2.getId() == i) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYLINE);
                } else if (radioButton3.getId() == i) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYGON);
                } else if (radioButton5.getId() == i) {
                    if (mSketchGraphicsOverlay != null) {
                        mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.NONE);
                    }
                    setStartMapListener();
                    startTpe = true;
                    texttagging = true;
                } else if (radioButton6.getId() == i) {
                    // Exports the visible map asynchronously. The done listener plays a shutter
                    // sound and hands the bitmap to SaveImageTask; any exception shows a failure
                    // toast.
                    final ListenableFuture<Bitmap> export = mMapView.exportImageAsync();
                    export.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap currentMapImage = export.get();
                                MediaActionSound mediaSound = new MediaActionSound();
                                mediaSound.play(MediaActionSound.SHUTTER_CLICK);
                                SaveImageTask saveImageTask = new SaveImageTask();
                                saveImageTask.execute(currentMapImage);

                            } catch (Exception e) {
                                ToastUtils.showToast(ParticleActivity.this, "截图失败");
                            }
                        }
                    });
                } else if (radioButton7.getId() == i) {
                    // Unchecks the clear option so it does not stay selected after running.
                    radioButton7.setChecked(false);
                    // Empties every sketch overlay created since the last clear, then forgets
                    // them.
                    for (int i2 = 0; i2 < sketchOverlays.size(); i2++) {
                        sketchOverlays.get(i2).clear();
                    }
                    sketchOverlays.clear();
                    // Resets text tagging and sketch state, brings back the drawing button, closes
                    // the menu and restores the tap handler.
                    texttagging = false;
                    startTpe = true;
                    layer_huitu.setVisibility(View.VISIBLE);
                    drawingMenuWindow.dismiss();
                    setStartMapListener();
                }
            }
        });
        showDrawingMenu(inflate);
    }


    /**
     * Saves the bitmap off the UI thread. Any exception becomes a null file, which shows a toast.
     * A saved PNG is opened with an ACTION_VIEW intent on its file URI.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, File> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(Bitmap... mapBitmap) {
            File file = null;
            try {
                file = saveToFile(mapBitmap[0]);
            } catch (Exception e) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                ToastUtils.showToast(ParticleActivity.this, "截图保存失败");
                return;
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "image/png");
            startActivity(i);
        }
    }

    /**
     * Writes the bitmap as PNG to an "ArcGIS Export" folder under external storage, named with the
     * current millisecond time. Returns null when the folder is missing and cannot be created.
     */
    private File saveToFile(Bitmap bitmap) throws IOException {
        File file = null;
        String fileName = "map-export-image" + System.currentTimeMillis() + ".png";
        File root = Environment.getExternalStorageDirectory();
        File fileDir = new File(root.getAbsolutePath() + "/ArcGIS Export/");
        boolean isDirectoryCreated = fileDir.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = fileDir.mkdirs();
        }
        if (isDirectoryCreated) {
            file = new File(fileDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws; the
                // IOException still reaches the caller.
                fos.close();
            }
        }
        return file;
    }

    /**
     * The window is built only on the first call, with the view passed then; later calls reshow
     * that same window.
     */
    private void showDrawingMenu(View inflate) {
        if (drawingMenuWindow == null) {
            drawingMenuWindow = new PopupWindow(inflate, 150, 800);
        }
        // A non-focusable window that ignores outside touches leaves the map usable while the menu
        // is open.
        drawingMenuWindow.setFocusable(false);
        drawingMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
        drawingMenuWindow.setOutsideTouchable(false);
        drawingMenuWindow.showAsDropDown(layer_huituxian);
    }

    /**
     * Loads POIs for the current routeid and passes a non-empty result to setPoi. Codes are
     * handled as in getMap, but a failure only toasts. Markers from earlier calls stay, so each
     * successful call adds a full set to mGraphicsOverlay.
     */
    private void getPoi() {
        RequestParams params = new RequestParams();
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("routeid", routeid);
        http.send(HttpRequest.HttpMethod.POST, "http://gis.example:8788/SpongyCity/Api/getPoi.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PoiBean poiBean = gson.fromJson(responseInfo.result, PoiBean.class);
                if ("200".equals(poiBean.getData().getCode())) {
                    if (poiBean.getData().getResult().size() > 0) {
                        setPoi(poiBean.getData().getResult());
                    }
                } else if ("303".equals(poiBean.getData().getCode())) {
                    new ShowExitDialog(ParticleActivity.this);
                } else {
                    ToastUtils.showToast(ParticleActivity.this, poiBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(ParticleActivity.this, "网络不好哦~");
            }
        });
    }

    /**
     * For each POI, builds a 32x32 picture symbol from its image URL. The graphic is added only
     * after the symbol finishes loading, so markers appear in load order, not list order.
     */
    private void setPoi(final List<PoiBean.DataBean.ResultBean> result) {
        for (int i = 0; i < result.size(); i++) {
            // A final copy of the loop index lets the load listener read the matching entry later.
            final int index = i;
            final PictureMarkerSymbol campsiteSymbol = new PictureMarkerSymbol(result.get(i).getImgurl());
            campsiteSymbol.setHeight(32);
            campsiteSymbol.setWidth(32);
            // Shifting the icon up by half its height puts its bottom edge on the point.
            campsiteSymbol.setOffsetY(16);
            campsiteSymbol.loadAsync();
            // attributes read back when a point is tapped
            final Map map = new HashMap<String, Object>();
            map.put("address", result.get(i).getAddress());
            map.put("content", result.get(i).getContent());
            map.put("title", result.get(i).getTitle());
            map.put("poitime", result.get(i).getPoitime());
            map.put("img", result.get(i).getImages());
            map.put("id", result.get(i).getId());
            map.put("weburl", result.get(i).getWeburl());
            campsiteSymbol.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    // POI coordinates are placed in WGS84, with X as longitude and Y as latitude.
                    com.esri.arcgisruntime.geometry.Point campsitePoint = new com.esri.arcgisruntime.geometry.Point(result.get(index).getX(), result.get(index).getY(), SpatialReferences.getWgs84());
                    Graphic campsiteGraphic = new Graphic(campsitePoint, map, campsiteSymbol);
                    mGraphicsOverlay.getGraphics().add(campsiteGraphic);
                }
            });
        }
    }

    /**
     * Creates a server route with uploadflag "-1" when recording starts. On "200" it stores the
     * returned id as routeid and loads that route's POIs.
     */
    private void createRoute() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("uploadflag", "-1");
        http.send(HttpRequest.HttpMethod.POST, "http://gis.example:8788/SpongyCity/Api/addRoute.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddRouteBean addBean = gson.fromJson(responseInfo.result, AddRouteBean.class);
                if ("200".equals(addBean.getData().getCode())) {
                    routeid = addBean.getData().getResult();
                    getPoi();
                } else if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(ParticleActivity.this);
                } else {
                    ToastUtils.showToast(ParticleActivity.this, addBean.getData().getReason());
                }
                // Dismissed on every server reply, and in onFailure, so the loading dialog from
                // the start button always closes.
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses map rendering and its resources while the activity is hidden.
        mMapView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationDisplay is null if the map request never succeeded, hence the null check before
        // stopping.
        if (locationDisplay != null && locationDisplay.isStarted()) {
            locationDisplay.stop();
        }
        if (mConnect.isConnected()) {
            mConnect.disconnect();
        }
        // Disposes the map view last, after location and socket activity have been stopped.
        mMapView.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.resume();
        // While recording, refreshes POIs on return, for example from AddParticlePoiActivity, so a
        // newly added point appears.
        if (parStart) {
            getPoi();
        }
    }
}
