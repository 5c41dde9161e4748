/* Stand-in for the data-source library's listener: a request's result, or its error. */
package com.ezviz.ezdatasource;

public interface AsyncListener<T, E> {
    void onResult(T result, From from);

    void onError(E error);
}
