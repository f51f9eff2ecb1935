package com.zalredor.plant.bean;

import java.util.List;

/**
 * A grocery order in the order list (queryGroceryOrder). status is a String code:
 * "1" awaiting payment, "2" awaiting ticket, "3" ticket issued, "4" completed, "5" closed, "11" paying.
 */
public class GroceryOrderBean {

    private String orderNo;
    private String status;
    private long preorderTime;
    private List<SubordersBean> suborders;

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public long getPreorderTime() {
        return preorderTime;
    }

    public List<SubordersBean> getSuborders() {
        return suborders;
    }

    /**
     * One line of the order.
     */
    public static class SubordersBean {

        private String title;
        private double amount;
        private int num;
        private String imgUrl;

        public String getTitle() {
            return title;
        }

        public double getAmount() {
            return amount;
        }

        public int getNum() {
            return num;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
