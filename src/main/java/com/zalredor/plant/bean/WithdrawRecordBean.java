package com.zalredor.plant.bean;

/**
 * One withdrawal (queryWithdrawRecord). status: 1 submitted, 2 paid out, 3 failed (reason says why).
 * Times are epoch milliseconds.
 */
public class WithdrawRecordBean {

    public double amount;
    public int status;
    public long applyTime;
    public long confirmTime;
    public String reason;
    public String withdrawNo;
}
