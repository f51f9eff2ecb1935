package com.zalredor.plant.bean;

/**
 * A sub-category (querySubcategory); keyword is its search key.
 */
public class SubCategoryBean {

    private String imgUrl;
    private String title;
    private String keyword;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }
}
