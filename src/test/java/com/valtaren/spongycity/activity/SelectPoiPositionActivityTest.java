/*
 * Confirming on the POI-position screen before any point is tapped is refused with a toast, and
 * the screen stays open.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectPoiPositionActivityTest {

    @Test
    public void confirmingWithNoPointIsRefused() throws Exception {
        AppTestSupport.loginAs("13800000001");
        SelectPoiPositionActivity act = Robolectric.buildActivity(SelectPoiPositionActivity.class).setup().get();
        MapView map = act.findViewById(R.id.sele_poi_mapview);
        waitUntil(() -> map.getMap() != null);
        // cen_you is the confirm button; no map tap has chosen a position yet.
        act.findViewById(R.id.cen_you).performClick();
        assertEquals("请轻触屏幕选择位置！", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }
}
