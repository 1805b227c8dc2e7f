// Stand-in for the app's two back ends: starts the SpongyCity API (port 8788, with the websocket) and the ArcGIS Server REST stand-in (port 6080) in this JVM
package com.valtaren.spongycity.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds a GisServer and an ApiServer from JSON seed resources on the classpath, hands the
 * GisServer to the ApiServer, and starts both; after one successful call, start does nothing. png
 * makes a 16x16 PNG in a single RGB colour taken from the text's hash.
 */
public final class Servers {
    public static final int API_PORT = 8788, GIS_PORT = 6080;
    private static boolean started;

    private Servers() {
    }

    /** Starts both servers on daemon threads, once per JVM. */
    public static synchronized void start() {
        if (started) return;
        GisServer gis = new GisServer(seed("gis.json"), seed("areas.json"), seed("subjects.json"), seed("devices.json"));
        new ApiServer(seed("api.json"), seed("areas.json"), seed("subjects.json"), seed("devices.json"), gis).start(API_PORT);
        gis.start(GIS_PORT);
        started = true;
    }

    static JsonObject seed(String name) {
        try (InputStream in = Servers.class.getResourceAsStream("/com/valtaren/spongycity/server/" + name)) {
            if (in == null) throw new IllegalStateException("seed file missing on the classpath: " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 16x16 PNG of one colour taken from the hash of the text (placeholder picture). */
    static byte[] png(String text) {
        int rgb = text.hashCode() | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
