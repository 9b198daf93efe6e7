package com.garteria.app.http;

/**
 * The answer of an HttpClient request, on the main thread. T is the type the JSON answer is read
 * into (String: the body as it is).
 */
public abstract class HttpCallBack<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(String message, int code);
}
