package com.zalredor.plant.bean;

/**
 * One hot search word (hotSearch).
 */
public class HotSearch {

    private String title;

    public String getTitle() {
        return title;
    }
}
