/*
 * Stand-in for the app's backend server (see StubServer): the grocery store, membership, orders
 * and payment.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Grocery goods are on sale on their weekdays. preorder reserves the spec's stock, the coupon and
 * the coins; the amount is the sale price less the coupon (the share the discount leaves out,
 * capped at maxDeduct) and the coins (coinDeduct per yuan, at most coinDeductMaxYuan yuan), never
 * under 0.01. orderPay answers an Alipay order string whose notify_url is this server's
 * /notify/alipay; that notification marks the order paid, which issues the grocery ticket (and
 * credits its cashback) or makes the user a member. Unpaid orders close after their timeout.
 */
final class GroceryApi {

    static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

    private GroceryApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("queryGroceryGoodsList", GroceryApi::queryGroceryGoodsList);
        api.put("queryGroceryGoodsInfo", GroceryApi::queryGroceryGoodsInfo);
        api.put("queryMemberGoodsList", GroceryApi::queryMemberGoodsList);
        api.put("preorder", GroceryApi::preorder);
        api.put("orderPay", GroceryApi::orderPay);
        api.put("queryGroceryOrder", GroceryApi::queryGroceryOrder);
        api.put("queryOrderInfo", GroceryApi::queryOrderInfo);
        api.put("aftersaleApply", GroceryApi::aftersaleApply);
    }

    // ---- goods ----

    /** ISO weekday (1 Monday .. 7 Sunday) of the time. */
    private static int weekday(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    private static boolean soldOut(Catalogue.Grocery g) {
        for (Catalogue.Spec spec : g.specs) {
            if (spec.stock > 0) {
                return false;
            }
        }
        return true;
    }

    private static String html(String text) {
        return "<p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>";
    }

    private static JsonObject grocery(State s, Catalogue.Grocery g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("title", g.title);
        o.addProperty("imgUrl", s.img("grocery-" + g.id));
        o.addProperty("price", g.price);
        o.addProperty("sale", g.sale);
        o.addProperty("preprice2", g.preprice2);
        o.addProperty("soldout", soldOut(g));
        o.addProperty("content", "<html><body>" + html(g.desc) + "<img src=\"" + s.img("grocery-" + g.id + "-detail")
                + "\" style=\"width:100%\"/>" + html(g.illustrate) + "</body></html>");
        JsonArray specs = new JsonArray();
        for (Catalogue.Spec spec : g.specs) {
            JsonObject j = new JsonObject();
            j.addProperty("id", spec.id);
            j.addProperty("name", spec.name);
            j.addProperty("stock", spec.stock);
            specs.add(j);
        }
        o.add("goodsSpecifications", specs);
        return o;
    }

    private static Object queryGroceryGoodsList(State s, Call c) throws Refusal {
        int weekday = weekday(State.parse("yyyyMMdd", c.required("date", "日期"), "日期"));
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Grocery g : s.cat.grocery) {
            if (g.weekdays.contains(weekday)) {
                list.add(grocery(s, g));
            }
        }
        return c.page(list);
    }

    private static Object queryGroceryGoodsInfo(State s, Call c) throws Refusal {
        Catalogue.Grocery g = s.cat.grocery(c.required("id", "商品"));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        return grocery(s, g);
    }

    private static Object queryMemberGoodsList(State s, Call c) throws Refusal {
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Member m : s.cat.members) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("sale", m.sale);
            o.addProperty("price", m.price);
            o.addProperty("illustrate", m.illustrate);
            list.add(o);
        }
        return c.page(list);
    }

    // ---- orders ----

    private static Object preorder(State s, Call c) throws Refusal {
        State.User u = c.user();
        String goodsId = c.required("goodsId", "商品");
        Catalogue.Grocery grocery = s.cat.grocery(goodsId);
        Catalogue.Member member = s.cat.member(goodsId);
        Catalogue.Spec spec = null;
        double sale;
        if (grocery != null) {
            if (!grocery.weekdays.contains(weekday(s.now()))) {
                throw new Refusal("该商品今天不开售");
            }
            String specId = c.required("goodsUuid", "商品规格");
            for (Catalogue.Spec candidate : grocery.specs) {
                if (candidate.id.equals(specId)) {
                    spec = candidate;
                }
            }
            if (spec == null) {
                throw new Refusal("商品规格不存在");
            }
            if (spec.stock <= 0) {
                throw new Refusal("该规格已售罄");
            }
            sale = grocery.sale;
        } else if (member != null) {
            sale = member.sale;
        } else {
            throw new Refusal("商品不存在");
        }

        State.UserCoupon coupon = null;
        double couponDeduct = 0;
        String couponId = c.str("couponId");
        if (couponId != null && !couponId.isEmpty()) {
            for (State.UserCoupon candidate : u.coupons) {
                if (candidate.id.equals(couponId)) {
                    coupon = candidate;
                }
            }
            if (coupon == null || s.couponStatus(coupon) != 0) {
                throw new Refusal("优惠券不可用");
            }
            Catalogue.CouponTemplate t = coupon.template;
            if (t.discount > 0 && t.maxDeduct > 0) {
                couponDeduct = Math.min(BigDecimal.valueOf(sale)
                        .multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(t.discount))).doubleValue(), t.maxDeduct);
            }
        }

        int coin = c.integer("coin", 0);
        Catalogue.Params p = s.cat.params;
        if (coin < 0 || coin > s.coinBalance(u)) {
            throw new Refusal("小宝币余额不足");
        }
        double coinDeduct = State.moneyDown((double) coin / p.coinDeduct);
        if (coinDeduct > p.coinDeductMaxYuan) {
            throw new Refusal("小宝币最多抵扣" + p.coinDeductMaxYuan + "元");
        }

        State.GroceryOrder o = new State.GroceryOrder();
        o.orderNo = s.nextOrderNo();
        o.user = u;
        o.grocery = grocery;
        o.spec = spec;
        o.member = member;
        o.coupon = coupon;
        o.coin = coin;
        o.amount = Math.max(0.01, BigDecimal.valueOf(sale).subtract(BigDecimal.valueOf(couponDeduct))
                .subtract(BigDecimal.valueOf(coinDeduct)).setScale(2, RoundingMode.HALF_UP).doubleValue());
        o.status = "1";
        o.preorderTime = s.now();
        s.orders.put(o.orderNo, o);
        if (spec != null) {
            spec.stock--;
        }
        if (coupon != null) {
            coupon.used = true;
        }
        if (coin > 0) {
            s.addCoins(u, "订单抵扣", -coin, o.preorderTime);
        }

        JsonObject r = new JsonObject();
        r.addProperty("orderNo", o.orderNo);
        r.addProperty("amount", o.amount);
        r.addProperty("timeoutExpress", p.orderTimeoutMinutes);
        return r;
    }

    private static State.GroceryOrder order(State s, Call c) throws Refusal {
        State.User u = c.user();
        State.GroceryOrder o = s.orders.get(c.required("orderNo", "订单号"));
        if (o == null || o.user != u) {
            throw new Refusal("订单不存在");
        }
        return o;
    }

    private static String title(State.GroceryOrder o) {
        return o.grocery != null ? o.grocery.title + "（" + o.spec.name + "）" : o.member.title;
    }

    private static Object orderPay(State s, Call c) throws Refusal {
        State.GroceryOrder o = order(s, c);
        if (c.integer("payType", 1) != 1) {
            throw new Refusal("不支持的支付方式");
        }
        if ("5".equals(o.status)) {
            throw new Refusal("订单已超时关闭");
        }
        if (!"1".equals(o.status) && !"11".equals(o.status)) {
            throw new Refusal("订单已支付");
        }
        o.status = "11";
        return alipayOrderString(s, o);
    }

    /** The app-pay order string: sorted, URL-encoded parameters. */
    private static String alipayOrderString(State s, State.GroceryOrder o) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.orderNo);
        biz.addProperty("total_amount", String.format(java.util.Locale.US, "%.2f", o.amount));
        biz.addProperty("subject", title(o));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        long left = Math.max(1, (o.preorderTime + s.cat.params.orderTimeoutMinutes * State.MINUTE - s.now()) / State.MINUTE);
        biz.addProperty("timeout_express", left + "m");
        // Unlike a real Alipay app-pay order string, which also carries sign_type and a sign
        // computed over these parameters, this one is built without any signature.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", s.baseUrl + "notify/alipay");
        params.put("timestamp", State.format("yyyy-MM-dd HH:mm:ss", s.now()));
        params.put("version", "1.0");
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return encoded.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The payment service's notification (out_trade_no, trade_status, total_amount): a successful
     * payment of the full amount of an open order marks it paid. False when it does not fit.
     */
    static boolean paymentNotified(State s, Map<String, String> fields) {
        // A real Alipay asynchronous notification has its sign checked before it is acted on; this
        // stub reads out_trade_no, trade_status and total_amount without checking any signature.
        State.GroceryOrder o = s.orders.get(fields.get("out_trade_no"));
        String status = fields.get("trade_status");
        if (o == null || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) {
            return false;
        }
        if (!"1".equals(o.status) && !"11".equals(o.status)) {
            // A repeated notification of a paid order is acknowledged; a closed order is not reopened.
            return !"5".equals(o.status);
        }
        try {
            if (Math.abs(Double.parseDouble(fields.get("total_amount")) - o.amount) > 0.001) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        State.User u = o.user;
        if (o.grocery != null) {
            o.status = "3";
            o.ticket = s.nextTicket();
            if (o.grocery.preprice2 > 0) {
                s.addCapital(u, "购物返现：" + o.grocery.title, o.grocery.preprice2, s.now());
            }
            s.message(u, "购买成功", title(o) + " 的券码已发放，可在订单详情查看。");
        } else {
            Catalogue.Member m = o.member;
            boolean wasVip = s.isVip(u);
            Calendar until = Calendar.getInstance();
            until.setTimeInMillis(wasVip ? u.vipExpireTime : s.now());
            until.add(Calendar.MONTH, m.months);
            u.vipExpireTime = until.getTimeInMillis();
            u.vipLevel = Math.max(wasVip ? u.vipLevel : 0, m.level);
            o.status = "4";
            s.message(u, "会员开通成功", m.title + " 已开通，有效期至 " + State.format("yyyy-MM-dd", u.vipExpireTime) + "。");
        }
        return true;
    }

    private static String statusDesc(State.GroceryOrder o) {
        if (o.aftersale) {
            return "售后处理中";
        }
        switch (o.status) {
            case "1":
                return "待付款";
            case "2":
                return "待出票";
            case "3":
                return "已出票";
            case "4":
                return "已完成";
            case "5":
                return "已关闭";
            case "11":
                return "支付中";
            default:
                return "";
        }
    }

    private static String imgUrl(State s, State.GroceryOrder o) {
        return o.grocery != null ? s.img("grocery-" + o.grocery.id) : s.img("member-" + o.member.id);
    }

    private static Object queryGroceryOrder(State s, Call c) throws Refusal {
        State.User u = c.user();
        String status = c.str("status");
        List<JsonObject> list = new ArrayList<>();
        for (State.GroceryOrder o : s.orders.values()) {
            if (o.user != u || status != null && !status.isEmpty() && !status.equals(o.status)) {
                continue;
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("title", title(o));
            sub.addProperty("amount", o.amount);
            sub.addProperty("num", 1);
            sub.addProperty("imgUrl", imgUrl(s, o));
            JsonArray subs = new JsonArray();
            subs.add(sub);
            JsonObject j = new JsonObject();
            j.addProperty("orderNo", o.orderNo);
            j.addProperty("status", o.status);
            j.addProperty("preorderTime", o.preorderTime);
            j.add("suborders", subs);
            list.add(j);
        }
        Collections.reverse(list);
        return c.page(list);
    }

    private static Object queryOrderInfo(State s, Call c) throws Refusal {
        State.GroceryOrder o = order(s, c);
        JsonObject sub = new JsonObject();
        sub.addProperty("imgUrl", imgUrl(s, o));
        sub.addProperty("title", title(o));
        sub.addProperty("num", 1);
        sub.addProperty("amount", o.amount);
        sub.addProperty("ticket", o.ticket == null ? "" : o.ticket);
        sub.addProperty("ticketUrl", o.ticket == null ? "" : s.baseUrl + "ticket/" + o.ticket + ".png");
        sub.addProperty("illustrate", html(o.grocery != null ? o.grocery.illustrate : o.member.illustrate));
        JsonArray subs = new JsonArray();
        subs.add(sub);
        JsonObject j = new JsonObject();
        j.addProperty("orderNo", o.orderNo);
        j.addProperty("status", o.status);
        j.addProperty("statusDesc", statusDesc(o));
        j.addProperty("amount", o.amount);
        j.addProperty("preorderTime", o.preorderTime);
        j.add("suborders", subs);
        return j;
    }

    private static Object aftersaleApply(State s, Call c) throws Refusal {
        State.GroceryOrder o = order(s, c);
        if (!"2".equals(o.status) && !"3".equals(o.status) && !"4".equals(o.status)) {
            throw new Refusal("订单未支付，无需售后");
        }
        if (o.aftersale) {
            throw new Refusal("已经申请过售后了");
        }
        o.aftersale = true;
        s.message(o.user, "售后申请已受理", "订单 " + o.orderNo + " 的售后申请已受理，客服会尽快联系你。");
        return o.orderNo;
    }
}
