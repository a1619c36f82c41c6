package reactive;

import function.ListConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 简单的数据流：create/combine 产生数据，subscribeOn/observeOn 指定线程，doOnNext 附加处理，
 * subscribe 开始执行
 */
public class Observable<T> {

    /** 被订阅时调用，向订阅者发送数据 */
    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    private static final Executor CURRENT_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final OnSubscribe<T> onSubscribe;

    private Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<T>(onSubscribe);
    }

    /** 把两个列表合成一个（先 first 后 second），一次发出 */
    public static <T> Observable<List<T>> combine(final List<T> first, final List<T> second) {
        return create(new OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                List<T> all = new ArrayList<T>(first);
                all.addAll(second);
                subscriber.onNext(all);
                subscriber.onComplete();
            }
        });
    }

    /** 在 executor 的线程上订阅（产生数据） */
    public Observable<T> subscribeOn(final Executor executor) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        source.subscribe(subscriber);
                    }
                });
            }
        });
    }

    /** 之后的处理和订阅者回调在 executor 的线程上进行 */
    public Observable<T> observeOn(Executor executor) {
        return forward(executor, null);
    }

    /** 每个数据先交给 action，再交给订阅者 */
    public Observable<T> doOnNext(ListConsumer<? super T> action) {
        return forward(CURRENT_THREAD, action);
    }

    public void subscribe(Subscriber<? super T> subscriber) {
        try {
            onSubscribe.call(subscriber);
        } catch (RuntimeException e) {
            subscriber.onError(e);
        }
    }

    private Observable<T> forward(final Executor executor, final ListConsumer<? super T> action) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> target) {
                source.subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(final T t) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (action != null) {
                                        action.accept(t);
                                    }
                                } catch (RuntimeException e) {
                                    target.onError(e);
                                    return;
                                }
                                target.onNext(t);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                target.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                target.onComplete();
                            }
                        });
                    }
                });
            }
        });
    }
}
