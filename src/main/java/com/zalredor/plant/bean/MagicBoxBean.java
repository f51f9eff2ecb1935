package com.zalredor.plant.bean;

import java.util.List;

/**
 * A claimable coupon template (queryCoupon). type 1 is for VIP users only; v lists the user
 * levels allowed to claim it; draw tells whether this user has claimed it already.
 */
public class MagicBoxBean {

    private String id;
    private String name;
    private double discount;
    private double maxDeduct;
    private long validTime;
    private long expireTime;
    private int type;
    private List<Integer> v;
    private boolean draw;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getDiscount() {
        return discount;
    }

    public double getMaxDeduct() {
        return maxDeduct;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getV() {
        return v;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }
}
