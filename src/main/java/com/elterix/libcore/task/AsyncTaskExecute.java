/*
 * Runs backgroundExecute off the main thread and hands its result to callBack on the main thread.
 * All subclasses share one static single-thread executor, so tasks from every instance run one at
 * a time, in the order submitted.
 */
package com.elterix.libcore.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务: backgroundExecute在后台线程执行, callBack在主线程回调结果
 */
public abstract class AsyncTaskExecute<Params, Result> {
    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public abstract Result backgroundExecute(Params... params);

    public abstract void callBack(Result result);

    @SafeVarargs
    public final void execute(final Params... params) {
        // The handler is bound to the main looper, so callBack runs on the main thread even when
        // execute is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the runnable ends and callBack is never posted.
                final Result result = backgroundExecute(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack(result);
                    }
                });
            }
        });
    }
}
