package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.activity.TrackSupport.api;
import static com.valtaren.spongycity.activity.TrackSupport.crop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddParticlePoiActivityTest {

    @Test
    public void storesACameraPoiAtTheTrackPositionOnItsRoute() throws Exception {
        TrackSupport.login("13800000001");
        String routeid = api("addRoute", "uploadflag", "-1").get("result").getAsString();
        AddParticlePoiActivity act = Robolectric.buildActivity(AddParticlePoiActivity.class,
                new Intent().putExtra("x", 108.36).putExtra("y", 22.81).putExtra("routeid", routeid)).setup().get();
        Robolectric.setupContentProvider(TrackSupport.MediaScanner.class, MediaStore.AUTHORITY);
        act.findViewById(R.id.add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paizhao).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        crop(act);
        ((EditText) act.findViewById(R.id.poi_name)).setText("检查井");
        ((EditText) act.findViewById(R.id.poi_text)).setText("井盖破损");
        act.findViewById(R.id.poi_enter).performClick();
        waitUntil(act::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject poi = api("getPoi", "routeid", routeid).getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("检查井", poi.get("address").getAsString());
        assertEquals(108.36, poi.get("x").getAsDouble(), 1e-9);
        assertTrue(poi.get("images").getAsString().startsWith("http://"));
    }
}
