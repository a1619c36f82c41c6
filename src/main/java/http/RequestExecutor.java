/*
 * Queues a NoHttp string request and forwards its outcome to an HttpCallback: success passes the
 * Response itself, failure a new IOException, and the finish event is forwarded as onFinish.
 */
package http;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;

/**
 * 把请求放入共用的 NoHttp 请求队列，结果交给 HttpCallback
 */
public class RequestExecutor {

    /**
     * Created on the first execute and shared by all later calls.
     */
    private static RequestQueue requestQueue;

    public static void execute(Context context, Request<String> request, final HttpCallback callback) {
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue();
        }
        // Every request is added with what 0, so each one gets its own listener instead of being
        // told apart by that number.
        requestQueue.add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                callback.onFail(new IOException("request failed"));
            }

            @Override
            public void onFinish(int what) {
                callback.onFinish();
            }
        });
    }
}
