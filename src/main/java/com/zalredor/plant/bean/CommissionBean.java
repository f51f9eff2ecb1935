package com.zalredor.plant.bean;

/**
 * Commission totals of the user (queryCommission). rate is a fraction; accumulated is
 * settled plus unsettled.
 */
public class CommissionBean {

    private double rate;
    private double settledAmount;
    private double unsettleAmount;
    private double accumulateAmount;

    public double getRate() {
        return rate;
    }

    public double getSettledAmount() {
        return settledAmount;
    }

    public double getUnsettleAmount() {
        return unsettleAmount;
    }

    public double getAccumulateAmount() {
        return accumulateAmount;
    }
}
