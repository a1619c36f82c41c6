/* Stand-in for the NoHttp library (com.yolanda.nohttp.rest.SimpleResponseListener): an
 * OnResponseListener whose callbacks do nothing until overridden. */
package com.yolanda.nohttp.rest;

public abstract class SimpleResponseListener<T> implements OnResponseListener<T> {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
    }

    @Override
    public void onFailed(int what, Response<T> response) {
    }

    @Override
    public void onFinish(int what) {
    }
}
