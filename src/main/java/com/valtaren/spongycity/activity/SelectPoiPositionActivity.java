/*
 * Lets the user pick a location on a 2D map and returns it as WGS84 "x" and "y" extras to the
 * calling activity. Process shows the cen_you button and requests map info; a successful,
 * non-empty reply makes addMap build the map, start location display and install a tap handler.
 * The fields x and y are shared: location updates write them while type is true, and the first tap
 * sets type to false so only taps change them afterwards. The cen_you button returns them with
 * RESULT_OK unless both are still 0.0.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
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
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.MapBean;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.List;

public class SelectPoiPositionActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    private TextView cen_you;
    private MapView mMapView;
    private LocationDisplay locationDisplay;
    private Callout mCallout;
    /**
     * x and y start at 0.0, which the cen_you handler reads as "no position yet".
     */
    private double x = 0.0;
    private double y = 0.0;
    /**
     * True while the position follows device location; set false by the first tap and never set
     * back to true.
     */
    private boolean type = true;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_se_poipos);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        mMapView = (MapView) findViewById(R.id.sele_poi_mapview);
        cen_you = (TextView) findViewById(R.id.cen_you);
    }

    @Override
    protected void Process() {
        cen_you.setVisibility(View.VISIBLE);
        getMap();
    }

    private void getMap() {
        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/getMap.do?content=json", new RequestCallBack<String>() {
            private MapBean mapBean;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mapBean = gson.fromJson(responseInfo.result, MapBean.class);
                if ("200".equals(mapBean.getData().getCode())) {
                    // An empty result list leaves the map view without a map, so no location or
                    // tap handling is set up.
                    if (mapBean.getData().getResult().size() > 0) {
                        addMap(mapBean.getData().getResult());
                    }
                } else if ("303".equals(mapBean.getData().getCode())) {
                    new ShowExitDialog(SelectPoiPositionActivity.this);
                } else {
                    ToastUtils.showToast(SelectPoiPositionActivity.this, mapBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(SelectPoiPositionActivity.this, "网络不好哦~");
            }
        });
    }

    private void addMap(List<MapBean.DataBean.ResultBean> result) {
        // Only the first result's URL is read.
        final ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(result.get(0).getUrl());
        final OpenStreetMapLayer base = new OpenStreetMapLayer();
        Basemap basemap = new Basemap(base);
        ArcGISMap map = new ArcGISMap(basemap);
        double latitude = 33.397114;
        double longitude = 106.570051;
        // A scale of 8.0E7 means 1:80,000,000, a very wide starting view until location display
        // recenters it.
        double scale = 8.0E7;
        Viewpoint point = new Viewpoint(latitude, longitude, scale);
        map.setInitialViewpoint(point);
        mMapView.setMap(map);
        locationDisplay = mMapView.getLocationDisplay();
        // RECENTER pans the map back to the device position as location updates arrive.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        locationDisplay.setShowLocation(true);
        locationDisplay.setShowPingAnimation(true);
        locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                if (dataSourceStatusChangedEvent.getSource().getLocationDataSource().getError() == null) {
                }
            }
        });
        locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
                // Once a tap has set type to false, location updates no longer overwrite the
                // chosen point.
                if (type) {
                    x = locationChangedEvent.getLocation().getPosition().getX();
                    y = locationChangedEvent.getLocation().getPosition().getY();
                }
            }
        });
        // Location updates only start here, so until then x and y keep their 0.0 defaults.
        locationDisplay.startAsync();

        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                final android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                // screenToLocation gives a point in the map's spatial reference; projecting to
                // WGS84 makes x longitude and y latitude, the form returned to the caller.
                com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);
                com.esri.arcgisruntime.geometry.Point wgs84Point = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.
                    project(mapPoint, SpatialReferences.getWgs84());
                // Clearing every overlay and adding a fresh one on each tap leaves only the latest
                // chosen marker on screen.
                mMapView.getGraphicsOverlays().clear();
                type = false;
                x = wgs84Point.getX();
                y = wgs84Point.getY();
                final GraphicsOverlay mGraphicsOverlay = new GraphicsOverlay();
                mMapView.getGraphicsOverlays().add(mGraphicsOverlay);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable(R.mipmap.xuanzhe);
                final PictureMarkerSymbol campsiteSymbol = new PictureMarkerSymbol(bitmapDrawable);
                campsiteSymbol.setHeight(32);
                // The marker is 32 tall and 24 wide, and the 16 offset raises it by half its
                // height so its bottom sits on the tapped spot.
                campsiteSymbol.setWidth(24);
                campsiteSymbol.setOffsetY(16f);
                campsiteSymbol.loadAsync();
                campsiteSymbol.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // The marker is only added after its image has loaded, reusing the
                        // projected WGS84 coordinates.
                        final com.esri.arcgisruntime.geometry.Point campsitePoint = new com.esri.arcgisruntime.geometry.Point(wgs84Point.getX(), wgs84Point.getY(), SpatialReferences.getWgs84());
                        Graphic campsiteGraphic = new Graphic(campsitePoint, campsiteSymbol);
                        mGraphicsOverlay.getGraphics().add(campsiteGraphic);
                    }
                });
                return true;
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
        cen_you.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                // Both values still 0.0 means neither a location update nor a tap has set a
                // position, so the user is asked to tap instead of getting an empty result.
                if (x == 0.0 && y == 0.0) {
                    ToastUtils.showToast(SelectPoiPositionActivity.this, "请轻触屏幕选择位置！");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    // The coordinates go back as double extras under "x" and "y" with RESULT_OK
                    // before the activity closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed with the activity so it stops drawing while the
        // activity is hidden.
        mMapView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.resume();
    }
}
