// Stand-in for the ArcGIS Runtime SDK class RequestDispatcher: sends a core request over HTTP (JDK HttpURLConnection)
package com.esri.arcgisruntime.internal.request;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.concurrent.CoreTaskFuture;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.CoreTask;
import com.esri.arcgisruntime.io.RemoteResource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class RequestDispatcher {
    /** Answers the response body as a String; flag is not used by the stand-in. */
    public static ListenableFuture<?> dispatch(CoreRequest request, RemoteResource resource, String url,
            Map<String, Object> parameters, boolean flag, boolean post) {
        return new CoreTaskFuture<String>(new CoreTask(() -> CoreElement.fromString(send(url, parameters, post)))) {
            @Override
            protected String convertResult(CoreElement element) {
                return element.getString();
            }
        };
    }

    private static String send(String url, Map<String, Object> parameters, boolean post) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : parameters.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        boolean inUrl = !post && query.length() > 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(inUrl ? url + "?" + query : url).openConnection();
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
