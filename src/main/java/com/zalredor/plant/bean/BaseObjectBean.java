package com.zalredor.plant.bean;

/**
 * Envelope of every server response: success tells whether the server accepted the request; on a
 * refusal code and message say why. result is the payload and count the total number of records
 * where a list call reports one.
 */
public class BaseObjectBean<T> {

    public boolean success;
    public int code;
    public String message;
    public T result;
    public int count;
}
