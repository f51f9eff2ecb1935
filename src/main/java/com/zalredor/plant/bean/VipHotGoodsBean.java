/*
 * Read-only holder for one hot goods item on the membership page, carrying both finalPrice and
 * zkFinalPrice. Unlike TkGoodsBean it does not override equals, so two beans compare by identity.
 */
package com.zalredor.plant.bean;

/**
 * Hot goods of the membership page (queryMemHotGoods).
 */
public class VipHotGoodsBean {

    private String numIid;
    private String itemUrl;
    private String pictUrl;
    private String title;
    private double finalPrice;
    private double zkFinalPrice;

    public String getNumIid() {
        return numIid;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getTitle() {
        return title;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public double getZkFinalPrice() {
        return zkFinalPrice;
    }
}
