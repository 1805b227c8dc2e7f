/*
 * Shows one recorded route on an ArcGIS map and lets the user mark up and export that map. Process
 * reads the history JSON and a list index from the intent, then getMap fetches the map settings.
 * addMap draws the chosen route as a blue line with start and end markers, and getPoi/setPoi add
 * the route's points of interest as picture markers. Tapping a marker opens a callout with its
 * details. A popup drawing menu switches between sketch modes, text tagging, a map screenshot and
 * clearing; texttagging, startTpe, pointType and mSketchGraphicsOverlay carry that menu's state
 * between the touch listener and the sketch listener.
 */
package com.valtaren.spongycity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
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
import com.valtaren.spongycity.bean.HisBean;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.bean.PoiBean;
import com.valtaren.spongycity.bean.ZuoBiaoListBean;
import com.valtaren.spongycity.listener.SketchGraphicsOverlay;
import com.valtaren.spongycity.listener.SketchGraphicsOverlayEventListener;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrajectoryActivity extends MyBaseActivity {

    private LinearLayout titlt_back;
    /**
     * Index into the history result list from the intent; it picks which route and route id are
     * shown.
     */
    private int position;
    private ImageView layer_huitu;
    private TextView layer_huituxian;
    /**
     * Holds the start, end and POI markers; it is the only overlay the tap handler identifies
     * against, so only these graphics open a callout.
     */
    private GraphicsOverlay mGraphicsOverlay;
    private String hisJson;
    private MapView mMapView;
    private Callout mCallout;
    /**
     * Set from the tapped marker's "content" attribute when sharing starts, and sent by update
     * once the share succeeds.
     */
    private String pid;
    /**
     * Receives the text tags made through showTextTagDialog; the clear menu option does not touch
     * this overlay.
     */
    private GraphicsOverlay mGeometryOverlay;
    /**
     * While true, each single tap opens the text tag dialog for the tapped point. Set by the text
     * tag menu option and reset after one tag is added or the menu is cleared.
     */
    private boolean texttagging = false;
    /**
     * The sketch overlay most recently made by setStartListener; the menu's mode changes apply to
     * this one only.
     */
    private SketchGraphicsOverlay mSketchGraphicsOverlay;
    private GraphicsOverlay graphicsOverlay;
    /**
     * True when the next drawing choice must make a new sketch overlay. It starts true and is set
     * back to true by the text tag and clear options.
     */
    private boolean startTpe = true;
    private float rotation = 0;
    private double x1 = 0.0;
    private double y1 = 0.0;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_trajectory);

    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        mMapView = (MapView) findViewById(R.id.trajectory_mapview);
        layer_huitu = (ImageView) findViewById(R.id.trajectory_huitu);
        layer_huituxian = (TextView) findViewById(R.id.trajectory_huituxian);
    }

    @Override
    protected void Process() {
        // The "str" extra is the full history response JSON, and "position" picks one entry in it,
        // defaulting to 0.
        Intent intent = getIntent();
        hisJson = intent.getStringExtra("str");
        position = intent.getIntExtra("position", 0);
        getMap();
    }

    /**
     * Only a code of "200" with a non-empty result builds the map. "200" with an empty list leaves
     * the view blank, "303" opens the exit dialog, and any other code shows the server's reason. A
     * network failure closes the activity, because nothing can be shown without map settings.
     */
    private void getMap() {
        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/getMap.do?content=json", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MapBean mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                if ("200".equals(mapBean.getData().getCode())) {
                    if (mapBean.getData().getResult().size() > 0) {
                        addMap(mapBean.getData().getResult());
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(TrajectoryActivity.this);
                } else {
                    ToastUtils.showToast(TrajectoryActivity.this, mapBean.getData().getReason());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(TrajectoryActivity.this, "网络不好哦~");
                finish();
            }
        });
    }

    private void addMap(List<MapBean.DataBean.ResultBean> result) {
        // Only the first map settings entry is used, for both the layer and the starting
        // viewpoint.
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(result.get(0).getUrl());
        OpenStreetMapLayer mapLayer = new OpenStreetMapLayer();
        Basemap basemap = new Basemap(mapLayer);
        final ArcGISMap map = new ArcGISMap(basemap);
        // In this ArcGIS constructor the order is latitude, longitude, scale, so y is passed first
        // and getLevel is taken as a map scale.
        Viewpoint viewpoint = new Viewpoint(result.get(0).getY(), result.get(0).getX(), result.get(0).getLevel());
        map.setInitialViewpoint(viewpoint);
        mMapView.setMap(map);
        mCallout = mMapView.getCallout();
        // Overlays draw in the order they are added: text tags first, then the route line, then
        // graphicsOverlay, then the markers on top.
        mGeometryOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGeometryOverlay);

        final GraphicsOverlay overlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(overlay);
        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3);
        PartCollection partCollection = new PartCollection(SpatialReferences.getWgs84());
        Part part = new Part(SpatialReferences.getWgs84());
        // The history JSON is parsed again here. The chosen entry's route field is itself a JSON
        // string, so it gets a second parse into a coordinate list.
        HisBean hisBean = gson.fromJson(hisJson, HisBean.class);

        final ZuoBiaoListBean zuoBiaoListBean = gson.fromJson(hisBean.getData().getResult().get(position).getRoute(), ZuoBiaoListBean.class);

        graphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(graphicsOverlay);

        // The POI request starts before mGraphicsOverlay is assigned below. Its callback runs
        // later on the UI thread, after this method has returned and the overlay exists.
        getPoi(hisBean.getData().getResult().get(position).getId());

        // Each coordinate becomes a vertex in list order, with x as longitude and y as latitude in
        // the part's WGS84 reference. A route with one coordinate gives a line with a single
        // vertex.
        for (int i = 0; i < zuoBiaoListBean.getData().size(); i++) {
            part.addPoint(new Point(zuoBiaoListBean.getData().get(i).getX(), zuoBiaoListBean.getData().get(i).getY()));
        }

        partCollection.add(part);
        Polyline mPolyline = new Polyline(partCollection);
        Graphic mPolylineGraphic = new Graphic(mPolyline, simpleLineSymbol);

        overlay.getGraphics().add(mPolylineGraphic);
        mGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mGraphicsOverlay);

        // The start marker is 30 by 30, lifted by half its height so the pin's lower edge sits on
        // the first coordinate.
        BitmapDrawable originDrawable = (BitmapDrawable) getDrawable(R.mipmap.map_location_origin);

        final PictureMarkerSymbol originSymbol = new PictureMarkerSymbol(originDrawable);
        originSymbol.setHeight(30);
        originSymbol.setWidth(30);
        originSymbol.setOffsetY(15);
        originSymbol.loadAsync();
        // The map holds every key the tap handler reads. "poitime" is 0L so the callout skips the
        // time field, and it has to be a Long because the handler unboxes it with a long cast.
        Map<String, Object> originAttributes = new HashMap<String, Object>();
        originAttributes.put("address", "起点");
        originAttributes.put("content", "");
        originAttributes.put("title", "");
        originAttributes.put("poitime", 0L);
        originAttributes.put("img", "");
        originAttributes.put("id", "");
        originAttributes.put("weburl", "");
        // The graphic is added only after the picture symbol has loaded, so the marker appears
        // asynchronously. The route must have at least one coordinate because index 0 is read.
        originSymbol.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                Point originPoint = new Point(zuoBiaoListBean.getData().get(0).getX(), zuoBiaoListBean.getData().get(0).getY(), SpatialReferences.getWgs84());
                Graphic originGraphic = new Graphic(originPoint, originAttributes, originSymbol);
                mGraphicsOverlay.getGraphics().add(originGraphic);
            }
        });


        BitmapDrawable destinationDrawable = (BitmapDrawable) getDrawable(R.mipmap.map_location_destination);
        final PictureMarkerSymbol destinationSymbol = new PictureMarkerSymbol(destinationDrawable);
        destinationSymbol.setHeight(30);
        destinationSymbol.setWidth(30);
        destinationSymbol.setOffsetY(15);
        destinationSymbol.loadAsync();
        Map<String, Object> destinationAttributes = new HashMap<String, Object>();
        destinationAttributes.put("address", "终点");
        destinationAttributes.put("content", "");
        destinationAttributes.put("title", "");
        destinationAttributes.put("poitime", 0L);
        destinationAttributes.put("img", "");
        destinationAttributes.put("id", "");
        destinationAttributes.put("weburl", "");
        // The end marker uses the last coordinate. With a one-point route, the start and end
        // markers land on the same spot.
        destinationSymbol.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                Point destinationPoint = new Point(zuoBiaoListBean.getData().get(zuoBiaoListBean.getData().size() - 1).getX(), zuoBiaoListBean.getData().get(zuoBiaoListBean.getData().size() - 1).getY(), SpatialReferences.getWgs84());
                Graphic destinationGraphic = new Graphic(destinationPoint, destinationAttributes, destinationSymbol);
                mGraphicsOverlay.getGraphics().add(destinationGraphic);
            }
        });

        // Installs the tap handler once the overlays it uses exist.
        setStartMapListener();

    }


    /**
     * Replaces whatever touch listener the map view has. The drawing menu calls it again to take
     * taps back for callouts and text tags.
     */
    private void setStartMapListener() {
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                final android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                final Point mapPoint = mMapView.screenToLocation(screenPoint);
                Point wgs84Point = (Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
                // With text tagging on, the dialog opens at the tapped point, and the marker
                // identify below still runs for the same tap.
                if (texttagging) {
                    showTextTagDialog(mapPoint);
                }

                // Searches only the marker overlay, with a 12 dp tolerance, returning graphics
                // rather than popups and at most one result. A tap on the route line or on a text
                // tag therefore counts as a miss.
                final ListenableFuture<IdentifyGraphicsOverlayResult> futureIdentifyLayer = mMapView.identifyGraphicsOverlayAsync(mGraphicsOverlay, screenPoint, 12, false, 1);
                futureIdentifyLayer.addDoneListener(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            final IdentifyGraphicsOverlayResult operationResult = futureIdentifyLayer.get();
                            List<Graphic> layerWebLinksList = operationResult.getGraphics();

                            // A hit fills the callout layout from the graphic's attributes. Start
                            // and end markers show only their address because their other
                            // attributes are empty.
                            if (layerWebLinksList.size() > 0) {
                                View view2 = LayoutInflater.from(TrajectoryActivity.this).inflate(R.layout.item_tankuang, null);

                                final ImageView tk_img = (ImageView) view2.findViewById(R.id.tk_img);
                                final TextView tk_address = (TextView) view2.findViewById(R.id.tk_address);
                                final TextView tk_time = (TextView) view2.findViewById(R.id.tk_time);
                                final TextView tk_url = (TextView) view2.findViewById(R.id.tk_url);
                                final TextView tk_content = (TextView) view2.findViewById(R.id.tk_content);
                                TextView tk_share = (TextView) view2.findViewById(R.id.tk_share);
                                final Map<String, Object> attributes = layerWebLinksList.get(0).getAttributes();
                                bitmapUtils.display(tk_img, (String) attributes.get("img"));

                                tk_address.setText((String) attributes.get("address"));
                                // A zero time means the marker has no time, so the time view keeps
                                // its layout default.
                                if ((long) attributes.get("poitime") != 0) {
                                    tk_time.setText(DataUtils.getDateToString((long) attributes.get("poitime")));
                                }
                                tk_url.setText((String) attributes.get("weburl"));
                                Pattern pattern = Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
                                final Matcher matcher = pattern.matcher((String) attributes.get("weburl"));

                                // The matcher is built once per callout; reset() in the click
                                // handler lets repeated taps scan again from the start of the URL.
                                tk_url.setOnClickListener(new OnMultiClickListener() {
                                    @Override
                                    public void onMultiClick(View v) {
                                        if (matcher.reset().find()) {
                                            Intent intent = new Intent(TrajectoryActivity.this, GuangGaoActivity.class);
                                            intent.putExtra("url", (String) attributes.get("weburl"));
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.showToast(TrajectoryActivity.this, "网址不正确！");
                                        }
                                    }
                                });
                                tk_content.setText((String) attributes.get("content"));
                                // The share view is hidden, but its listener stays wired and would
                                // run if the view were shown.
                                tk_share.setVisibility(View.GONE);
                                tk_share.setOnClickListener(new OnMultiClickListener() {
                                    @Override
                                    public void onMultiClick(View v) {

                                        UMImage image = new UMImage(TrajectoryActivity.this, (String) attributes.get("img"));
                                        // The shared page link is built from the marker's "id"
                                        // attribute, and its thumbnail from the "img" URL.
                                        UMWeb web = new UMWeb("http://api.example:8788/SpongyCity/Api/index/" + (String) attributes.get("id") + ".do");
                                        web.setTitle((String) attributes.get("title"));
                                        web.setThumb(image);  //缩略图
                                        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                                                SHARE_MEDIA.WEIXIN,
                                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                                SHARE_MEDIA.QQ,
                                                SHARE_MEDIA.QZONE
                                        };
                                        new ShareAction(TrajectoryActivity.this).setDisplayList(displaylist).withText((String) attributes.get("content"))
                                                .withMedia(web)
                                                .setCallback(shareListener).open();
                                        // pid is set after open() is called, so
                                        // shareListener.onResult later posts this value through
                                        // update.
                                        pid = (String) attributes.get("content");

                                    }
                                });

                                // The callout is anchored at the tapped location, not the marker's
                                // own point, and the map then recenters there.
                                mCallout.setLocation(mapPoint);
                                mCallout.setContent(view2);
                                mCallout.show();
                                mMapView.setViewpointCenterAsync(mapPoint);


                            } else {
                                // A tap that hits no marker closes any open callout.
                                if (mCallout.isShowing()) {
                                    mCallout.dismiss();
                                }
                            }

                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        } catch (ExecutionException ee) {
                            ee.printStackTrace();
                        }

                    }
                });


                // Returning true consumes the tap so the default single-tap handling does not also
                // run.
                return true;
            }
        });
    }

    /**
     * Only a successful share reports back to the server, through update(pid); errors and cancels
     * only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            update(pid);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(TrajectoryActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(TrajectoryActivity.this, "取消了分享", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through activity results, so they are forwarded to the share API
        // to let it finish and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a record for the shared item with type "0" and the stored session and user ids. A
     * "200" reply needs no action, "303" opens the exit dialog, and network failures are ignored.
     */
    private void update(String id) {
        RequestParams params = new RequestParams();
        final String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pid", id);
        params.addBodyParameter("type", "0");

        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/addRecord.do?content=json", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                AddBean addBean = gson.fromJson(result, AddBean.class);
                if ("200".equals(addBean.getData().getCode())) {

                } else if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(TrajectoryActivity.this);
                } else {
                    ToastUtils.showToast(TrajectoryActivity.this, addBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Asks for the POIs of one route by its id, sending the stored session and user ids, which
     * default to empty strings. "200" hands the list to setPoi, "303" opens the exit dialog, and
     * other codes or failures show a toast.
     */
    private void getPoi(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("routeid", id);
        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/getPoi.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PoiBean poiBean = gson.fromJson(responseInfo.result, PoiBean.class);
                if ("200".equals(poiBean.getData().getCode())) {
                    setPoi(poiBean.getData().getResult());
                } else if ("303".equals(poiBean.getData().getCode())) {
                    new ShowExitDialog(TrajectoryActivity.this);
                } else {
                    ToastUtils.showToast(TrajectoryActivity.this, poiBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(TrajectoryActivity.this, "网络不好哦~");
            }
        });

    }

    /**
     * Every POI gets its own picture symbol loaded from its image URL, 24 by 32, lifted by half
     * its height so the pin tip sits on the point.
     */
    private void setPoi(final List<PoiBean.DataBean.ResultBean> result) {
        for (int i = 0; i < result.size(); i++) {
            // The loop index is copied into a final local so each load listener reads its own POI.
            final int index = i;
            final PictureMarkerSymbol campsiteSymbol = new PictureMarkerSymbol(result.get(i).getImgurl());
            campsiteSymbol.setHeight(32);
            campsiteSymbol.setWidth(24);
            campsiteSymbol.setOffsetY(16);
            campsiteSymbol.loadAsync();
            // The same attribute keys as the start and end markers, so the tap handler reads POI
            // and route markers alike. Each marker is added only when its image finishes loading,
            // so markers may appear in any order.
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("address", result.get(i).getAddress());
            attributes.put("content", result.get(i).getContent());
            attributes.put("title", result.get(i).getTitle());
            attributes.put("poitime", result.get(i).getPoitime());
            attributes.put("img", result.get(i).getImages());
            attributes.put("id", result.get(i).getId());
            attributes.put("weburl", result.get(i).getWeburl());

            campsiteSymbol.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {

                    Point campsitePoint = new Point(result.get(index).getX(), result.get(index).getY(), SpatialReferences.getWgs84());
                    Graphic campsiteGraphic = new Graphic(campsitePoint, attributes, campsiteSymbol);
                    mGraphicsOverlay.getGraphics().add(campsiteGraphic);
                }
            });
        }


    }

    /**
     * Builds the text tag dialog. After show(), the window's content is replaced from the same
     * layout, and the widgets used below are looked up on the window.
     */
    private void showTextTagDialog(final Point mapPoint) {
        final AlertDialog dialog1 = new AlertDialog.Builder(TrajectoryActivity.this).create();
        View view1 = View.inflate(TrajectoryActivity.this, R.layout.layout_mydialog2, null);
        dialog1.setView(view1, 0, 0, 0, 0);
        final EditText editText = (EditText) view1.findViewById(R.id.dialog_message);
        // On show, the dialog asks the input method to show the keyboard for the field and then
        // toggles it.
        dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(TrajectoryActivity.this.INPUT_METHOD_SERVICE);
                //以下是显示软件盘
                imm.showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
                /**
                 * 切换软件盘
                 */
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        });

        dialog1.show();
        Window window = dialog1.getWindow();
        // A plain ColorDrawable replaces the dialog's default window background.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        // An AlertDialog window starts with this flag set, which keeps the soft keyboard from
        // serving its fields. Clearing it lets the name field take typed input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView title1 = (TextView) window.findViewById(R.id.dialog_title);
        title1.setText("请输入标注点的名称");
        final TextView tvmessage = (TextView) window.findViewById(R.id.dialog_message1);
        final EditText tvmessage1 = (EditText) window.findViewById(R.id.dialog_message);

        tvmessage1.setVisibility(View.VISIBLE);
        tvmessage.setVisibility(View.GONE);
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed first, so text that is only spaces counts as empty and keeps
                // the dialog open with a toast.
                String s = tvmessage1.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(TrajectoryActivity.this, "请输入标注点的名称！");
                } else {
                    dialog1.dismiss();
                    // Text tagging turns off after one tag, so every further tag needs the menu
                    // option again.
                    texttagging = false;
                    List<Symbol> mSymbols = new ArrayList<Symbol>();
                    // A 10-size black dot with a 14-size label centered horizontally and
                    // bottom-aligned, so the text sits just above the dot.
                    SimpleMarkerSymbol intersectionPointSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.black), 10.0f);
                    mSymbols.add(intersectionPointSymbol);

                    TextSymbol textSymbol = new TextSymbol(14, s, getResources().getColor(R.color.black), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.BOTTOM);
                    mSymbols.add(textSymbol);

                    CompositeSymbol compositeSymbol = new CompositeSymbol(mSymbols);

                    Graphic pointGraphic = new Graphic(mapPoint, compositeSymbol);

                    mGeometryOverlay.getGraphics().add(pointGraphic);

                }
            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("关闭");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed with the activity and disposed with it, which
        // releases its rendering resources.
        mMapView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.dispose();
    }


    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        // The drawing button opens the menu and hides itself. Only the clear option shows it
        // again.
        layer_huitu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                addDrawingMenu();
                layer_huitu.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Made on the first showDrawingMenu call and re-shown after that.
     */
    private PopupWindow drawingMenuWindow;
    /**
     * True while point drawing is chosen, so the sketch listener can set point mode again.
     */
    private boolean pointType = false;

    /**
     * Each call makes a new sketch overlay bound to the map and records it, so the clear option
     * can clear every overlay made.
     */
    private void setStartListener() {
        mSketchGraphicsOverlay = new SketchGraphicsOverlay(mMapView, new TrajectoryActivity.MySketchGraphicsOverlayEventListener());
        sketchOverlays.add(mSketchGraphicsOverlay);


    }

    private List<SketchGraphicsOverlay> sketchOverlays = new ArrayList<>();

    private void addDrawingMenu() {
        View caidanView = this.getLayoutInflater().inflate(R.layout.super_popp, null);
        final RadioGroup popp_rgp = (RadioGroup) caidanView.findViewById(R.id.popp_rgp);
        final RadioButton radioButton1 = (RadioButton) caidanView.findViewById(R.id.radioButton1);
        final RadioButton radioButton2 = (RadioButton) caidanView.findViewById(R.id.radioButton2);
        final RadioButton radioButton3 = (RadioButton) caidanView.findViewById(R.id.radioButton3);
        final RadioButton radioButton5 = (RadioButton) caidanView.findViewById(R.id.radioButton5);
        final RadioButton radioButton6 = (RadioButton) caidanView.findViewById(R.id.radioButton6);
        final RadioButton radioButton7 = (RadioButton) caidanView.findViewById(R.id.radioButton7);

        popp_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new overlay is made only when startTpe is true and the choice is not text
                // tagging. For example, choose line to get overlay A, then text tag, which sets A
                // to NONE and startTpe to true, then polygon to get a new overlay B.
                if (startTpe && radioButton5.getId() != checkedId) {
                    setStartListener();
                    startTpe = false;
                }
                // Any choice other than point stops the sketch listener from forcing point mode
                // again.
                if (radioButton1.getId() != checkedId) {
                    pointType = false;
                }
                if (radioButton1.getId() == checkedId) {

                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
                    pointType = true;
                } else if (radioButton2.getId() == checkedId) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYLINE);
                } else if (radioButton3.getId() == checkedId) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYGON);
                } else if (radioButton5.getId() == checkedId) {
                    // The null check covers text tagging chosen first, when no sketch overlay
                    // exists yet. setStartMapListener then takes the map's taps back for text tags
                    // and callouts.
                    if (mSketchGraphicsOverlay != null) {
                        mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.NONE);
                    }
                    setStartMapListener();
                    startTpe = true;
                    texttagging = true;
                } else if (radioButton6.getId() == checkedId) {

                    /**
                     * 对地图进行截屏
                     */

                    final ListenableFuture<Bitmap> export = mMapView.exportImageAsync();
                    // The export finishes asynchronously. The shutter sound plays once the bitmap
                    // is ready, and writing to disk runs in SaveImageTask off the UI thread.
                    export.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap currentMapImage = export.get();
                                // 播放快门声音
                                MediaActionSound sound = new MediaActionSound();
                                sound.play(MediaActionSound.SHUTTER_CLICK);
                                // 保存到sd卡
                                SaveImageTask task = new SaveImageTask();
                                task.execute(currentMapImage);
                            } catch (Exception e) {
                                ToastUtils.showToast(TrajectoryActivity.this, "截图失败");
                            }
                        }
                    });

                } else if (radioButton7.getId() == checkedId) {
                    // Unchecking this button lets the group report it again the next time it is
                    // chosen. Clearing then empties every sketch overlay made, resets the flags,
                    // brings the drawing button back, closes the menu and restores the tap
                    // handler. Text tags stay.
                    radioButton7.setChecked(false);
                    for (int x = 0; x < sketchOverlays.size(); x++) {
                        sketchOverlays.get(x).clear();
                    }
                    sketchOverlays.clear();
                    texttagging = false;
                    startTpe = true;
                    layer_huitu.setVisibility(View.VISIBLE);
                    drawingMenuWindow.dismiss();
                    setStartMapListener();


                }


            }
        });
        showDrawingMenu(caidanView);
    }

    /**
     * Writes the bitmap in the background. On success it opens the file with any app that views
     * PNG images; a null file means failure and shows a toast.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, File> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(Bitmap... mapBitmap) {
            File outputFile = null;
            try {
                // 将截屏保存到sd卡上
                outputFile = saveToFile(mapBitmap[0]);
            } catch (Exception e) {
            }
            return outputFile;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                ToastUtils.showToast(TrajectoryActivity.this, "截图保存失败");
                return;
            }
            // 打开刚保存的截图
            Intent i = new Intent();
            i.setAction(android.content.Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "image/png");
            startActivity(i);
        }
    }

    /**
     * 将截屏保存到sd卡的“ArcGIS Export”下
     */
    private File saveToFile(Bitmap bitmap) throws IOException {
        File outputFile = null;
        // The file name carries the current time in milliseconds, so successive exports do not
        // overwrite each other.
        String filename = "map-export-image" + System.currentTimeMillis() + ".png";
        File sd = Environment.getExternalStorageDirectory();
        File dest = new File(sd.getAbsolutePath() + "/ArcGIS Export/");

        // The export folder is created when missing. If creation fails, null is returned and the
        // task reports a failed save.
        boolean success = dest.exists();
        if (!success) {
            success = dest.mkdirs();
        }
        if (success) {
            {
                outputFile = new File(dest, filename);
                // The stream is closed in finally even if compress or flush throws. PNG is
                // lossless, so the quality value of 100 has no effect.
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        }
        return outputFile;
    }

    /**
     * The window is built on the first call from the view passed then, at 150 by 800 pixels, and
     * later calls show that same window. It is neither focusable nor closed by outside touches, so
     * the map stays usable while the menu is open.
     */
    private void showDrawingMenu(View view) {
        if (drawingMenuWindow == null) {
            drawingMenuWindow = new PopupWindow(view, 150, 800);
        }
        drawingMenuWindow.setFocusable(false);
        drawingMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
        drawingMenuWindow.setOutsideTouchable(false);
        drawingMenuWindow.showAsDropDown(layer_huituxian);
    }

    /**
     * Only the redo-state callback acts. When point drawing was chosen, it sets point mode again
     * on the current sketch overlay each time the overlay reports a change.
     */
    private class MySketchGraphicsOverlayEventListener implements SketchGraphicsOverlayEventListener {

        @Override
        public void onUndoStateChanged(boolean enabled) {

        }

        @Override
        public void onRedoStateChanged(boolean enabled) {
            if (pointType) {
                mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
            }
        }

        @Override
        public void onClearStateChanged(boolean enabled) {
        }

        @Override
        public void onDrawingFinished() {

        }
    }
}
