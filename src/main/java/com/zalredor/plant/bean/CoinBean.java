package com.zalredor.plant.bean;

/**
 * Coin wallet of the user (queryCoin). Amounts are coins, not yuan.
 */
public class CoinBean {

    private double balance;
    private double monthAccumulate;
    private double lastMonthAccumulate;

    public double getBalance() {
        return balance;
    }

    public double getMonthAccumulate() {
        return monthAccumulate;
    }

    public double getLastMonthAccumulate() {
        return lastMonthAccumulate;
    }
}
