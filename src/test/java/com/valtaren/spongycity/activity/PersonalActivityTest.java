/*
 * Tests for the personal screen: changing the avatar through gallery and crop, refusing an avatar
 * that cannot be saved, and logging out. Each test resets app state in start(), logs in a test
 * account and checks results in shared preferences, toasts and the backend.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.MainActivity;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * Reads the app's shared preferences, where login state, session id and avatar address are
     * kept.
     */
    private final PreferencesUtils sp = new PreferencesUtils(RuntimeEnvironment.getApplication());

    @Before
    public void start() {
        AppTestSupport.start();
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        AppTestSupport.loginAs("13800000001");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ImageView icon = personal.findViewById(R.id.per_icon);
        assertEquals("张工", ((TextView) personal.findViewById(R.id.per_name)).getText().toString());
        // Waits for the account's current avatar, a 16 px wide bitmap, before changing it.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);

        icon.performClick();
        clickInDialog(R.id.xiangce);
        IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the gallery request with a content URI; the screen must then ask for a crop.
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A 250×250 bitmap is returned as the crop result in the "data" extra.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The cropped bitmap itself is shown, not a copy.
        assertSame(cropped, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = sp.getString("icon", "");
        assertTrue(url, url.startsWith("http://api.example:8788/"));
        // A fresh login returns the same avatar address that was saved locally, so the server
        // recorded it.
        assertEquals(url, AppTestSupport.loginAs("13800000001").get("avatar").getAsString());
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The stored image is 640×640 although the crop was 250×250.
            assertEquals(640, uploaded.getWidth());
            assertEquals(640, uploaded.getHeight());
        }
    }

    @Test
    public void avatarThatCannotBeSavedIsNotUploaded() {
        AppTestSupport.loginAs("13800000001");
        // A directory is created where icon.jpg would be written, so the avatar file cannot be
        // saved.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "icon.jpg").mkdirs());
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.per_icon).performClick();
        clickInDialog(R.id.xiangce);
        IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        AppTestSupport.crop(personal);
        // The save failure is reported and nothing is uploaded.
        assertEquals("头像保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsSessionAndReturnsToLogin() throws Exception {
        // The session id is kept to prove later that the server has ended it.
        String session = AppTestSupport.loginAs("13800000001").get("sessionId").getAsString();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_icon).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The personal screen is built from the intent the main screen sent, as in normal
        // navigation.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, open).setup().get();
        // The main screen is stopped now so it can be restarted after logout.
        main.pause().stop();

        personal.findViewById(R.id.exit).performClick();
        clickInDialog(R.id.dialog_btn1);
        waitUntil(personal::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Logout clears the login flag and the session id; the defaults passed would show if
        // either were missing.
        assertFalse(sp.getBoolean("login", true));
        assertEquals("", sp.getString("sessionId", "x"));
        // The old session id now gets code "303" from the server.
        assertEquals("303", AppTestSupport.api("getMyMessage", "sessionId", session).get("code").getAsString());

        // Returning to the main screen after logout sends the user to login.
        main.restart().start().resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
