package com.zalredor.plant.bean;

/**
 * A user invited by the current user (queryInviteUser). status 1 = activated, 0 = pending.
 */
public class InviteUserBean {

    private String name;
    private int status;
    private int v;
    private int type;
    private long registTime;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getV() {
        return v;
    }

    public int getType() {
        return type;
    }

    public long getRegistTime() {
        return registTime;
    }
}
