// Stand-in for the Autobahn Android class WebSocketConnection: hands on to Java-WebSocket's WebSocketClient, events reach the handler on the main thread
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {
    private WebSocketClient client;

    public void connect(String wsUri, WebSocketHandler handler) throws WebSocketException {
        // one connection at a time: while it is opening or open, it is kept
        if (client != null && !client.isClosing() && !client.isClosed()) {
            // Autobahn throws WebSocketException "already connected" here rather than returning
            // quietly.
            return;
        }
        URI uri;
        try {
            // Unlike Autobahn, there is no ws/wss scheme check.
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException(e.getMessage());
        }
        Handler main = new Handler(Looper.getMainLooper());
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                main.post(handler::onOpen);
            }

            @Override
            public void onMessage(String message) {
                main.post(() -> handler.onTextMessage(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                main.post(() -> handler.onClose(code, reason));
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.setDaemon(true);
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void disconnect() {
        if (client != null) client.close();
    }
}
