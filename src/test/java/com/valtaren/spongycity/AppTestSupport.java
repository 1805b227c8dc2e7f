package com.valtaren.spongycity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtaren.spongycity.server.Servers;
import com.valtaren.spongycity.utils.MD5Util;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared steps of the app tests: the server replacements and waiting for HTTP callbacks on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void startServers() {
        Servers.start();
    }

    /**
     * Logs the user in at the API replacement and keeps the session as LoginActivity does, so that a test can
     * open a screen behind the login. Returns the answer's result (userId, sessionId, nickname, ...).
     */
    public static JsonObject loginAs(String mobile) throws Exception {
        startServers();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example:8788/SpongyCity/Api/login.do?content=json").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("mobile=" + mobile + "&password=" + MD5Util.md5("123456")).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject result = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("result");
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils sp = new PreferencesUtils(context);
        sp.putString("userId", result.get("userId").getAsString());
        sp.putString("sessionId", result.get("sessionId").getAsString());
        sp.putString("mobile", mobile);
        sp.putString("nickname", result.get("nickname").getAsString());
        sp.putString("icon", result.get("avatar").getAsString());
        sp.putBoolean("login", true);
        return result;
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
