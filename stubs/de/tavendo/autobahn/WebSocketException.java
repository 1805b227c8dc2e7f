// Stand-in for the Autobahn Android class WebSocketException: a websocket address that cannot be used
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
