// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client), which no registry serves:
// only its HttpMethod, the methods the code sends with.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
