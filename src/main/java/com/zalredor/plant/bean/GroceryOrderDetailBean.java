/*
 * Read-only detail of one grocery order: its number, status code with display text, amount and
 * order time, plus one nested SubordersBean per line. Those lines carry the voucher fields that
 * the order list's lines lack.
 */
package com.zalredor.plant.bean;

import java.util.List;

/**
 * Detail of one grocery order (queryOrderInfo). status uses the codes of GroceryOrderBean.
 */
public class GroceryOrderDetailBean {

    private String orderNo;
    private String status;
    /**
     * Display text for the order's state; status holds the matching String code.
     */
    private String statusDesc;
    private double amount;
    private long preorderTime;
    /**
     * Element type is the nested SubordersBean here, not GroceryOrderBean.SubordersBean, because
     * detail lines also hold ticket, ticketUrl and illustrate.
     */
    private List<SubordersBean> suborders;

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public double getAmount() {
        return amount;
    }

    public long getPreorderTime() {
        return preorderTime;
    }

    public List<SubordersBean> getSuborders() {
        return suborders;
    }

    /**
     * One line of the order with its voucher: ticket code, QR image url and HTML usage notes.
     */
    public static class SubordersBean {

        private String imgUrl;
        private String title;
        private int num;
        private double amount;
        private String ticket;
        private String ticketUrl;
        private String illustrate;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getNum() {
            return num;
        }

        public double getAmount() {
            return amount;
        }

        public String getTicket() {
            return ticket;
        }

        public String getTicketUrl() {
            return ticketUrl;
        }

        public String getIllustrate() {
            return illustrate;
        }
    }
}
