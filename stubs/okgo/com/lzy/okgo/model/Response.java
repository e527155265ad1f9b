// Small replacement for OkGo (not the real library): the answer handed to a callback.
package com.lzy.okgo.model;

public class Response<T> {
    private final T mBody;
    private final Throwable mException;

    public Response(T body, Throwable exception) {
        mBody = body;
        mException = exception;
    }

    /** The converted body; on an HTTP error the error body, on a network failure null. */
    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }
}
