package com.valtaren.spongycity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtaren.spongycity.server.Servers;

import java.util.function.BooleanSupplier;

/** Shared steps of the app tests: the server replacements and waiting for HTTP callbacks on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void startServers() {
        Servers.start();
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
