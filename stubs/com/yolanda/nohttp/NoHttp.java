/* Stand-in for the NoHttp library (com.yolanda.nohttp): builds string requests and request queues.
 * Needs no initialize() call; the queue does real HTTP with HttpURLConnection. */
package com.yolanda.nohttp;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /** A request whose response body is read as a String (charset from the Content-Type, else UTF-8). */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(String body) {
                return body;
            }
        };
    }
}
