/*
 * Stand-in for the app's backend server (see StubServer): the catalogue it starts with, read from
 * catalogue.json beside this class.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Goods, shops, categories, grocery goods with specs, coupon templates and membership goods. */
final class Catalogue {

    static final String RESOURCE = "catalogue.json";

    Params params;
    Release release;
    List<Category> categories = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Grocery> grocery = new ArrayList<>();
    List<CouponTemplate> coupons = new ArrayList<>();
    List<Member> members = new ArrayList<>();

    static final class Params {
        int coinDeduct;
        int withdrawAmountLimit;
        int signCoin;
        int coinDeductMaxYuan;
        double commissionRate;
        double rebateShare;
        double vipRebateShare;
        int settleDays;
        int orderTimeoutMinutes;
    }

    static final class Release {
        int version;
        String versionName;
        String versionFeature;
        boolean forceUpgrade;
        String downloadUrl;
    }

    static final class Category {
        String id;
        String title;
        String categoryCode;
        List<Sub> subs = new ArrayList<>();
    }

    static final class Sub {
        String title;
        String keyword;
    }

    static final class Shop {
        String shopTitle;
        String sellerId;
        List<String> categoryIds = new ArrayList<>();
        boolean top;
        String remark;
    }

    static final class Goods {
        String numIid;
        String title;
        String categoryId;
        String nick;
        String provcity;
        int userType;
        double zkFinalPrice;
        double couponAmount;
        double couponOverAmount;
        String couponStart;
        String couponEnd;
        double commissionRate;
        int volume;
        boolean selected;
        int newcomerQuota;
    }

    static final class Grocery {
        String id;
        String title;
        double price;
        double sale;
        double preprice2;
        List<Integer> weekdays = new ArrayList<>();
        String desc;
        String illustrate;
        List<Spec> specs = new ArrayList<>();
    }

    static final class Spec {
        String id;
        String name;
        int stock;
    }

    static final class CouponTemplate {
        String id;
        String name;
        double discount;
        double maxDeduct;
        int type;
        List<Integer> v = new ArrayList<>();
        int validDays;
        boolean gift;
    }

    static final class Member {
        String id;
        String title;
        double price;
        double sale;
        int months;
        int level;
        String illustrate;
    }

    /** A fresh copy of the catalogue (stocks start full). */
    static Catalogue load() {
        InputStream in = Catalogue.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException(RESOURCE + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Goods goods(String numIid) {
        for (Goods g : goods) {
            if (g.numIid.equals(numIid)) {
                return g;
            }
        }
        return null;
    }

    Grocery grocery(String id) {
        for (Grocery g : grocery) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    CouponTemplate coupon(String id) {
        for (CouponTemplate c : coupons) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Member member(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }
}
