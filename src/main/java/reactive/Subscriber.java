package reactive;

/**
 * 订阅者：接收 Observable 发出的数据、错误和结束通知
 */
public abstract class Subscriber<T> {

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    /** 数据发送完毕 */
    public void onCompleted() {
    }

    /** 同 onCompleted */
    public void onComplete() {
        onCompleted();
    }
}
