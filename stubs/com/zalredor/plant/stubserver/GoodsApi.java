/*
 * Stand-in for the app's backend server (see StubServer): the affiliate catalogue (goods, shops,
 * categories) and the rebate links.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Goods answers. Goods whose commission rate is 0 are known but are not rebate items: a search for
 * them by id, link or share code is refused with 9995, and keyword searches leave them out.
 */
final class GoodsApi {

    private static final Pattern ID_IN_LINK = Pattern.compile("[?&]id=(\\d+)");
    private static final Pattern ID_ALONE = Pattern.compile("^\\s*(\\d{6,})\\s*$");
    private static final Pattern SHARE_CODE = Pattern.compile("[￥$€]([0-9A-Za-z]{8,})[￥$€]");

    private GoodsApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("queryTbkGoodsGeneral", GoodsApi::queryTbkGoodsGeneral);
        api.put("queryTbkShop", GoodsApi::queryTbkShop);
        api.put("queryTbkGoodsDetail", GoodsApi::queryTbkGoodsDetail);
        api.put("tbkConvertUrl", GoodsApi::tbkConvertUrl);
        api.put("querySelectedGoods", GoodsApi::querySelectedGoods);
        api.put("queryHotGoods", GoodsApi::queryHotGoods);
        api.put("queryDayPreferential", GoodsApi::queryDayPreferential);
        api.put("queryTbkGoodsForNewUser", GoodsApi::queryTbkGoodsForNewUser);
        api.put("queryMemHotGoods", GoodsApi::queryMemHotGoods);
        api.put("queryMemRebateGoods", GoodsApi::queryMemRebateGoods);
        api.put("queryCategory", GoodsApi::queryCategory);
        api.put("querySubcategory", GoodsApi::querySubcategory);
        api.put("queryShop", GoodsApi::queryShop);
    }

    // ---- search ----

    /**
     * q is a goods link (its id= parameter), a goods id, a text holding a share code, or keywords
     * (all must occur in the title, shop or category). Filters isTmall and hasCoupon; sort is
     * price_asc, price_des, total_sales_asc or total_sales_des (else catalogue order).
     */
    private static Object queryTbkGoodsGeneral(State s, Call c) throws Refusal {
        State.User u = c.optUser();
        String q = c.str("q") == null ? "" : c.str("q").trim();
        Catalogue.Goods exact = null;
        boolean byKey = false;
        Matcher m;
        if ((m = ID_IN_LINK.matcher(q)).find() || (m = ID_ALONE.matcher(q)).find()) {
            byKey = true;
            exact = s.cat.goods(m.group(1));
        } else if ((m = SHARE_CODE.matcher(q)).find()) {
            byKey = true;
            for (Catalogue.Goods g : s.cat.goods) {
                if (shareCode(g).equals(m.group(1))) {
                    exact = g;
                }
            }
        }
        List<Catalogue.Goods> found = new ArrayList<>();
        if (byKey) {
            if (!s.isRebateItem(exact)) {
                throw new Refusal(Refusal.NOT_REBATE_GOODS, "该商品已下架或不是返利商品");
            }
            found.add(exact);
        } else {
            String[] words = q.isEmpty() ? new String[0] : q.toLowerCase(Locale.ROOT).split("\\s+");
            for (Catalogue.Goods g : s.cat.goods) {
                if (s.isRebateItem(g) && matches(s, g, words)
                        && (!c.bool("isTmall") || g.userType == 1)
                        && (!c.bool("hasCoupon") || s.couponValid(g))) {
                    found.add(g);
                }
            }
            sort(s, found, c.str("sort"));
            if (!q.isEmpty() && !found.isEmpty()) {
                s.searches.merge(q, 1, Integer::sum);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Goods g : found) {
            list.add(tkGoods(s, g, u));
        }
        return c.page(list);
    }

    private static boolean matches(State s, Catalogue.Goods g, String[] words) {
        Catalogue.Category category = s.cat.category(g.categoryId);
        String text = (g.title + " " + g.nick + " "
                + (category == null ? "" : category.title + " " + category.categoryCode)).toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static void sort(State s, List<Catalogue.Goods> list, String sort) throws Refusal {
        if (sort == null || sort.isEmpty()) {
            return;
        }
        Comparator<Catalogue.Goods> order;
        switch (sort) {
            case "price_asc":
                order = Comparator.comparingDouble(s::finalPrice);
                break;
            case "price_des":
                order = Comparator.comparingDouble(s::finalPrice).reversed();
                break;
            case "total_sales_asc":
                order = Comparator.comparingInt(g -> g.volume);
                break;
            case "total_sales_des":
                order = Comparator.comparingInt((Catalogue.Goods g) -> g.volume).reversed();
                break;
            default:
                throw new Refusal("不支持的排序方式：" + sort);
        }
        list.sort(order);
    }

    /** The goods' Taobao share code: 11 letters and digits derived from its id. */
    static String shareCode(Catalogue.Goods g) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(g.numIid.getBytes(StandardCharsets.UTF_8));
            String code = new BigInteger(1, digest).toString(36);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 11; i++) {
                char ch = code.charAt(i);
                sb.append(i % 2 == 0 ? Character.toUpperCase(ch) : ch);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** TkGoodsBean: rebates for both user kinds; the privilege's rebate is the one for this user. */
    static JsonObject tkGoods(State s, Catalogue.Goods g, State.User u) {
        List<String> images = s.images(g);
        JsonObject o = new JsonObject();
        o.addProperty("numIid", g.numIid);
        o.addProperty("itemUrl", s.itemUrl(g));
        o.addProperty("title", g.title);
        o.addProperty("pictUrl", images.get(0));
        o.addProperty("nick", g.nick);
        o.addProperty("provcity", g.provcity);
        o.addProperty("userType", g.userType);
        o.addProperty("zkFinalPrice", g.zkFinalPrice);
        o.addProperty("finalPrice", s.finalPrice(g));
        o.addProperty("volume", String.valueOf(g.volume));
        o.addProperty("preprice1", s.rebate(g, false));
        o.addProperty("preprice2", s.rebate(g, true));
        o.addProperty("tkl", "￥" + shareCode(g) + "￥");
        JsonArray small = new JsonArray();
        for (String image : images.subList(1, images.size())) { // the pictures besides pictUrl
            small.add(image);
        }
        o.add("smallImages", small);
        boolean coupon = s.couponValid(g);
        JsonObject p = new JsonObject();
        p.addProperty("couponAmount", coupon ? g.couponAmount : 0);
        p.addProperty("hasCoupon", coupon);
        p.addProperty("rebate", s.rebate(g, u != null && s.isVip(u)));
        p.addProperty("coin", s.coinOf(g));
        p.addProperty("couponInfo", coupon ? couponText(g) : "");
        p.addProperty("couponOverAmount", coupon ? g.couponOverAmount : 0);
        p.addProperty("couponStartTime", coupon ? s.couponStart(g) : 0);
        p.addProperty("couponEndTime", coupon ? s.couponEnd(g) - 1 : 0);
        o.add("privilege", p);
        return o;
    }

    private static String couponText(Catalogue.Goods g) {
        return "满" + money(g.couponOverAmount) + "元减" + money(g.couponAmount) + "元";
    }

    private static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static Object queryTbkShop(State s, Call c) throws Refusal {
        String nick = c.str("nick");
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Shop shop : s.cat.shops) {
            if (nick == null || nick.isEmpty() || shop.shopTitle.equals(nick)) {
                JsonObject o = new JsonObject();
                o.addProperty("shopTitle", shop.shopTitle);
                o.addProperty("pictUrl", s.img("shop-" + shop.sellerId));
                o.addProperty("shopUrl", s.shopUrl(shop));
                list.add(o);
            }
        }
        return c.page(list);
    }

    /** HTML of the goods' detail pictures. */
    private static Object queryTbkGoodsDetail(State s, Call c) throws Refusal {
        Catalogue.Goods g = s.cat.goods(c.required("numIid", "商品"));
        if (!s.isRebateItem(g)) {
            throw new Refusal(Refusal.NOT_REBATE_GOODS, "该商品已下架或不是返利商品");
        }
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
        for (String image : s.images(g)) {
            html.append("<img src=\"").append(image).append("\" style=\"width:100%;display:block\"/>");
        }
        return html.append("</body></html>").toString();
    }

    /** The user's own pid (its adzone is the user id): orders through it are the user's. */
    static String pid(State.User u) {
        return "mm_1000_2000_" + u.id;
    }

    /**
     * The rebate link of the goods for the user, who must have authorised Taobao. The opened link is
     * remembered: a Taobao order bound later is matched to it.
     */
    private static Object tbkConvertUrl(State s, Call c) throws Refusal {
        State.User u = c.user();
        Catalogue.Goods g = s.cat.goods(c.required("numIid", "商品"));
        if (!s.isRebateItem(g)) {
            throw new Refusal(Refusal.NOT_REBATE_GOODS, "该商品已下架或不是返利商品");
        }
        if (u.tbOpenId == null) {
            throw new Refusal("请先授权淘宝账号");
        }
        click(s, u, g);
        JsonObject o = new JsonObject();
        o.addProperty("url", s.itemUrl(g) + "&pid=" + pid(u));
        o.addProperty("pid", pid(u));
        return o;
    }

    /** Remembers that the user was handed the rebate link of the goods. */
    private static void click(State s, State.User u, Catalogue.Goods g) {
        State.Click click = new State.Click();
        click.goods = g;
        click.time = s.now();
        u.clicks.add(click);
    }

    // ---- lists ----

    static JsonObject selGoods(State s, Catalogue.Goods g, State.User u) {
        boolean coupon = s.couponValid(g);
        JsonObject o = new JsonObject();
        o.addProperty("numIid", g.numIid);
        o.addProperty("itemUrl", s.itemUrl(g));
        o.addProperty("title", g.title);
        o.addProperty("pictUrl", s.images(g).get(0));
        o.addProperty("nick", g.nick);
        o.addProperty("zkFinalPrice", g.zkFinalPrice);
        o.addProperty("couponAmount", coupon ? g.couponAmount : 0);
        o.addProperty("hasCoupon", coupon);
        o.addProperty("userType", g.userType);
        o.addProperty("volume", String.valueOf(g.volume));
        o.addProperty("preprice1", s.rebate(g, false));
        o.addProperty("preprice2", s.rebate(g, true));
        if (g.newcomerQuota > 0) {
            o.addProperty("totalCount", g.newcomerQuota);
            o.addProperty("stock", Math.max(0, g.newcomerQuota - ordersOf(s, g)));
        }
        if (g.newcomerQuota > 0 && u != null && u.tbOpenId != null) {
            JsonObject convert = new JsonObject();
            convert.addProperty("url", s.itemUrl(g) + "&pid=" + pid(u));
            convert.addProperty("pid", pid(u));
            o.add("convertUrl", convert);
            click(s, u, g);
        }
        return o;
    }

    private static int ordersOf(State s, Catalogue.Goods g) {
        int n = 0;
        for (State.RebateOrder o : s.rebateOrders.values()) {
            if (o.goods == g && o.status != 3) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> selList(State s, List<Catalogue.Goods> goods, State.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Goods g : goods) {
            list.add(selGoods(s, g, u));
        }
        return list;
    }

    private static List<Catalogue.Goods> rebateItems(State s) {
        List<Catalogue.Goods> list = new ArrayList<>();
        for (Catalogue.Goods g : s.cat.goods) {
            if (s.isRebateItem(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private static Object querySelectedGoods(State s, Call c) throws Refusal {
        List<Catalogue.Goods> list = rebateItems(s);
        list.removeIf(g -> !g.selected);
        return c.page(selList(s, list, c.optUser()));
    }

    /** Best sellers first. */
    private static Object queryHotGoods(State s, Call c) throws Refusal {
        List<Catalogue.Goods> list = rebateItems(s);
        list.sort(Comparator.comparingInt((Catalogue.Goods g) -> g.volume).reversed());
        return c.page(selList(s, list, null));
    }

    /** Goods whose coupon is valid today, the largest saving (coupon / price) first. */
    static List<Catalogue.Goods> dayPreferential(State s) {
        List<Catalogue.Goods> list = rebateItems(s);
        list.removeIf(g -> !s.couponValid(g));
        list.sort(Comparator.comparingDouble((Catalogue.Goods g) -> g.couponAmount / g.zkFinalPrice).reversed());
        return list;
    }

    private static Object queryDayPreferential(State s, Call c) throws Refusal {
        return c.page(selList(s, dayPreferential(s), c.optUser()));
    }

    /** New-user goods with the quota left; the rebate link is there for users who authorised Taobao. */
    private static Object queryTbkGoodsForNewUser(State s, Call c) throws Refusal {
        List<Catalogue.Goods> list = rebateItems(s);
        list.removeIf(g -> g.newcomerQuota <= 0);
        return c.page(selList(s, list, c.optUser()));
    }

    /** Members' hot goods: sales times the member rebate, highest first. */
    private static Object queryMemHotGoods(State s, Call c) throws Refusal {
        List<Catalogue.Goods> goods = rebateItems(s);
        goods.sort(Comparator.comparingDouble((Catalogue.Goods g) -> g.volume * s.rebate(g, true)).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Goods g : goods) {
            JsonObject o = new JsonObject();
            o.addProperty("numIid", g.numIid);
            o.addProperty("itemUrl", s.itemUrl(g));
            o.addProperty("pictUrl", s.images(g).get(0));
            o.addProperty("title", g.title);
            o.addProperty("finalPrice", s.finalPrice(g));
            o.addProperty("zkFinalPrice", g.zkFinalPrice);
            list.add(o);
        }
        return c.page(list);
    }

    /** Goods by member rebate, highest first; 2902 past the last page. */
    private static Object queryMemRebateGoods(State s, Call c) throws Refusal {
        List<Catalogue.Goods> goods = rebateItems(s);
        goods.sort(Comparator.comparingDouble((Catalogue.Goods g) -> s.rebate(g, true)).reversed());
        JsonArray page = c.page(selList(s, goods, c.optUser()));
        if (page.size() == 0) {
            throw new Refusal(Refusal.NO_MORE_VIP_GOODS, "没有更多了");
        }
        return page;
    }

    // ---- categories ----

    private static Object queryCategory(State s, Call c) throws Refusal {
        List<JsonObject> list = new ArrayList<>();
        for (Catalogue.Category category : s.cat.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", category.id);
            o.addProperty("title", category.title);
            o.addProperty("categoryCode", category.categoryCode);
            list.add(o);
        }
        return c.page(list);
    }

    private static Catalogue.Category category(State s, Call c) throws Refusal {
        Catalogue.Category category = s.cat.category(c.required("categoryId", "分类"));
        if (category == null) {
            throw new Refusal("分类不存在");
        }
        return category;
    }

    private static Object querySubcategory(State s, Call c) throws Refusal {
        Catalogue.Category category = category(s, c);
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < category.subs.size(); i++) {
            Catalogue.Sub sub = category.subs.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("imgUrl", s.img("sub-" + category.id + "-" + (i + 1)));
            o.addProperty("title", sub.title);
            o.addProperty("keyword", sub.keyword);
            list.add(o);
        }
        return c.page(list);
    }

    /** The category's shops: the top ones as headers, all of them (paged) in the grid. */
    private static Object queryShop(State s, Call c) throws Refusal {
        Catalogue.Category category = category(s, c);
        JsonArray tops = new JsonArray();
        List<JsonObject> smalls = new ArrayList<>();
        for (Catalogue.Shop shop : s.cat.shops) {
            if (shop.categoryIds.contains(category.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("imgUrl", s.img("shop-" + shop.sellerId));
                o.addProperty("title", shop.shopTitle);
                o.addProperty("remark", shop.remark);
                o.addProperty("url", s.shopUrl(shop));
                if (shop.top) {
                    tops.add(o);
                }
                smalls.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("tops", tops);
        o.add("smalls", c.page(smalls));
        return o;
    }
}
