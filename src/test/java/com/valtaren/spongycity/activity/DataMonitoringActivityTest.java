/*
 * Drives the data-monitoring screen under Robolectric. Each test opens it through AppTestSupport
 * and waits for the right-hand list to hold ten rows. It then clicks panel buttons, list rows or a
 * map point and checks the dialogs, map position and chart URLs that follow. The tapDevice and
 * pickTime helpers use the screen and map fields set in open, so they work only after it has run.
 * pickTime answers the time-picker request through the activity shadow, so no picker screen is
 * ever built.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static com.valtaren.spongycity.AppTestSupport.text;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataMonitoringActivityTest {
    private DataMonitoringActivity screen;
    private MapView map;

    @Before
    public void open() {
        screen = AppTestSupport.open(DataMonitoringActivity.class);
        map = screen.findViewById(R.id.dm_map);
        // Waiting for exactly ten rows means every test starts with the device list loaded instead
        // of racing its asynchronous fill.
        waitUntil(() -> ((ListView) screen.findViewById(R.id.right_container_listview)).getCount() == 10);
    }

    /** Taps the device SB-102 on the map: its dialog. */
    private View tapDevice() {
        // tapAt takes longitude then latitude in WGS84 degrees; these are the same coordinates the
        // first test later expects at the map centre after choosing row 1.
        tapAt(map, 108.327, 22.734);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The decor view lets text() and findViewById reach into the dialog's own layout.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** Clicks a time field and answers it as Timer1Activity does (Timer1ActivityTest picks one): the time it shows. */
    private String pickTime(View field) {
        field.performClick();
        // The click must have started an activity for result; this pops that request, so each call
        // consumes exactly one, and receiveResult feeds the reply back against its intent so the
        // activity's result handling runs as if the picker had returned.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("time", "2024-5-1 00:00:00"));
        // The returned text is what the activity wrote into the field, which may be formatted
        // differently from the extra, so the later URL check builds on this text and not on the
        // raw extra.
        return ((android.widget.TextView) field).getText().toString();
    }

    @Test
    public void rowLocatesItsDeviceAndATapShowsItsInfoChartAndRange() {
        // dm_dibuanniu opens the bottom panel, which shows a loading dialog that must close before
        // its rows are read.
        screen.findViewById(R.id.dm_dibuanniu).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // the panel's loading dialog closes itself after 3 s
        waitUntil(() -> !loading.isShowing());
        assertEquals("SB-101", text(AppTestSupport.row(screen.findViewById(R.id.left_container_listview), 0), R.id.tv_table_content_item_left));
        ListView rows = screen.findViewById(R.id.right_container_listview);
        // Clicking row 1 of the right-hand list should zoom the map to scale 5000 and centre it on
        // that row's device.
        rows.performItemClick(AppTestSupport.row(screen.findViewById(R.id.right_container_listview), 1), 1, 1);
        waitUntil(() -> map.getMapScale() == 5000);
        android.graphics.Point at = map.locationToScreen(new com.esri.arcgisruntime.geometry.Point(108.327, 22.734, com.esri.arcgisruntime.geometry.SpatialReferences.getWgs84()));
        // Projecting the device point back to screen pixels and finding it at the view centre,
        // within 1 pixel of rounding, proves the map was centred on it.
        assertEquals(map.getWidth() / 2, at.x, 1);
        assertEquals(map.getHeight() / 2, at.y, 1);
        View dialog = tapDevice();
        assertEquals("荔园雨水花园建设2号点", text(dialog, R.id.md_dd01));
        assertEquals("SB-102", text(dialog, R.id.md_dd02));
        assertEquals("108.327", text(dialog, R.id.md_dd03));
        assertEquals("22.734", text(dialog, R.id.md_dd04));
        waitUntil(() -> ((ImageView) dialog.findViewById(R.id.md_tutu01)).getDrawable() != null);
        // With rb_02 chosen, the chart WebView should load the chart page for this device with
        // type=3 and no time range.
        dialog.findViewById(R.id.rb_02).performClick();
        WebView chart = dialog.findViewById(R.id.md_biaoge);
        assertEquals("http://gis.example:8788/sc/h5chart.html?eid=SB-102&sblx=流量计&type=3", shadowOf(chart).getLastLoadedUrl());
        // Both fields receive the same extra, so start and end can be equal; the search must still
        // accept the pair.
        String start = pickTime(dialog.findViewById(R.id.md_qishi)), end = pickTime(dialog.findViewById(R.id.md_jieshu));
        dialog.findViewById(R.id.md_search).performClick();
        // Searching switches the chart to type=4 and appends the two displayed times unencoded as
        // startTime and endTime.
        assertEquals("http://gis.example:8788/sc/h5chart.html?eid=SB-102&sblx=流量计&type=4&startTime=" + start + "&endTime=" + end, shadowOf(chart).getLastLoadedUrl());
    }

    @Test
    public void searchWithoutBothTimesIsRefused() {
        View dialog = tapDevice();
        // Only the start time is set, leaving the end field empty.
        pickTime(dialog.findViewById(R.id.md_qishi));
        dialog.findViewById(R.id.md_search).performClick();
        assertEquals("请选择起始时间和结束时间！", ShadowToast.getTextOfLatestToast());
        // A null last URL shows the chart WebView received no load at all after the refused
        // search.
        assertNull(shadowOf((WebView) dialog.findViewById(R.id.md_biaoge)).getLastLoadedUrl());
    }

    @Test
    public void reopeningTheBottomPanelLeavesNoLoadingDialog() {
        screen.findViewById(R.id.dm_dibuanniu).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> !loading.isShowing());
        // dm_dibuanniu1 closes the panel; reopening it must show the panel again, and whichever
        // dialog is latest must not be showing.
        screen.findViewById(R.id.dm_dibuanniu1).performClick();
        screen.findViewById(R.id.dm_dibuanniu).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dm_realyin).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
