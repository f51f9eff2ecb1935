/*
 * Read-only holder for one curated goods item that several list queries share; every field is read
 * through a getter and none has a setter. Its nested ConvertUrlBean has the same url and pid pair
 * as TkConvertBean.
 */
package com.zalredor.plant.bean;

/**
 * Curated goods (querySelectedGoods, queryHotGoods, queryDayPreferential, queryTbkGoodsForNewUser,
 * queryMemRebateGoods). userType 1 is Tmall; preprice1 is the ordinary rebate, preprice2 the VIP rebate.
 */
public class SelGoodsBean {

    private String numIid;
    private String itemUrl;
    private String title;
    private String pictUrl;
    private String nick;
    /**
     * zkFinalPrice and couponAmount are separate doubles, and no price after the coupon is stored
     * here.
     */
    private double zkFinalPrice;
    private double couponAmount;
    /**
     * The hasCoupon flag is not tied to couponAmount, so this bean does not stop a zero amount
     * with hasCoupon true.
     */
    private boolean hasCoupon;
    private int userType;
    /**
     * Kept as a String, not a number, so a caller must parse it before doing any arithmetic on it.
     */
    private String volume;
    private double preprice1;
    private double preprice2;
    private int totalCount;
    private int stock;
    /**
     * Stays null unless the parsed data sets it, and getConvertUrl returns it without a check, so
     * callers test it before reading url or pid.
     */
    private ConvertUrlBean convertUrl;

    public String getNumIid() {
        return numIid;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getNick() {
        return nick;
    }

    public double getZkFinalPrice() {
        return zkFinalPrice;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public int getUserType() {
        return userType;
    }

    public String getVolume() {
        return volume;
    }

    public double getPreprice1() {
        return preprice1;
    }

    public double getPreprice2() {
        return preprice2;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStock() {
        return stock;
    }

    public ConvertUrlBean getConvertUrl() {
        return convertUrl;
    }

    /**
     * The affiliate link of the goods.
     */
    public static class ConvertUrlBean {

        private String url;
        private String pid;

        public String getUrl() {
            return url;
        }

        public String getPid() {
            return pid;
        }
    }
}
