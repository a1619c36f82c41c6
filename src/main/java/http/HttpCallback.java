package http;

/**
 * 请求回调：成功时 onSuccess 收到 Response，失败时 onFail，之后都会调用 onFinish（均在主线程）
 */
public abstract class HttpCallback {

    public abstract void onSuccess(Object object);

    public void onFail(Throwable e) {
        e.printStackTrace();
    }

    public void onFinish() {
    }
}
