/*
 * Tests the message screen for a logged-in user. It checks the list count and the first row, then
 * builds the detail screen from the intent a row click starts and matches title, content and time.
 * The second test ends the session through the logout API first, so the screen's own request
 * fails. Confirming the resulting dialog must open the login screen and clear the stored session.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.started;
import static com.valtaren.spongycity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void start() {
        AppTestSupport.start();
    }

    @Test
    public void messageListOpensDetail() throws Exception {
        AppTestSupport.loginAs("13800000001");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.list_meag);
        waitUntil(() -> list.getAdapter() != null);
        // Three messages are expected for this user.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("轨迹审核", text(row, R.id.mm_tittle));
        assertEquals(View.GONE, messages.findViewById(R.id.meag_zhenduan).getVisibility());

        // The detached row from getView is passed as the clicked view; the activity is expected to
        // start the detail screen for position 0.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        MessageDataActivity detail = Robolectric.buildActivity(MessageDataActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("轨迹审核", text(screen, R.id.md_tittle));
        assertEquals("您上传的巡查轨迹已通过审核。", text(screen, R.id.md_neirong));
        // Time is compared with the row's text instead of a fixed string, so both screens must
        // format it the same way.
        assertEquals(text(row, R.id.mm_time), text(screen, R.id.md_time));
    }

    @Test
    public void endedSessionAsksToLogInAgain() throws Exception {
        String session = AppTestSupport.loginAs("13800000001").get("sessionId").getAsString();
        // Code "200" confirms the logout was accepted before the screen opens, so its first
        // request uses an ended session.
        assertEquals("200", AppTestSupport.api("logout", "sessionId", session).get("code").getAsString());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button must both start the login screen and finish the message screen.
        assertEquals(LoginActivity.class.getName(), started(messages).getComponent().getClassName());
        assertTrue(messages.isFinishing());
        PreferencesUtils sp = new PreferencesUtils(RuntimeEnvironment.getApplication());
        // The defaults are the opposite of the expected values, so these pass only if false and an
        // empty string were actually written, not merely left missing.
        assertFalse(sp.getBoolean("login", true));
        assertEquals("", sp.getString("sessionId", "x"));
    }
}
