package com.zalredor.plant.http;

import com.zalredor.plant.bean.BaseObjectBean;

/**
 * Turns a refused server response into an exception, so a refusal travels the same error path as
 * a network failure and ends the stream without a completion.
 */
public class CommonHandleResponse {

    /**
     * Throws a ResponseException carrying the envelope's code and message when the server refused
     * the request; returns the payload otherwise.
     */
    public static <T> T handle(BaseObjectBean<T> bean) {
        if (!bean.success) {
            throw new ResponseException(bean.code, bean.message);
        }
        return bean.result;
    }

    /**
     * A refusal by the server: code is its code and msg its message.
     */
    public static class ResponseException extends RuntimeException {

        public int code;
        public String msg;

        public ResponseException(int code, String msg) {
            super("code:" + code + ", msg:" + msg);
            this.code = code;
            this.msg = msg;
        }
    }
}
