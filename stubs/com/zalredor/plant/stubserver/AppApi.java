/*
 * Stand-in for the app's backend server (see StubServer): system parameters, hot search words,
 * upgrade version, messages, banners, links and adverts.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** App-wide answers. Hot search words are the keywords searched most (sub-category keywords fill up). */
final class AppApi {

    private static final int HOT_WORDS = 10;
    private static final int BANNERS = 5;

    private AppApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("querySystemParam", AppApi::querySystemParam);
        api.put("hotSearch", AppApi::hotSearch);
        api.put("upgradeVersion", AppApi::upgradeVersion);
        api.put("querySystemMessage", AppApi::querySystemMessage);
        api.put("countUnreadMessage", AppApi::countUnreadMessage);
        api.put("queryBanner", AppApi::queryBanner);
        api.put("queryLink", AppApi::queryLink);
        api.put("queryAdvert", AppApi::queryAdvert);
    }

    private static Object querySystemParam(State s, Call c) {
        JsonArray list = new JsonArray();
        list.add(param("coinDeduct", s.cat.params.coinDeduct));
        list.add(param("withdrawAmountLimit", s.cat.params.withdrawAmountLimit));
        c.count = list.size();
        return list;
    }

    private static JsonObject param(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", String.valueOf(value));
        return o;
    }

    private static Object hotSearch(State s, Call c) {
        List<Map.Entry<String, Integer>> searched = new ArrayList<>(s.searches.entrySet());
        searched.sort((a, b) -> b.getValue() - a.getValue());
        Set<String> words = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> e : searched) {
            words.add(e.getKey());
        }
        for (Catalogue.Category category : s.cat.categories) {
            for (Catalogue.Sub sub : category.subs) {
                words.add(sub.keyword);
            }
        }
        JsonArray list = new JsonArray();
        for (String word : words) {
            if (list.size() == HOT_WORDS) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", word);
            list.add(o);
        }
        c.count = list.size();
        return list;
    }

    /** The release for platform "A" when it is newer than versionCode; upgradeVersionObj null otherwise. */
    private static Object upgradeVersion(State s, Call c) throws Refusal {
        if (!"A".equals(c.str("platform"))) {
            throw new Refusal("不支持的平台");
        }
        int versionCode = c.integer("versionCode", 0);
        Catalogue.Release r = s.cat.release;
        JsonObject o = new JsonObject();
        if (r.version > versionCode) {
            JsonObject v = new JsonObject();
            v.addProperty("version", r.version);
            v.addProperty("versionName", r.versionName);
            v.addProperty("versionFeature", r.versionFeature);
            v.addProperty("forceUpgrade", r.forceUpgrade);
            v.addProperty("downloadUrl", r.downloadUrl);
            o.add("upgradeVersionObj", v);
        } else {
            o.add("upgradeVersionObj", null);
        }
        return o;
    }

    /** The user's messages newest first; the page answered counts as read. Logged out: none. */
    private static Object querySystemMessage(State s, Call c) throws Refusal {
        State.User u = c.optUser();
        List<State.Message> all = new ArrayList<>();
        if (u != null) {
            all.addAll(u.messages);
            Collections.reverse(all);
        }
        List<JsonObject> list = new ArrayList<>();
        for (State.Message m : all) {
            JsonObject o = new JsonObject();
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("createTime", m.createTime);
            list.add(o);
        }
        JsonArray page = c.page(list);
        int from = (c.integer("pageNo", 1) - 1) * c.integer("pageSize", 20);
        for (int i = 0; i < page.size(); i++) {
            all.get(from + i).read = true;
        }
        return page;
    }

    private static Object countUnreadMessage(State s, Call c) throws Refusal {
        int n = 0;
        for (State.Message m : c.user().messages) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    /** Home banners: the first selected goods. */
    private static Object queryBanner(State s, Call c) {
        JsonArray list = new JsonArray();
        if (c.str("type") == null || "1".equals(c.str("type"))) {
            for (Catalogue.Goods g : s.cat.goods) {
                if (g.selected && s.isRebateItem(g) && list.size() < BANNERS) {
                    list.add(link(s.images(g).get(0), s.itemUrl(g), g.title));
                }
            }
        }
        c.count = list.size();
        return list;
    }

    /** Brand links: the shops marked as top shops. */
    private static Object queryLink(State s, Call c) {
        JsonArray list = new JsonArray();
        for (Catalogue.Shop shop : s.cat.shops) {
            if (shop.top) {
                list.add(link(s.img("shop-" + shop.sellerId), s.shopUrl(shop), shop.shopTitle));
            }
        }
        c.count = list.size();
        return list;
    }

    /**
     * One advert per place: 1-3 (ordinary users) offer the membership, 4-6 (members) today's deals,
     * 7 (withdraw page, text only) the invitation commission. Other places: an advert with no picture.
     */
    private static Object queryAdvert(State s, Call c) throws Refusal {
        int type = c.integer("type", 0);
        Catalogue.Params p = s.cat.params;
        if (type >= 1 && type <= 3 && !s.cat.members.isEmpty()) {
            Catalogue.Member m = s.cat.members.get(0);
            return link(s.img("advert-member"), "native://SkyResidentVC",
                    "开通" + m.title + "，返利提升到" + Math.round(p.vipRebateShare * 100) + "%");
        }
        if (type >= 4 && type <= 6) {
            int deals = GoodsApi.dayPreferential(s).size();
            return link(s.img("advert-today"), "native://TodaySalesListVC", "今日特惠 " + deals + " 件好货");
        }
        if (type == 7) {
            return link("", "native://PlanetPlanVC",
                    "邀请好友注册下单，可得好友返利 " + Math.round(p.commissionRate * 100) + "% 的佣金");
        }
        return link("", "", "");
    }

    static JsonObject link(String imgUrl, String link, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("imgUrl", imgUrl);
        o.addProperty("link", link);
        o.addProperty("title", title);
        return o;
    }
}
