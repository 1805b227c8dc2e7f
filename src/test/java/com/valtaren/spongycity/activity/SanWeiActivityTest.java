/*
 * Adds a POI for a second account and opens the 3D scene screen. The test checks that graphics for
 * that POI appear, that tapping the scene centre opens a dialog with its address, and that the
 * dialog's link opens the in-app web screen with the POI's url.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.api;
import static com.valtaren.spongycity.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.SceneView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SanWeiActivityTest {

    @Test
    public void showsOwnPointsInTheSceneAndATapOpensTheirDialogAndLink() throws Exception {
        AppTestSupport.loginAs("13800000002");
        // The POI is added through the backend before the screen opens, so it is among the points
        // the scene loads.
        api("addPoi", "address", "湿地公园", "content", "生态驳岸", "weburl", "http://www.example.org", "remarks", "self",
                "x", "126.69881664416961", "y", "45.73197449206333", "poitime", "1600000000000");
        SanWeiActivity act = Robolectric.buildActivity(SanWeiActivity.class).setup().get();
        SceneView scene = act.findViewById(R.id.sceneView);
        // Waits until exactly two graphics in the first overlay carry this address.
        waitUntil(() -> scene.getGraphicsOverlays().get(0).getGraphics().stream().filter(g -> "湿地公园".equals(g.getAttributes().get("address"))).count() == 2);
        // The tap at the scene centre is expected to hit the POI, which opens its details dialog.
        tap(scene, scene.getWidth() / 2f, scene.getHeight() / 2f);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("湿地公园", ((TextView) dialog.findViewById(R.id.tk_address)).getText().toString());
        dialog.findViewById(R.id.tk_url).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(GuangGaoActivity.class.getName(), web.getComponent().getClassName());
        // The POI's weburl is passed on unchanged as the "url" extra.
        assertEquals("http://www.example.org", web.getStringExtra("url"));
    }
}
