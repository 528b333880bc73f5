/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay; a throw goes to onError, then onFinish.
 */
public class TaskRunner {
    public static void execute(TaskCallback callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                callback.run();
            } catch (RuntimeException e) {
                callback.onError(e);
            }
            callback.onFinish();
        }, delayMillis);
    }
}
