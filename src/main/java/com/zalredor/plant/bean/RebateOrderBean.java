package com.zalredor.plant.bean;

/**
 * A Taobao order bound to the user (queryRebateOrder). status: 1-2 paid, 3 invalid, 4 settled.
 * The order details come under the key "ext".
 */
public class RebateOrderBean {

    private double rebate;
    private double actualAmount;
    private int status;
    private DataBean ext;

    public double getRebate() {
        return rebate;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public int getStatus() {
        return status;
    }

    public DataBean getExt() {
        return ext;
    }

    /**
     * The Taobao side of the order; orderType "淘宝" is Taobao, anything else Tmall.
     */
    public static class DataBean {

        private String tradeId;
        private String itemTitle;
        private String sellerShopTitle;
        private String orderType;
        private long createTime;
        private String pictUrl;

        public String getTradeId() {
            return tradeId;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getSellerShopTitle() {
            return sellerShopTitle;
        }

        public String getOrderType() {
            return orderType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getPictUrl() {
            return pictUrl;
        }
    }
}
