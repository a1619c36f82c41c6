package androidscheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程
 */
public class AndroidSchedulerProvider {

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /** 把工作交给主线程（主 Looper）执行 */
    public static Executor mainThread() {
        return MAIN_THREAD;
    }
}
