// Stand-in for the xUtils class HttpException: failure of a request (unreachable server or HTTP error status)
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
