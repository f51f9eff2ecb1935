package com.zalredor.plant.bean;

/**
 * A banner, brand link or advert (queryBanner, queryLink, queryAdvert). An empty imgUrl means none.
 */
public class LinkBean {

    private String imgUrl;
    private String link;
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
