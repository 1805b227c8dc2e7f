/*
 * Tests for the source screen. An area is chosen from the sou_title list, which outlines the area
 * on the map, lists its nodes and opens a details dialog. Further tests check outline matching for
 * ids that begin other ids, leaving before the details reply arrives, and callouts for tapped
 * projects and facilities.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static com.valtaren.spongycity.AppTestSupport.text;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SourceActivityTest {
    /**
     * Both are set anew before each test.
     */
    private SourceActivity screen;
    private MapView map;

    @Before
    public void open() {
        screen = AppTestSupport.open(SourceActivity.class);
        map = screen.findViewById(R.id.sou_mapview);
    }

    /**
     * Opens the area list, clicks the given row and waits for all three results: one outline, a
     * details dialog and the node list.
     */
    private void pickArea(int position) {
        screen.findViewById(R.id.sou_touming).performClick();
        AppTestSupport.row(screen.findViewById(R.id.sou_title), position).performClick();
        waitUntil(() -> map.getGraphicsOverlays().get(0).getGraphics().size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null
                && ((ListView) screen.findViewById(R.id.sou_content)).getAdapter() != null);
    }

    @Test
    public void pickingAnAreaOutlinesItListsItsNodesAndShowsItsDetails() {
        pickArea(2);
        ListView nodes = screen.findViewById(R.id.sou_content);
        // Area row 2 has two nodes; the first is a project name.
        assertEquals(2, nodes.getAdapter().getCount());
        assertEquals("荔园雨水花园建设工程", nodes.getAdapter().getItem(0));
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("荔园片区", text(dialog, R.id.pq_tv01));
        assertEquals("LS-03-2", text(dialog, R.id.pq_tv02));
        assertEquals("面源污染", text(dialog, R.id.pq_tv16));
    }

    /** FL-01 begins FL-010 and FL-011: only its own outline. */
    @Test
    public void anAreaWhoseIdBeginsOtherIdsOutlinesOnlyItself() {
        // Row 14's view is built and clicked directly; its id begins other ids, yet exactly one
        // outline must appear.
        screen.findViewById(R.id.sou_touming).performClick();
        ListView areas = screen.findViewById(R.id.sou_title);
        areas.getAdapter().getView(14, null, areas).performClick();
        waitUntil(() -> !map.getGraphicsOverlays().get(0).getGraphics().isEmpty());
        assertEquals(1, map.getGraphicsOverlays().get(0).getGraphics().size());
    }

    @Test
    public void leavingBeforeTheDetailsArriveShowsNoDialog() throws Exception {
        screen.findViewById(R.id.sou_touming).performClick();
        AppTestSupport.row(screen.findViewById(R.id.sou_title), 2).performClick();
        // Goes back right after choosing an area, before its details arrive.
        screen.findViewById(R.id.titlt_back).performClick();
        waitUntil(() -> ((ListView) screen.findViewById(R.id.sou_content)).getAdapter() != null);
        // The sleep and the extra waitUntil pass give a late details reply time to arrive before
        // no dialog is asserted.
        Thread.sleep(1000);
        waitUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapsOnAProjectAndOnAFacilityShowTheirCallouts() {
        pickArea(0);
        // The details dialog is closed so the map taps that follow reach the map.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // This coordinate falls on a project; its callout uses the mjg_ fields.
        tapAt(map, 108.245, 22.736);
        waitUntil(() -> map.getCallout().isShowing());
        View callout = map.getCallout().getContent();
        assertEquals("茅桥湖透水铺装改造工程", text(callout, R.id.mjg_tv01));
        assertEquals("建筑与小区", text(callout, R.id.mjg_tv02));
        tapAt(map, 108.251, 22.736);
        // The facility callout is awaited by its own mjg1_ field, since the callout may still hold
        // the project's content.
        waitUntil(() -> map.getCallout().isShowing() && map.getCallout().getContent().findViewById(R.id.mjg1_tv01) != null);
        callout = map.getCallout().getContent();
        assertEquals("透水铺装", text(callout, R.id.mjg1_tv01));
        assertEquals("SS-001", text(callout, R.id.mjg1_tv02));
    }
}
