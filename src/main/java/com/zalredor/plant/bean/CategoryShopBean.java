package com.zalredor.plant.bean;

import java.util.List;

/**
 * Content of one category page (queryShop): header items and the item grid.
 */
public class CategoryShopBean {

    private List<SmallsBean> tops;
    private List<SmallsBean> smalls;

    public List<SmallsBean> getTops() {
        return tops;
    }

    public List<SmallsBean> getSmalls() {
        return smalls;
    }

    /**
     * One entry of tops or smalls.
     */
    public static class SmallsBean {

        private String imgUrl;
        private String title;
        private String remark;
        private String url;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }
    }
}
