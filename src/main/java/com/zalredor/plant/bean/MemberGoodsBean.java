/*
 * Read-only holder for one membership product from the server, with an id, two prices and a
 * description text; it has getters only and no setters.
 */
package com.zalredor.plant.bean;

/**
 * A membership product (queryMemberGoodsList).
 */
public class MemberGoodsBean {

    private String id;
    private double sale;
    private double price;
    private String illustrate;

    public String getId() {
        return id;
    }

    public double getSale() {
        return sale;
    }

    public double getPrice() {
        return price;
    }

    public String getIllustrate() {
        return illustrate;
    }
}
