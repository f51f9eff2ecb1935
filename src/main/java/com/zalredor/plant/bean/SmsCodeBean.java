package com.zalredor.plant.bean;

/**
 * Result of sendSmsCode: the sms id to send back with the code.
 */
public class SmsCodeBean {

    private String id;
    private String verifyCode;

    public String getId() {
        return id;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
