package com.zalredor.plant.bean;

import java.util.List;

/**
 * Goods of the grocery store (queryGroceryGoodsList, queryGroceryGoodsInfo). price is the
 * original price, sale the selling price, preprice2 the cashback; content is HTML.
 */
public class GroceryBean {

    private String id;
    private String title;
    private String imgUrl;
    private double price;
    private double sale;
    private double preprice2;
    private boolean soldout;
    private String content;
    private List<GoodsSpecificationsBean> goodsSpecifications;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getSale() {
        return sale;
    }

    public double getPreprice2() {
        return preprice2;
    }

    public boolean isSoldout() {
        return soldout;
    }

    public String getContent() {
        return content;
    }

    public List<GoodsSpecificationsBean> getGoodsSpecifications() {
        return goodsSpecifications;
    }

    /**
     * One selectable specification; its id is the goodsUuid of preorder.
     */
    public static class GoodsSpecificationsBean {

        private String id;
        private String name;
        private int stock;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStock() {
            return stock;
        }
    }
}
