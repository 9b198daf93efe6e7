package com.garteria.app.entity;

/**
 * The app server's answer: the payload is in "Data".
 */
public class BaseResult<T> {
    private T Data;

    public T getData() {
        return Data;
    }
}
