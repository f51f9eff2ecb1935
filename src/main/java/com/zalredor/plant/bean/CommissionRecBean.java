package com.zalredor.plant.bean;

/**
 * One commission line from an invited user's order (queryCommissionRecord).
 * status: 0 or below pending, 1 settled, 2 invalid.
 */
public class CommissionRecBean {

    private String invitedName;
    private long preorderTime;
    private double commission;
    private int status;

    public String getInvitedName() {
        return invitedName;
    }

    public long getPreorderTime() {
        return preorderTime;
    }

    public double getCommission() {
        return commission;
    }

    public int getStatus() {
        return status;
    }
}
