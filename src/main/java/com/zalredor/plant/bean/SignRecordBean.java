package com.zalredor.plant.bean;

/**
 * One sign-in record (querySignRecord); signDate is "yyyyMMdd".
 */
public class SignRecordBean {

    private String signDate;

    public String getSignDate() {
        return signDate;
    }
}
