package com.zalredor.plant.bean;

/**
 * A top-level goods category (queryCategory). categoryCode is the search key of the category.
 */
public class CategoryBean {

    private String id;
    private String title;
    private String categoryCode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryCode() {
        return categoryCode;
    }
}
