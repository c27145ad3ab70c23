package cn.draritro.commonsdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down to an auto-login with a stored login; the user may hurry it or cancel it.
 */
public class AutoLoginHelper {

    public interface Callback {
        void onAutoLogin();
    }

    /**
     * Main looper, so a countdown's callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;

    public AutoLoginHelper(final Callback callback) {
        task = new Runnable() {
            @Override
            public void run() {
                callback.onAutoLogin();
            }
        };
    }

    public void start(long delayMillis) {
        // Removed first, so repeated starts keep one pending countdown, timed from the last call.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }

    /** Logs in now instead of at the end of the countdown. */
    public void notifyAutoLogin() {
        handler.removeCallbacks(task);
        // Runs on the calling thread, not through the handler.
        task.run();
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
