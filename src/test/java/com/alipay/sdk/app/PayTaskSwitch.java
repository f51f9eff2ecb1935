package com.alipay.sdk.app;

/** Lets a test make the payment stand-in answer paid (and set it back to unpaid). */
public final class PayTaskSwitch {

    private PayTaskSwitch() {
    }

    public static void setPaid(boolean paid) {
        PayTask.paidForTests = paid;
    }
}
