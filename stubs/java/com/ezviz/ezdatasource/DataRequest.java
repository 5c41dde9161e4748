/*
 * Stand-in for the data-source library's request: asyncRemote runs remote() off the main thread
 * and hands its result, or the exception it throws, to the listener on the main thread.
 */
package com.ezviz.ezdatasource;

import android.os.Handler;
import android.os.Looper;

public abstract class DataRequest<T, E extends Exception> {
    protected abstract T remote() throws E;

    @SuppressWarnings("unchecked")
    public void asyncRemote(final AsyncListener<T, E> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = remote();
                main.post(() -> listener.onResult(result, From.REMOTE));
            } catch (Exception e) {
                main.post(() -> listener.onError((E) e));
            }
        }).start();
    }
}
