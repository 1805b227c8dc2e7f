/*
 * Drives AddParticlePoiActivity from photo to stored point on a route. A new route is made at the
 * API replacement, and its id goes to the screen with a position. The camera shot and the crop are
 * answered by hand. A first save is made with the network down and must leave the screen open; a
 * second save after a pause must finish it. The point is then read back through getPoi.
 * MediaScanner answers the media store calls the camera path makes, and it must be registered
 * before the photo button is pressed.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.api;
import static com.valtaren.spongycity.AppTestSupport.crop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddParticlePoiActivityTest {

    @Test
    public void storesACameraPoiAtTheTrackPositionOnItsRoute() throws Exception {
        AppTestSupport.loginAs("13800000001");
        // The "result" of addRoute is the new route's id, which is later used to filter getPoi
        // down to this route.
        String routeid = api("addRoute", "uploadflag", "-1").get("result").getAsString();
        AddParticlePoiActivity act = Robolectric.buildActivity(AddParticlePoiActivity.class,
                new Intent().putExtra("x", 108.36).putExtra("y", 22.81).putExtra("routeid", routeid)).setup().get();
        // Registered under MediaStore.AUTHORITY so that the screen's media store calls reach
        // MediaScanner.call instead of finding no provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        act.findViewById(R.id.add_photo).performClick();
        AppTestSupport.clickInDialog(R.id.paizhao);
        ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera answers with an empty Intent, so the screen must go on from what it prepared
        // before the shot; crop then supplies the 20x20 bitmap.
        shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        crop(act);
        ((EditText) act.findViewById(R.id.poi_name)).setText("检查井");
        ((EditText) act.findViewById(R.id.poi_text)).setText("井盖破损");
        // The default ProxySelector now points at an unresolved host, so the upload cannot
        // connect; the wait ends on the screen's network toast, and the screen must still be open.
        AppTestSupport.offline(() -> act.findViewById(R.id.poi_enter).performClick(), () -> "网络不好哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        // A press within a second of the last is ignored, so the test waits before the online
        // retry.
        Thread.sleep(1000);
        act.findViewById(R.id.poi_enter).performClick();
        waitUntil(act::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The route was created in this test and the offline save failed, so the first entry is
        // the point just saved.
        JsonObject poi = api("getPoi", "routeid", routeid).getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("检查井", poi.get("address").getAsString());
        // 108.36 is the x extra given at start, so the position must be stored as passed.
        assertEquals(108.36, poi.get("x").getAsDouble(), 1e-9);
        // An http address in images shows that the cropped picture was uploaded, not kept as a
        // local path.
        assertTrue(poi.get("images").getAsString().startsWith("http://"));
    }

    /** The device's media store as far as a camera intent with a file address needs it: the scanned file keeps its address. */
    public static class MediaScanner extends ContentProvider {
        /**
         * arg is taken as a file path and returned as a file Uri under EXTRA_STREAM; the method
         * and extras are not looked at.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Queries, inserts, updates and deletes do nothing, answering null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
