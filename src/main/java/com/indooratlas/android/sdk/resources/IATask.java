package com.indooratlas.android.sdk.resources;

/**
 * A fetch started by IAResourceManager. Once done it holds either the result or the error.
 *
 * @param <R> the fetched resource
 */
public abstract class IATask<R> {

    public abstract boolean isDone();

    /**
     * Null until done, and when the fetch failed.
     */
    public abstract R getResult();

    /**
     * Null unless the fetch failed.
     */
    public abstract Throwable getError();

    public abstract void cancel();
}
