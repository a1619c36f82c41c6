/* Stand-in for the NoHttp library (com.yolanda.nohttp.rest.RequestQueue): runs each added request
 * with HttpURLConnection on one of three worker threads and calls its listener on the main looper:
 * onStart, then onSucceed (2xx) or onFailed (other status, I/O error), then onFinish. */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RequestQueue");
            t.setDaemon(true);
            return t;
        }
    });
    /** Raised by cancelAll; a request added under an older value delivers nothing more. */
    private volatile int generation;

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final int gen = generation;
        deliver(gen, new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                T result = null;
                boolean ok;
                try {
                    result = request.parse(fetch(request));
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean succeeded = ok;
                final Response<T> response = new Response<>(result);
                deliver(gen, new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /** Drops every request added so far: those not yet run are skipped, and none calls back again. */
    public void cancelAll() {
        generation++;
    }

    /** Cancels everything and ends the worker threads; the queue takes no more requests. */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    private void deliver(final int gen, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    callback.run();
                }
            }
        });
    }

    private static String fetch(Request<?> request) throws IOException {
        String params = request.encodedParams();
        boolean post = request.method == RequestMethod.POST;
        String url = request.url;
        if (!post && params.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.method.name());
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return new String(body.toByteArray(), charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static String charsetOf(String contentType) {
        int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return i < 0 ? "UTF-8" : contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
    }
}
