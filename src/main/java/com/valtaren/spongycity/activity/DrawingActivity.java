/*
 * Sketching screen. A tool list switches a SketchGraphicsOverlay on the map between point,
 * polyline and polygon drawing, exports a snapshot, or clears the sketch. Unlike the analysis
 * screens it calls only getMap, so the layer list is never fetched and the loading dialog is never
 * created. pointType records whether the point tool is active, so the overlay callback can keep
 * going back to point mode.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.MappingListAdapter;
import com.valtaren.spongycity.listener.SketchGraphicsOverlay;
import com.valtaren.spongycity.listener.SketchGraphicsOverlayEventListener;
import com.valtaren.spongycity.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/*
客户端--绘图
 */
public class DrawingActivity extends AnalysisMapActivity {
    private ListView dr_list;
    private SketchGraphicsOverlay mSketchGraphicsOverlay;
    // 点工具选中时，每画完一个点都回到点模式
    private boolean pointType = false;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_drawing);
    }

    @Override
    protected void initView() {
        super.initView();
        mMapView = (MapView) findViewById(R.id.dr_mapview);
        dr_list = (ListView) findViewById(R.id.dr_list);
    }

    @Override
    protected void Process() {
        cen_title.setText("绘图");
        dr_list.setAdapter(new MappingListAdapter(this));
        // Created before getMap, so the sketch overlay exists before the basemap arrives; only the
        // redo callback does anything.
        mSketchGraphicsOverlay = new SketchGraphicsOverlay(mMapView, new SketchGraphicsOverlayEventListener() {
            public void onDrawingFinished() {
            }

            public void onUndoStateChanged(boolean undoEnabled) {
            }

            public void onRedoStateChanged(boolean redoEnabled) {
                // While the point tool is active, each redo-state change puts the overlay back
                // into point mode so the user can keep placing points.
                if (pointType) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
                }
            }

            public void onClearStateChanged(boolean clearEnabled) {
            }
        });
        getMap();
    }

    @Override
    protected void setAllClick() {
        super.setAllClick();
        // 工具顺序与MappingListAdapter的图标一致：点、线、面、截图，其余为清除
        dr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set on every tap, so choosing any other tool turns off the point-mode repeat.
                pointType = position == 0;
                if (position == 0) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POINT);
                } else if (position == 1) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYLINE);
                } else if (position == 2) {
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.POLYGON);
                } else if (position == 3) {
                    // Export keeps the current drawing mode, but pointType is now false, so point
                    // mode no longer repeats.
                    exportMap();
                } else {
                    // Any position past 3 counts as clear: drawing stops and the sketch is erased.
                    mSketchGraphicsOverlay.setDrawingMode(SketchGraphicsOverlay.DrawingMode.NONE);
                    mSketchGraphicsOverlay.clear();
                }
            }
        });
    }

    private void exportMap() {
        // Renders the map view to a bitmap in the background; the listener runs once that
        // completes or fails.
        final ListenableFuture<Bitmap> export = mMapView.exportImageAsync();
        export.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // Saves into an "ArcGIS Export" folder on external storage; mkdirs does
                    // nothing if the folder already exists.
                    File dir = new File(Environment.getExternalStorageDirectory(), "ArcGIS Export");
                    dir.mkdirs();
                    // The millisecond timestamp gives each export its own file name.
                    File file = new File(dir, "map-export-image" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    export.get().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens the saved image in whichever app handles image/png.
                    i.setDataAndType(Uri.fromFile(file), "image/png");
                    startActivity(i);
                } catch (Exception e) {
                    // Any failure in exporting, writing or launching the viewer shows this one
                    // toast.
                    ToastUtils.showToast(DrawingActivity.this, "截图保存失败");
                }
            }
        });
    }
}
