/*
 * Stand-in for the app's backend server (see StubServer): wallet, withdrawal, commission and
 * rebate orders.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The wallet: balance = ledger total + frozen rebates (rebates of orders not settled yet); what can
 * be withdrawn is balance - frozen. Rebate orders are Taobao orders bound to the user, matched to
 * the last rebate link the user opened; they settle settleDays after the order time.
 */
final class WalletApi {

    /** How long before an order its rebate link may have been opened. */
    private static final long LINK_WINDOW = 15 * State.DAY;

    private WalletApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("queryAccount", WalletApi::queryAccount);
        api.put("withdrawApply", WalletApi::withdrawApply);
        api.put("queryWithdrawRecord", WalletApi::queryWithdrawRecord);
        api.put("queryCapitalFlow", WalletApi::queryCapitalFlow);
        api.put("queryCommission", WalletApi::queryCommission);
        api.put("commissionOut", WalletApi::commissionOut);
        api.put("queryCommissionRecord", WalletApi::queryCommissionRecord);
        api.put("queryInviteUser", WalletApi::queryInviteUser);
        api.put("bindRebateOrder", WalletApi::bindRebateOrder);
        api.put("queryRebateOrder", WalletApi::queryRebateOrder);
    }

    private static Object queryAccount(State s, Call c) throws Refusal {
        State.User u = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("balance", s.balance(u));
        o.addProperty("frozenAmount", s.frozen(u));
        return o;
    }

    private static Object withdrawApply(State s, Call c) throws Refusal {
        State.User u = c.user();
        double amount = c.dbl("amount");
        if (!(amount > 0) || State.money(amount) != amount) {
            throw new Refusal("提现金额不正确");
        }
        int limit = s.cat.params.withdrawAmountLimit;
        if (amount < limit) {
            throw new Refusal("单笔提现金额不能少于" + limit + "元");
        }
        if (u.aliAccount == null) {
            throw new Refusal("请先绑定支付宝账号");
        }
        double available = State.money(s.balance(u) - s.frozen(u));
        if (amount > available) {
            throw new Refusal("可提现余额不足，当前可提现" + available + "元");
        }
        State.Withdraw w = new State.Withdraw();
        w.withdrawNo = s.nextWithdrawNo();
        w.amount = amount;
        w.status = 1;
        w.applyTime = s.now();
        u.withdraws.add(w);
        s.addCapital(u, "提现", -amount, w.applyTime);
        s.message(u, "提现申请已提交", "提现 " + amount + " 元到支付宝 " + u.aliAccount + "，单号 " + w.withdrawNo + "。");
        return w.withdrawNo;
    }

    private static Object queryWithdrawRecord(State s, Call c) throws Refusal {
        State.User u = c.user();
        List<JsonObject> list = new ArrayList<>();
        for (State.Withdraw w : u.withdraws) {
            JsonObject o = new JsonObject();
            o.addProperty("amount", w.amount);
            o.addProperty("status", w.status);
            o.addProperty("applyTime", w.applyTime);
            o.addProperty("confirmTime", w.confirmTime);
            o.addProperty("reason", w.reason);
            o.addProperty("withdrawNo", w.withdrawNo);
            list.add(o);
        }
        Collections.reverse(list);
        return c.page(list);
    }

    private static Object queryCapitalFlow(State s, Call c) throws Refusal {
        State.User u = c.user();
        return c.page(flows(u.capital));
    }

    /** Ledger entries newest first as {subjectName, amount, gmtCreate}. */
    static List<JsonObject> flows(List<State.Flow> ledger) {
        List<State.Flow> sorted = new ArrayList<>(ledger);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> Long.compare(b.time, a.time));
        List<JsonObject> list = new ArrayList<>();
        for (State.Flow f : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("subjectName", f.subject);
            o.addProperty("amount", f.amount);
            o.addProperty("gmtCreate", f.time);
            list.add(o);
        }
        return list;
    }

    /** Orders of the users the user invited, newest first. */
    private static List<State.RebateOrder> invitedOrders(State s, State.User u) {
        List<State.RebateOrder> list = new ArrayList<>();
        for (State.RebateOrder o : s.rebateOrders.values()) {
            if (u.id.equals(o.user.inviterId)) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Commission settled and not yet moved to the balance. */
    private static double settledCommission(State s, State.User u) {
        double settled = 0;
        for (State.RebateOrder o : invitedOrders(s, u)) {
            if (o.status == 4) {
                settled += o.commission;
            }
        }
        return State.money(settled - u.commissionTransferred);
    }

    private static Object queryCommission(State s, Call c) throws Refusal {
        State.User u = c.user();
        double unsettled = 0;
        double all = 0;
        for (State.RebateOrder o : invitedOrders(s, u)) {
            if (o.status == 1) {
                unsettled += o.commission;
            }
            if (o.status != 3) {
                all += o.commission;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("rate", s.cat.params.commissionRate);
        o.addProperty("settledAmount", settledCommission(s, u));
        o.addProperty("unsettleAmount", State.money(unsettled));
        o.addProperty("accumulateAmount", State.money(all));
        return o;
    }

    private static Object commissionOut(State s, Call c) throws Refusal {
        State.User u = c.user();
        double amount = c.dbl("amount");
        if (!(amount > 0)) {
            throw new Refusal("没有可转出的佣金");
        }
        double settled = settledCommission(s, u);
        if (State.money(amount) > settled) {
            throw new Refusal("可转出的佣金只有" + settled + "元");
        }
        u.commissionTransferred = State.money(u.commissionTransferred + amount);
        s.addCapital(u, "佣金转入", amount, s.now());
        return State.money(amount);
    }

    private static Object queryCommissionRecord(State s, Call c) throws Refusal {
        State.User u = c.user();
        List<JsonObject> list = new ArrayList<>();
        for (State.RebateOrder o : invitedOrders(s, u)) {
            JsonObject j = new JsonObject();
            j.addProperty("invitedName", o.user.name);
            j.addProperty("preorderTime", o.createTime);
            j.addProperty("commission", o.commission);
            j.addProperty("status", o.status == 4 ? 1 : o.status == 3 ? 2 : 0);
            list.add(j);
        }
        return c.page(list);
    }

    private static Object queryInviteUser(State s, Call c) throws Refusal {
        State.User u = c.user();
        List<JsonObject> list = new ArrayList<>();
        for (State.User invited : s.users.values()) {
            if (u.id.equals(invited.inviterId)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", invited.name);
                o.addProperty("status", hasOrder(s, invited) ? 1 : 0);
                o.addProperty("v", s.level(invited));
                o.addProperty("type", s.type(invited));
                o.addProperty("registTime", invited.registTime);
                list.add(o);
            }
        }
        Collections.reverse(list);
        return c.page(list);
    }

    /** An invited user counts as activated once an order of theirs is bound. */
    private static boolean hasOrder(State s, State.User u) {
        for (State.RebateOrder o : s.rebateOrders.values()) {
            if (o.user == u && o.status != 3) {
                return true;
            }
        }
        return false;
    }

    private static Object bindRebateOrder(State s, Call c) throws Refusal {
        State.User u = c.user();
        String orderNo = c.required("orderNo", "订单号");
        if (!orderNo.matches("\\d{6,20}")) {
            throw new Refusal("订单号格式不正确");
        }
        long orderTime = State.parse("yyyyMMddHHmmss", c.required("orderTime", "下单时间"), "下单时间");
        if (orderTime > s.now() + State.MINUTE) {
            throw new Refusal("下单时间不能晚于当前时间");
        }
        if (s.rebateOrders.containsKey(orderNo)) {
            throw new Refusal("该订单已经绑定过了");
        }
        State.Click link = null;
        for (State.Click click : u.clicks) {
            if (click.time <= orderTime && click.time >= orderTime - LINK_WINDOW) {
                link = click;
            }
        }
        if (link == null) {
            throw new Refusal("没有找到与该订单对应的领券下单记录");
        }
        State.RebateOrder o = new State.RebateOrder();
        o.tradeId = orderNo;
        o.user = u;
        o.goods = link.goods;
        o.createTime = orderTime;
        o.actualAmount = s.finalPrice(link.goods);
        o.rebate = s.rebate(link.goods, s.isVip(u));
        o.commission = u.inviterId == null ? 0 : State.money(o.rebate * s.cat.params.commissionRate);
        o.status = 1;
        s.rebateOrders.put(orderNo, o);
        s.message(u, "订单绑定成功", "订单 " + orderNo + "（" + link.goods.title + "）预计返利 " + o.rebate + " 元，结算后存入余额。");
        s.sweep();
        return orderNo;
    }

    private static Object queryRebateOrder(State s, Call c) throws Refusal {
        State.User u = c.user();
        int queryType = c.integer("queryType", 0);
        List<JsonObject> list = new ArrayList<>();
        for (State.RebateOrder o : s.rebateOrders.values()) {
            if (o.user != u) {
                continue;
            }
            boolean wanted = queryType == 0
                    || queryType == 1 && (o.status == 1 || o.status == 2)
                    || queryType == 2 && o.status == 4
                    || queryType == 3 && o.status == 3;
            if (!wanted) {
                continue;
            }
            JsonObject ext = new JsonObject();
            ext.addProperty("tradeId", o.tradeId);
            ext.addProperty("itemTitle", o.goods.title);
            ext.addProperty("sellerShopTitle", o.goods.nick);
            ext.addProperty("orderType", o.goods.userType == 1 ? "天猫" : "淘宝");
            ext.addProperty("createTime", o.createTime);
            ext.addProperty("pictUrl", s.images(o.goods).get(0));
            JsonObject j = new JsonObject();
            j.addProperty("rebate", o.rebate);
            j.addProperty("actualAmount", o.actualAmount);
            j.addProperty("status", o.status);
            j.add("ext", ext);
            list.add(j);
        }
        Collections.reverse(list);
        return c.page(list);
    }
}
