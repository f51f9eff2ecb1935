/*
 * Stand-in for the app's backend server (see StubServer): everything it knows, kept in memory.
 */
package com.zalredor.plant.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The server's state: the catalogue, users and their sessions, sms codes, ledgers, coupons, sign
 * days, messages, rebate orders and grocery orders. Access is serialised by the caller (StubServer
 * answers one call at a time). The clock can be moved forward, which is how tests reach rules that
 * depend on days passing (settlement, sign-in streaks, order timeouts).
 */
final class State {

    static final long MINUTE = 60_000L;
    static final long DAY = 86_400_000L;
    static final long SMS_VALID = 5 * MINUTE;

    final Catalogue cat;
    final String baseUrl;
    private long clockOffset;
    private final Random random = new Random();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Sms> sms = new LinkedHashMap<>();
    final Map<String, GroceryOrder> orders = new LinkedHashMap<>();
    final Map<String, RebateOrder> rebateOrders = new LinkedHashMap<>();
    /** Keyword searches that found goods, with how often each was made, in first-seen order. */
    final Map<String, Integer> searches = new LinkedHashMap<>();

    private int userSeq;
    private int smsSeq;
    private int orderSeq;
    private int couponSeq;
    private int withdrawSeq;

    State(String baseUrl, long clockOffset) {
        this.cat = Catalogue.load();
        this.baseUrl = baseUrl;
        this.clockOffset = clockOffset;
    }

    // ---- model ----

    static final class User {
        String id;
        String phone;
        String name;
        int sex;
        String memberCode;
        String inviteCode;
        String inviterId;
        long registTime;
        String cid;
        String desDid;
        String tbOpenId;
        String tbId;
        String aliName;
        String aliAccount;
        String aliIdCardNo;
        int vipLevel;
        long vipExpireTime;
        double commissionTransferred;
        final List<Flow> capital = new ArrayList<>();
        final List<Flow> coins = new ArrayList<>();
        final List<Withdraw> withdraws = new ArrayList<>();
        final TreeSet<String> signDays = new TreeSet<>();
        final List<UserCoupon> coupons = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Click> clicks = new ArrayList<>();
    }

    /** A ledger entry (yuan for the wallet, coins for the coin ledger). */
    static final class Flow {
        final String subject;
        final double amount;
        final long time;

        Flow(String subject, double amount, long time) {
            this.subject = subject;
            this.amount = amount;
            this.time = time;
        }
    }

    static final class Withdraw {
        String withdrawNo;
        double amount;
        int status;
        long applyTime;
        long confirmTime;
        String reason;
    }

    /** A coupon a user holds: a copy of a template with its own validity. */
    static final class UserCoupon {
        String id;
        Catalogue.CouponTemplate template;
        long validTime;
        long expireTime;
        boolean used;
        /** Granted by the server (not drawn by the user) and not yet shown as a new coupon. */
        boolean unannounced;
    }

    static final class Message {
        String title;
        String content;
        long createTime;
        boolean read;
    }

    /** A rebate link the user opened (tbkConvertUrl): the purchase a later order is matched to. */
    static final class Click {
        Catalogue.Goods goods;
        long time;
    }

    static final class Sms {
        String id;
        String phone;
        String code;
        long expireTime;
        boolean used;
    }

    /** A Taobao order bound to a user. status 1 paid, 3 invalid, 4 settled. */
    static final class RebateOrder {
        String tradeId;
        User user;
        Catalogue.Goods goods;
        long createTime;
        double actualAmount;
        double rebate;
        double commission;
        int status;
    }

    /** A grocery or membership order. status "1" to pay, "11" paying, "3" ticket issued, "4" completed, "5" closed. */
    static final class GroceryOrder {
        String orderNo;
        User user;
        Catalogue.Grocery grocery;
        Catalogue.Spec spec;
        Catalogue.Member member;
        UserCoupon coupon;
        int coin;
        double amount;
        String status;
        long preorderTime;
        String ticket;
        boolean aftersale;
    }

    // ---- clock and formats ----

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    long clockOffset() {
        return clockOffset;
    }

    void advance(long millis) {
        clockOffset += millis;
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }

    static String day(long time) {
        return format("yyyyMMdd", time);
    }

    /** The start of the day given as text in the pattern; refused when it does not parse. */
    static long parse(String pattern, String text, String what) throws Refusal {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        try {
            if (text == null || text.length() != pattern.length()) {
                throw new ParseException(text, 0);
            }
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw new Refusal(what + "格式不正确");
        }
    }

    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Yuan rounded to cents. */
    static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Yuan cut down to cents. */
    static double moneyDown(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    String img(String name) {
        return baseUrl + "img/" + name + ".png";
    }

    // ---- users, sessions and sms ----

    User userOfToken(String token) {
        if (token == null) {
            return null;
        }
        String id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone) {
        int seq = ++userSeq;
        User u = new User();
        u.id = String.valueOf(10000 + seq);
        u.phone = phone;
        u.name = "用户" + phone.substring(phone.length() - 4);
        u.memberCode = String.format(Locale.US, "8%07d", seq);
        // 7919 is prime to 36^5 * 35, so the codes of different users differ.
        u.inviteCode = Long.toString(36L * 36 * 36 * 36 * 36 + seq * 7919L % (35L * 36 * 36 * 36 * 36), 36)
                .toUpperCase(Locale.US);
        u.registTime = now();
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    Sms sendSms(String phone) {
        Sms s = new Sms();
        s.id = "S" + now() + (++smsSeq);
        s.phone = phone;
        s.code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        s.expireTime = now() + SMS_VALID;
        sms.put(s.id, s);
        return s;
    }

    /** Checks and uses up the code sent as smsId to phone. */
    void useSms(String phone, String smsId, String code) throws Refusal {
        Sms s = smsId == null ? null : sms.get(smsId);
        if (s == null || !s.phone.equals(phone) || code == null || !s.code.equals(code.trim())) {
            throw new Refusal("验证码不正确");
        }
        if (s.used || now() > s.expireTime) {
            throw new Refusal("验证码已失效，请重新获取");
        }
        s.used = true;
    }

    /** The newest code sent to the phone, or null. */
    String lastSmsCode(String phone) {
        Sms last = null;
        for (Sms s : sms.values()) {
            if (s.phone.equals(phone)) {
                last = s;
            }
        }
        return last == null ? null : last.code;
    }

    // ---- membership ----

    boolean isVip(User u) {
        return u.vipLevel > 0 && u.vipExpireTime > now();
    }

    /** User level: 1 for ordinary users, the membership's level for members. */
    int level(User u) {
        return isVip(u) ? u.vipLevel : 1;
    }

    /** User type: 0 ordinary, 1 VIP. */
    int type(User u) {
        return isVip(u) ? 1 : 0;
    }

    // ---- ledgers, coupons and messages ----

    void addCapital(User u, String subject, double amount, long time) {
        u.capital.add(new Flow(subject, money(amount), time));
    }

    void addCoins(User u, String subject, int amount, long time) {
        u.coins.add(new Flow(subject, amount, time));
    }

    /** Rebates of the user's orders that have not settled yet. */
    double frozen(User u) {
        double sum = 0;
        for (RebateOrder o : rebateOrders.values()) {
            if (o.user == u && o.status == 1) {
                sum += o.rebate;
            }
        }
        return money(sum);
    }

    /** The wallet balance; it includes the frozen amount. */
    double balance(User u) {
        double sum = 0;
        for (Flow f : u.capital) {
            sum += f.amount;
        }
        return money(sum + frozen(u));
    }

    int coinBalance(User u) {
        int sum = 0;
        for (Flow f : u.coins) {
            sum += (int) f.amount;
        }
        return sum;
    }

    UserCoupon giveCoupon(User u, Catalogue.CouponTemplate t, boolean granted) {
        UserCoupon c = new UserCoupon();
        c.id = "UC" + (++couponSeq);
        c.template = t;
        c.validTime = now();
        c.expireTime = c.validTime + t.validDays * DAY;
        c.unannounced = granted;
        u.coupons.add(c);
        return c;
    }

    /** CouponBean status: 0 usable, 1 used, 2 expired. */
    int couponStatus(UserCoupon c) {
        if (c.used) {
            return 1;
        }
        return now() > c.expireTime ? 2 : 0;
    }

    void message(User u, String title, String content) {
        Message m = new Message();
        m.title = title;
        m.content = content;
        m.createTime = now();
        u.messages.add(m);
    }

    // ---- goods pricing ----

    boolean couponValid(Catalogue.Goods g) {
        if (g.couponAmount <= 0 || g.couponStart == null || g.couponStart.isEmpty()) {
            return false;
        }
        long now = now();
        return now >= couponStart(g) && now < couponEnd(g);
    }

    long couponStart(Catalogue.Goods g) {
        try {
            return parse("yyyy-MM-dd", g.couponStart, "日期");
        } catch (Refusal e) {
            return 0;
        }
    }

    /** The end of the coupon's last day. */
    long couponEnd(Catalogue.Goods g) {
        try {
            return parse("yyyy-MM-dd", g.couponEnd, "日期") + DAY;
        } catch (Refusal e) {
            return 0;
        }
    }

    /** Price after the goods' coupon, when the coupon is valid and the price reaches its threshold. */
    double finalPrice(Catalogue.Goods g) {
        if (couponValid(g) && g.zkFinalPrice >= g.couponOverAmount) {
            return money(g.zkFinalPrice - g.couponAmount);
        }
        return g.zkFinalPrice;
    }

    /** The rebate an ordinary user (vip false) or a member gets for buying the goods. */
    double rebate(Catalogue.Goods g, boolean vip) {
        double share = vip ? cat.params.vipRebateShare : cat.params.rebateShare;
        return money(finalPrice(g) * g.commissionRate * share);
    }

    /** Coins earned with the goods: one per whole yuan paid. */
    int coinOf(Catalogue.Goods g) {
        return (int) Math.floor(finalPrice(g));
    }

    boolean isRebateItem(Catalogue.Goods g) {
        return g != null && g.commissionRate > 0;
    }

    String itemUrl(Catalogue.Goods g) {
        return (g.userType == 1 ? "https://detail.tmall.com/item.htm?id=" : "https://item.taobao.com/item.htm?id=") + g.numIid;
    }

    String shopUrl(Catalogue.Shop s) {
        return "https://shop" + s.sellerId + ".taobao.com";
    }

    List<String> images(Catalogue.Goods g) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            list.add(img("goods-" + g.numIid + "-" + i));
        }
        return list;
    }

    // ---- order numbers ----

    String nextOrderNo() {
        return format("yyyyMMddHHmmss", now()) + String.format(Locale.US, "%04d", ++orderSeq % 10000);
    }

    String nextWithdrawNo() {
        return "W" + format("yyyyMMddHHmmss", now()) + String.format(Locale.US, "%04d", ++withdrawSeq % 10000);
    }

    String nextTicket() {
        return String.format(Locale.US, "%04d%08d", orderSeq % 10000, random.nextInt(100_000_000));
    }

    // ---- what time brings ----

    /**
     * Applies what has become due by now: rebate orders whose settlement period is over settle
     * (the rebate moves from frozen to the balance and the coins are credited), and unpaid grocery
     * orders past their timeout close (coupon, coins and stock are given back).
     */
    void sweep() {
        long now = now();
        long settle = cat.params.settleDays * DAY;
        for (RebateOrder o : rebateOrders.values()) {
            if (o.status == 1 && now >= o.createTime + settle) {
                long at = o.createTime + settle;
                o.status = 4;
                addCapital(o.user, "返利结算：" + o.goods.title, o.rebate, at);
                addCoins(o.user, "购物奖励", coinOf(o.goods), at);
                message(o.user, "返利已结算", "订单 " + o.tradeId + " 的返利 " + o.rebate + " 元已存入余额。");
            }
        }
        long timeout = cat.params.orderTimeoutMinutes * MINUTE;
        for (GroceryOrder o : orders.values()) {
            if (("1".equals(o.status) || "11".equals(o.status)) && now > o.preorderTime + timeout) {
                o.status = "5";
                if (o.coupon != null) {
                    o.coupon.used = false;
                }
                if (o.coin > 0) {
                    addCoins(o.user, "订单关闭退回", o.coin, now);
                }
                if (o.spec != null) {
                    o.spec.stock++;
                }
            }
        }
    }
}
