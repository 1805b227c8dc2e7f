/*
 * Shows a 3D scene with an OpenStreetMap basemap over a tiled elevation surface, loads points of
 * interest from the server and draws each one as a picture marker on one shared graphics overlay.
 * initView builds the scene, the overlay and the tap handler, and Process depends on it having run
 * because it uses cen_title and sends two POST requests. Both request callbacks pass their result
 * lists to setPoi, which adds a graphic only after that marker's image has loaded. A confirmed tap
 * identifies graphics on the overlay, and showExitDialog shows the first hit's attributes in a
 * custom dialog.
 */
package com.valtaren.spongycity.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISScene;
import com.esri.arcgisruntime.mapping.ArcGISTiledElevationSource;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Camera;
import com.esri.arcgisruntime.mapping.view.DefaultSceneViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.SceneView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.PoiBean;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SanWeiActivity extends MyBaseActivity {
    private SceneView mSceneView;
    private LinearLayout titlt_back;
    private TextView cen_title;
    private Callout mCallout;
    /**
     * The one overlay that setPoi adds graphics to and the tap handler identifies against; nothing
     * in this class removes graphics from it, so every successful response adds more markers.
     */
    private GraphicsOverlay mGraphicsOverlay;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_scence);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        ArcGISScene scene = new ArcGISScene();
        scene.setBasemap(Basemap.createOpenStreetMap());
        mSceneView = (SceneView) findViewById(R.id.sceneView);
        mSceneView.setScene(scene);
        mGraphicsOverlay = new GraphicsOverlay();
        mSceneView.getGraphicsOverlays().add(mGraphicsOverlay);
        // The tiled elevation source is added to the scene's base surface so the basemap is draped
        // over terrain heights instead of a flat globe.
        String elevationImageService = "http://elevation3d.arcgis.com/arcgis/rest/services/" +
            "WorldElevation3D/Terrain3D/ImageServer";
        ArcGISTiledElevationSource elevationSource = new ArcGISTiledElevationSource(elevationImageService);
        scene.getBaseSurface().getElevationSources().add(elevationSource);
        // Camera arguments are latitude, longitude, altitude (100), heading (10), pitch (80) and
        // roll (0); a pitch of 80 tilts the view close to the horizon instead of looking straight
        // down.
        Camera camera = new Camera(45.73197449206333, 126.69881664416961, 100.0, 10.0, 80.0, 0.0);
        mSceneView.setViewpointCamera(camera);
        // Subclassing the default scene touch listener keeps its pan, zoom and rotate gestures and
        // replaces only the single-tap handling.
        mSceneView.setOnTouchListener(new DefaultSceneViewOnTouchListener(mSceneView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(motionEvent.getX()),
                    Math.round(motionEvent.getY()));
                mSceneView.screenToBaseSurface(screenPoint);

                // Identify uses a 12 dp tolerance around the tap, returns graphics rather than
                // popups only, and asks for at most 1 result, so the list below holds zero or one
                // graphic.
                final ListenableFuture<IdentifyGraphicsOverlayResult> futureIdentifyLayer =
                    mSceneView.identifyGraphicsOverlayAsync(mGraphicsOverlay, screenPoint, 12, false, 1);

                // The listener runs once identify has finished, so get() returns at once; failures
                // are only printed and no dialog appears.
                futureIdentifyLayer.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult = futureIdentifyLayer.get();
                            List<Graphic> graphics = identifyGraphicsOverlayResult.getGraphics();
                            // A tap on empty terrain returns no graphics and is ignored.
                            if (graphics.size() > 0) {
                                showExitDialog(graphics);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (java.util.concurrent.ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning true consumes the tap so the default listener does not also handle it.
                return true;
            }
        });
    }

    /**
     * Builds the detail popup for a tapped marker; the attribute keys it reads are the ones setPoi
     * stores on each graphic.
     */
    private void showExitDialog(List<Graphic> graphics) {
        final AlertDialog dialogs = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so the custom layout replaces the standard alert
        // content instead of being overwritten when the dialog first appears.
        dialogs.show();
        Window win = dialogs.getWindow();
        // A blank ColorDrawable makes the window background transparent, so only the custom
        // layout's own background is visible.
        win.setBackgroundDrawable(new ColorDrawable());
        win.setContentView(R.layout.layout_mydialog4);
        ImageView tk_img = (ImageView) win.findViewById(R.id.tk_img);
        TextView tk_address = (TextView) win.findViewById(R.id.tk_address);
        TextView tk_time = (TextView) win.findViewById(R.id.tk_time);
        TextView tk_url = (TextView) win.findViewById(R.id.tk_url);
        TextView tk_content = (TextView) win.findViewById(R.id.tk_content);
        TextView tk_share = (TextView) win.findViewById(R.id.tk_share);
        tk_share.setVisibility(View.INVISIBLE);
        Map<String, Object> attributes = graphics.get(0).getAttributes();

        bitmapUtils.display(tk_img, (String) attributes.get("img"));
        tk_address.setText((String) attributes.get("address"));
        // poitime must be stored as a long-compatible number for this cast; DataUtils turns it
        // into display text.
        tk_time.setText(DataUtils.getDateToString((long) attributes.get("poitime")));
        tk_url.setText((String) attributes.get("weburl"));
        String check = "http://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*";
        final Pattern pattern = Pattern.compile(check);
        final Matcher matcher = pattern.matcher((String) attributes.get("weburl"));
        tk_url.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                // search from the start on every click
                if (matcher.find(0)) {
                    // Only a URL that matches the pattern opens GuangGaoActivity, passing the raw
                    // attribute value as the "url" extra; any other value shows a toast instead.
                    Intent intent = new Intent(SanWeiActivity.this, GuangGaoActivity.class);
                    intent.putExtra("url", (String) attributes.get("weburl"));
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(SanWeiActivity.this, "网址不正确！");
                }
            }
        });
        tk_content.setText((String) attributes.get("content"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scene view is paused and resumed alongside the activity so its rendering follows the
        // lifecycle.
        mSceneView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSceneView.resume();
    }

    @Override
    protected void Process() {
        // Both requests are sent at once and finish in any order; each one adds its points to the
        // same overlay on its own.
        cen_title.setText("三维地图");
        getPoi();
        getinterestPoi();
    }

    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    //获取地图上所有兴趣点
    private void getPoi() {
        // Session and user ids come from shared preferences, defaulting to empty strings when
        // absent.
        RequestParams params = new RequestParams();
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId);
        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/getPoi.do?content=json"
            , params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    PoiBean poiBean = gson.fromJson(responseInfo.result, PoiBean.class);
                    // The status code is in the response body: 200 draws the points, 303 opens
                    // ShowExitDialog, and any other code shows the server's reason text; a
                    // transport failure goes to onFailure.
                    if ("200".equals(poiBean.getData().getCode())) {
                        setPoi(poiBean.getData().getResult());
                    } else if ("303".equals(poiBean.getData().getCode())) {
                        new ShowExitDialog(SanWeiActivity.this);
                    } else {
                        ToastUtils.showToast(SanWeiActivity.this, poiBean.getData().getReason());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showToast(SanWeiActivity.this, "网络不好哦~");
                }
            });
    }

    //根据条件获取地图上的兴趣点距---暂时为自己的兴趣点
    private void getinterestPoi() {
        RequestParams params = new RequestParams();
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId);
        // Same endpoint and response handling as getPoi; the only difference is the extra
        // "remarks" parameter set to "self".
        params.addBodyParameter("remarks", "self");
        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/getPoi.do?content=json"
            , params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    PoiBean poiBean = gson.fromJson(responseInfo.result, PoiBean.class);
                    if ("200".equals(poiBean.getData().getCode())) {
                        setPoi(poiBean.getData().getResult());
                    } else if ("303".equals(poiBean.getData().getCode())) {
                        new ShowExitDialog(SanWeiActivity.this);
                    } else {
                        ToastUtils.showToast(SanWeiActivity.this, poiBean.getData().getReason());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showToast(SanWeiActivity.this, "网络不好哦~");
                }
            });
    }

    /**
     * Turns each result into a marker graphic with its attributes; graphics appear in the order
     * their images finish loading, not in list order.
     */
    private void setPoi(final List<PoiBean.DataBean.ResultBean> result) {
        //添加点要素
        for (int i = 0; i < result.size(); i++) {
            // Copies the loop counter into a final local so the load listener below can read this
            // iteration's entry.
            final int index = i;
            PictureMarkerSymbol campsiteSymbol = new PictureMarkerSymbol(result.get(i).getImgurl());
            campsiteSymbol.setHeight(32);
            campsiteSymbol.setWidth(32);
            // Shifts the 32-pixel-tall marker up by 16, half its height, so its bottom rather than
            // its centre sits on the point.
            campsiteSymbol.setOffsetY(16f);
            campsiteSymbol.loadAsync();
            // These attributes travel with the graphic and are read back by key in showExitDialog
            // after a tap identifies it.
            final Map map = new HashMap();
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
                    com.esri.arcgisruntime.geometry.Point campsitePoint;
                    Graphic campsiteGraphic;
                    // x is used as longitude and y as latitude in WGS84, the spatial reference
                    // attached to the point.
                    campsitePoint = new com.esri.arcgisruntime.geometry.Point(result.get(index).getX(), result.get(index).getY(), SpatialReferences.getWgs84());
                    campsiteGraphic = new Graphic(campsitePoint, map, campsiteSymbol);
                    mGraphicsOverlay.getGraphics().add(campsiteGraphic);
                }
            });
        }
    }

}
