package com.zalredor.plant.bean;

/**
 * One ledger entry of the wallet (queryCapitalFlow); a negative amount is an outgoing entry.
 */
public class CapitalFlowBean {

    private double amount;
    private String subjectName;
    private long gmtCreate;

    public double getAmount() {
        return amount;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }
}
