package com.zalredor.plant.bean;

/**
 * A coupon owned by the user (queryUserCoupon, queryUserNewCoupon).
 * status: 0 usable, 1 used, anything else expired.
 */
public class CouponBean {

    private String id;
    private int status;
    private CouponInfoBean couponInfo;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public CouponInfoBean getCouponInfo() {
        return couponInfo;
    }

    /**
     * The coupon template the user coupon was drawn from; discount is a ratio (0.85 = 15% off).
     */
    public static class CouponInfoBean {

        private double discount;
        private double maxDeduct;
        private String name;
        private long validTime;
        private long expireTime;

        public double getDiscount() {
            return discount;
        }

        public double getMaxDeduct() {
            return maxDeduct;
        }

        public String getName() {
            return name;
        }

        public long getValidTime() {
            return validTime;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
