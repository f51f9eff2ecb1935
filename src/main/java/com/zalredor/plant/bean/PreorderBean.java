/*
 * Read-only result of creating an order before payment: its orderNo is the value that
 * IGroceryPayActContract's orderPay then takes.
 */
package com.zalredor.plant.bean;

/**
 * Result of preorder. timeoutExpress is in minutes.
 */
public class PreorderBean {

    private String orderNo;
    private double amount;
    private int timeoutExpress;

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public int getTimeoutExpress() {
        return timeoutExpress;
    }
}
