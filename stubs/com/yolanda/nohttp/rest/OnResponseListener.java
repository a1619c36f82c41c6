/* Stand-in for the NoHttp library (com.yolanda.nohttp.rest.OnResponseListener): the callbacks of a
 * queued request, all called on the main thread; "what" is the number given to RequestQueue.add. */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    /** A non-2xx status or an I/O error. */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
