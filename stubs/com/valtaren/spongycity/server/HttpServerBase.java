// Stand-in for the web container of the app's servers: a small HTTP/1.1 server (one thread per connection, Connection: close) with query, form and multipart parsing
package com.valtaren.spongycity.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a minimal HTTP server. start binds a listening socket and accepts connections on a daemon
 * thread, and gives each connection its own daemon thread. That thread reads the request line and
 * headers and puts query and body parameters, form-encoded or multipart, into a Request for the
 * subclass's handle. The returned Response is written with a Content-Length, and the socket is
 * then closed. A null response leaves the socket to the handler, a RuntimeException from handle
 * becomes a 500 carrying the exception text, and an IOException just closes the socket.
 */
abstract class HttpServerBase {

    static final class Request {
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        Socket socket;
        InputStream in;
        OutputStream out;

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response text(int status, String type, String body) {
            return new Response(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers the request; null when the handler took the connection over (websocket). */
    abstract Response handle(Request req) throws IOException;

    void start(int port) {
        try {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(InetAddress.getByName("api.example"), port), 50);
            daemon(getClass().getSimpleName() + "-" + port, () -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        daemon(getClass().getSimpleName() + "-conn", () -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try {
            Request req = new Request();
            req.socket = s;
            req.in = s.getInputStream();
            req.out = s.getOutputStream();
            String line = readLine(req.in);
            if (line == null || line.isEmpty()) {
                s.close();
                return;
            }
            String[] parts = line.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            for (String h; (h = readLine(req.in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) req.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            int q = target.indexOf('?');
            req.path = decode(q < 0 ? target : target.substring(0, q), false);
            if (q >= 0) parseForm(target.substring(q + 1), req.params);
            int len = Integer.parseInt(req.headers.getOrDefault("content-length", "0"));
            if (len > 0) {
                byte[] body = req.in.readNBytes(len);
                String type = req.headers.getOrDefault("content-type", "");
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), req.params);
                }
            }
            Response res;
            try {
                res = handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = Response.text(500, "text/plain", String.valueOf(e));
            }
            if (res == null) return;
            OutputStream out = req.out;
            out.write(("HTTP/1.1 " + res.status + (res.status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(res.body);
            out.flush();
            s.close();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            into.put(decode(e < 0 ? pair : pair.substring(0, e), true), e < 0 ? "" : decode(pair.substring(e + 1), true));
        }
    }

    /** Percent-decoding as UTF-8; a '%' not followed by two hex digits stays as it is. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            if (c == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                b.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                b.write(c == '+' && plusIsSpace ? ' ' : c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                req.files.put(name, data);
                req.fileNames.put(name, file);
            } else {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
