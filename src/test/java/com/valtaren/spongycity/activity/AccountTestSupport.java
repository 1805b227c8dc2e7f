package com.valtaren.spongycity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valtaren.spongycity.AppTestSupport;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps of the account screen tests; frames only come as the clock moves, so the endless loading spinner ends. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static void start() {
        ShadowChoreographer.setPaused(true);
        AppTestSupport.startServers();
    }

    static void await(BooleanSupplier condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static Intent awaitStarted(Activity a) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent submit(Activity a, int phoneId, String phone, int passwordId, String password, int buttonId) {
        ((EditText) a.findViewById(phoneId)).setText(phone);
        ((EditText) a.findViewById(passwordId)).setText(password);
        a.findViewById(buttonId).performClick();
        return awaitStarted(a);
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
    }

    /** Posts an API call with the session straight to the server; returns the answer's code. */
    static String call(String name, String sessionId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8788/SpongyCity/Api/" + name + ".do?content=json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("sessionId=" + sessionId).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
    }
}
