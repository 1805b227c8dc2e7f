/*
 * Covers the login flow against test servers started before each test. A good login stores the
 * session in preferences and opens the main screen. A first login goes through NickNameActivity,
 * which sets the nickname and then completes the login. Missing fields and a wrong password
 * produce toast messages. submit fills two text fields, clicks a button and returns the intent the
 * click started, so it serves both the login and the nickname screens.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Reads the app preferences the activities write, so tests can check the stored session
     * values.
     */
    private final PreferencesUtils sp = new PreferencesUtils(RuntimeEnvironment.getApplication());

    private static Intent submit(Activity a, int phoneId, String phone, int passwordId, String password, int buttonId) {
        ((EditText) a.findViewById(phoneId)).setText(phone);
        ((EditText) a.findViewById(passwordId)).setText(password);
        a.findViewById(buttonId).performClick();
        return started(a);
    }

    @Before
    public void servers() {
        // Servers must be running before any activity is built, since login sends its request on
        // click.
        AppTestSupport.start();
    }

    @Test
    public void loginKeepsSessionAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = submit(login, R.id.login_phone, "13800000001", R.id.login_password, "123456", R.id.login_btn);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A good login sets the login flag and stores user id, mobile and nickname from the
        // server's reply.
        assertTrue(sp.getBoolean("login", false));
        assertEquals("1", sp.getString("userId", ""));
        assertEquals("13800000001", sp.getString("mobile", ""));
        assertEquals("张工", sp.getString("nickname", ""));
        // The session id is only checked as non-empty, since the server generates it.
        assertFalse(sp.getString("sessionId", "").isEmpty());
    }

    @Test
    public void firstLoginSetsNicknameThenOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = submit(login, R.id.login_phone, "13800000002", R.id.login_password, "123456", R.id.login_btn);
        assertEquals(NickNameActivity.class.getName(), next.getComponent().getClassName());
        // The user id travels as an extra to the nickname screen, and the login flag stays false
        // until that screen completes.
        assertEquals("2", next.getStringExtra("userId"));
        assertFalse(sp.getBoolean("login", false));

        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, next).setup().get();
        // The nickname screen reuses submit with its own ids: nickname field, password field and
        // confirm button.
        next = submit(nick, R.id.nn_nickname, "李工", R.id.nn_password, "123456", R.id.nn_jryy);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sp.getBoolean("login", false));
        assertEquals("李工", sp.getString("nickname", ""));
        // Logging in again through the API shows the new nickname was saved on the server, not
        // only in preferences.
        assertEquals("李工", AppTestSupport.loginAs("13800000002").get("nickname").getAsString());
    }

    @Test
    public void refusedLoginShowsReason() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        // An empty phone is refused with a toast before any request is sent.
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password does reach the server, and its reply arrives asynchronously as a toast,
        // hence the wait.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // After a refusal the screen stays open and no login flag is stored.
        assertFalse(sp.getBoolean("login", false));
    }
}
