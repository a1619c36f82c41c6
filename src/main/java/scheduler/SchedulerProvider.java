package scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台线程
 */
public class SchedulerProvider {

    private static final Executor IO = Executors.newCachedThreadPool();

    /** 用于数据库、网络等耗时工作的后台线程 */
    public static Executor io() {
        return IO;
    }
}
