/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.task;

public abstract class TaskCallback {
    protected abstract void run();

    protected abstract void onError(Throwable e);

    protected abstract void onFinish();
}
