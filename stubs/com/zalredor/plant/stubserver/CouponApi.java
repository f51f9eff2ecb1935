/*
 * Stand-in for the app's backend server (see StubServer): coupon templates and the users' coupons.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Coupon templates (type 0 for everyone, 1 for members; v lists the levels that may draw) and the
 * coupons users hold. A template can be drawn once per user. Templates marked gift are given at
 * registration and are the "new coupons" until queryUserNewCoupon has shown them.
 */
final class CouponApi {

    private CouponApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("queryCoupon", CouponApi::queryCoupon);
        api.put("drawCoupon", CouponApi::drawCoupon);
        api.put("queryUserCoupon", CouponApi::queryUserCoupon);
        api.put("queryUserNewCoupon", CouponApi::queryUserNewCoupon);
    }

    private static boolean holds(State.User u, Catalogue.CouponTemplate t) {
        if (u != null) {
            for (State.UserCoupon c : u.coupons) {
                if (c.template == t) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Templates of the type; validity as if drawn now; draw tells whether the user holds one. */
    private static Object queryCoupon(State s, Call c) throws Refusal {
        State.User u = c.optUser();
        int type = c.integer("type", 0);
        long now = s.now();
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.CouponTemplate t : s.cat.coupons) {
            if (t.type != type) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("name", t.name);
            o.addProperty("discount", t.discount);
            o.addProperty("maxDeduct", t.maxDeduct);
            o.addProperty("validTime", now);
            o.addProperty("expireTime", now + t.validDays * State.DAY);
            o.addProperty("type", t.type);
            JsonArray v = new JsonArray();
            for (Integer level : t.v) {
                v.add(level);
            }
            o.add("v", v);
            o.addProperty("draw", holds(u, t));
            list.add(o);
        }
        return c.page(list);
    }

    private static Object drawCoupon(State s, Call c) throws Refusal {
        State.User u = c.user();
        Catalogue.CouponTemplate t = s.cat.coupon(c.required("couponId", "优惠券"));
        if (t == null) {
            throw new Refusal("优惠券不存在");
        }
        if (holds(u, t)) {
            throw new Refusal("已经领取过这张优惠券了");
        }
        if (t.type == 1 && !s.isVip(u)) {
            throw new Refusal("星空会员专享，开通会员后可领取");
        }
        if (!t.v.contains(s.level(u))) {
            throw new Refusal("等级不足，暂时不能领取");
        }
        return coupon(s, s.giveCoupon(u, t, false));
    }

    static JsonObject coupon(State s, State.UserCoupon c) {
        JsonObject info = new JsonObject();
        info.addProperty("discount", c.template.discount);
        info.addProperty("maxDeduct", c.template.maxDeduct);
        info.addProperty("name", c.template.name);
        info.addProperty("validTime", c.validTime);
        info.addProperty("expireTime", c.expireTime);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("status", s.couponStatus(c));
        o.add("couponInfo", info);
        return o;
    }

    /** status 0 usable; 3 used or expired (1 used only, 2 expired only). Newest first. */
    private static Object queryUserCoupon(State s, Call c) throws Refusal {
        State.User u = c.user();
        int status = c.integer("status", 0);
        if (status < 0 || status > 3) {
            throw new Refusal("优惠券状态不正确");
        }
        List<JsonObject> list = new ArrayList<>();
        for (State.UserCoupon coupon : u.coupons) {
            int st = s.couponStatus(coupon);
            if (st == status || status == 3 && st != 0) {
                list.add(coupon(s, coupon));
            }
        }
        Collections.reverse(list);
        return c.page(list);
    }

    /** Usable coupons the server gave and has not shown yet; answering shows them. */
    private static Object queryUserNewCoupon(State s, Call c) throws Refusal {
        State.User u = c.user();
        List<State.UserCoupon> fresh = new ArrayList<>();
        for (State.UserCoupon coupon : u.coupons) {
            if (coupon.unannounced && s.couponStatus(coupon) == 0) {
                fresh.add(coupon);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (State.UserCoupon coupon : fresh) {
            list.add(coupon(s, coupon));
        }
        JsonArray page = c.page(list);
        int from = (c.integer("pageNo", 1) - 1) * c.integer("pageSize", 20);
        for (int i = 0; i < page.size(); i++) {
            fresh.get(from + i).unannounced = false;
        }
        return page;
    }
}
