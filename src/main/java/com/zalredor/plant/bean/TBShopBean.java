/*
 * Read-only holder for one shop's title, picture and link, which the goods detail view's
 * onShopLoad receives.
 */
package com.zalredor.plant.bean;

/**
 * A Taobao shop (queryTbkShop).
 */
public class TBShopBean {

    private String shopTitle;
    private String pictUrl;
    private String shopUrl;

    public String getShopTitle() {
        return shopTitle;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }
}
