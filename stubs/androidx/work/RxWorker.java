// Stand-in for androidx.work.RxWorker (work-rxjava2): the only served version (2.11.2) needs a
// work-runtime far newer than the 2.7.1 that links here. A worker whose work is an RxJava Single:
// startWork subscribes createWork() on the worker's background executor and completes its future
// with the Single's result; a stopped worker disposes of it.
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {
  private volatile Disposable disposable;

  public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
    super(appContext, workerParams);
  }

  @NonNull
  public abstract Single<Result> createWork();

  @NonNull
  @Override
  public ListenableFuture<Result> startWork() {
    SettableFuture<Result> future = SettableFuture.create();
    disposable = createWork()
        .subscribeOn(Schedulers.from(getBackgroundExecutor()))
        .subscribe(future::set, future::setException);
    return future;
  }

  @Override
  public void onStopped() {
    Disposable running = disposable;
    if (running != null) {
      running.dispose();
    }
  }
}
