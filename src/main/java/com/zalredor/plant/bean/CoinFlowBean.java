/*
 * Read-only record of one coin movement: subject name, creation time as a long, and amount.
 */
package com.zalredor.plant.bean;

/**
 * One entry of the coin ledger (queryCoinFlow).
 */
public class CoinFlowBean {

    private String subjectName;
    private long gmtCreate;
    private double amount;

    public String getSubjectName() {
        return subjectName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public double getAmount() {
        return amount;
    }
}
