// Stand-in for the xUtils class HttpRequest: only its HttpMethod enum
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { POST }
}
