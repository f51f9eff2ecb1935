package com.zalredor.plant.bean;

/**
 * Result of login and regist. isNew is 1 on a first registration.
 */
public class LoginBean {

    private String id;
    private String token;
    private String phone;
    private int isNew;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsNew() {
        return isNew;
    }
}
