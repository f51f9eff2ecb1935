package com.zalredor.plant.bean;

/**
 * Wallet of the logged-in user (queryAccount). The amount that can be withdrawn is
 * balance minus frozenAmount.
 */
public class AccountInfoBean {

    private double balance;
    private double frozenAmount;

    public double getBalance() {
        return balance;
    }

    public double getFrozenAmount() {
        return frozenAmount;
    }
}
