/*
 * Holds one affiliate goods item, with its coupon and rebate data nested in PrivilegeBean. Only
 * smallImages can be replaced after parsing, through setSmallImages; every other field is
 * read-only. Because equals and hashCode look at numIid alone, collection lookups such as contains
 * or remove, and any HashSet, treat two beans with the same id as one item, even when their price,
 * title or privilege differ.
 */
package com.zalredor.plant.bean;

import java.util.List;

/**
 * Affiliate goods (queryTbkGoodsGeneral), also kept as the favourites list. userType 1 is Tmall;
 * volume is the sales text; tkl is the Taobao share code. Two beans are equal when their numIid is.
 */
public class TkGoodsBean {

    private String numIid;
    private String itemUrl;
    private String title;
    private String pictUrl;
    private String nick;
    private String provcity;
    private int userType;
    private double zkFinalPrice;
    private double finalPrice;
    private String volume;
    private double preprice1;
    private double preprice2;
    private String tkl;
    private List<String> smallImages;
    /**
     * Stays null unless parsing sets it, and getPrivilege returns it as is, so coupon fields must
     * be read only after a null check.
     */
    private PrivilegeBean privilege;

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

    public String getProvcity() {
        return provcity;
    }

    public int getUserType() {
        return userType;
    }

    public double getZkFinalPrice() {
        return zkFinalPrice;
    }

    public double getFinalPrice() {
        return finalPrice;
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

    public String getTkl() {
        return tkl;
    }

    public List<String> getSmallImages() {
        return smallImages;
    }

    /**
     * This is the only mutator. It stores the given list reference itself, so later changes to the
     * passed list show through this bean.
     */
    public void setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
    }

    public PrivilegeBean getPrivilege() {
        return privilege;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing a bean with itself returns at once, without reading numIid.
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a
        // TkGoodsBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TkGoodsBean that = (TkGoodsBean) o;
        // Two beans that both lack a numIid count as equal, so two parsed items without an id
        // would collapse into one entry in a HashSet.
        return numIid != null ? numIid.equals(that.numIid) : that.numIid == null;
    }

    @Override
    public int hashCode() {
        // Hashes numIid alone to stay consistent with equals; a null id hashes to 0, so all beans
        // without an id land in the same bucket.
        return numIid != null ? numIid.hashCode() : 0;
    }

    /**
     * Coupon and rebate of the goods: couponInfo is the coupon name, couponOverAmount its threshold.
     */
    public static class PrivilegeBean {

        private double couponAmount;
        private boolean hasCoupon;
        private double rebate;
        private int coin;
        private String couponInfo;
        private double couponOverAmount;
        /**
         * Start and end are separate longs, and nothing here checks that the start comes before
         * the end.
         */
        private long couponStartTime;
        private long couponEndTime;

        public double getCouponAmount() {
            return couponAmount;
        }

        public boolean isHasCoupon() {
            return hasCoupon;
        }

        public double getRebate() {
            return rebate;
        }

        public int getCoin() {
            return coin;
        }

        public String getCouponInfo() {
            return couponInfo;
        }

        public double getCouponOverAmount() {
            return couponOverAmount;
        }

        public long getCouponStartTime() {
            return couponStartTime;
        }

        public long getCouponEndTime() {
            return couponEndTime;
        }
    }
}
