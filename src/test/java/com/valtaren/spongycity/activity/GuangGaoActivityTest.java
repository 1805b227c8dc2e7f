/*
 * Starts from the layer manager, clicks its help text and checks the started intent targets
 * GuangGaoActivity. It then builds that activity from the intent and checks its WebView loaded the
 * help page, and that the back arrow finishes it.
 */
package com.valtaren.spongycity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuangGaoActivityTest {

    @Test
    public void helpTextOpensThePageOfItsUrl() {
        LayerManagerActivity layers = AppTestSupport.open(LayerManagerActivity.class);
        // isShown needs the view and all its ancestors visible, so the click below hits a
        // reachable control.
        assertTrue(layers.findViewById(R.id.cen_please).isShown());
        layers.findViewById(R.id.cen_please).performClick();
        Intent next = shadowOf(layers).getNextStartedActivity();
        assertEquals(GuangGaoActivity.class.getName(), next.getComponent().getClassName());
        GuangGaoActivity page = Robolectric.buildActivity(GuangGaoActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.gg_web);
        assertEquals("http://gis-server.example:8788/SpongyCity/Api/help/1.do", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.titlt_back).performClick();
        // isFinishing is true only once finish() was called, so the back arrow closes the page.
        assertTrue(page.isFinishing());
    }
}
