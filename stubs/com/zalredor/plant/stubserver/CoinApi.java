/*
 * Stand-in for the app's backend server (see StubServer): server time, sign-in and coins.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** getServerTime, signIn (once a day, signCoin coins), sign records, streak, make-up sign, coins. */
final class CoinApi {

    private CoinApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("getServerTime", (s, c) -> s.now());
        api.put("signIn", CoinApi::signIn);
        api.put("querySignRecord", CoinApi::querySignRecord);
        api.put("queryContinueSignTimes", CoinApi::queryContinueSignTimes);
        api.put("supplementSign", CoinApi::supplementSign);
        api.put("queryCoin", CoinApi::queryCoin);
        api.put("queryCoinFlow", CoinApi::queryCoinFlow);
    }

    private static Object signIn(State s, Call c) throws Refusal {
        State.User u = c.user();
        String today = State.day(s.now());
        if (u.signDays.contains(today)) {
            throw new Refusal("今天已经签到过了");
        }
        u.signDays.add(today);
        int coin = s.cat.params.signCoin;
        s.addCoins(u, "每日签到", coin, s.now());
        JsonObject o = new JsonObject();
        o.addProperty("coin", coin);
        o.addProperty("continueDays", streak(s, u));
        return o;
    }

    private static Object querySignRecord(State s, Call c) throws Refusal {
        State.User u = c.user();
        List<JsonObject> list = new ArrayList<>();
        for (String day : u.signDays.descendingSet()) {
            JsonObject o = new JsonObject();
            o.addProperty("signDate", day);
            list.add(o);
        }
        return c.page(list);
    }

    /** Consecutive signed days up to today, or up to yesterday while today is not signed yet. */
    static int streak(State s, State.User u) {
        long day = s.now();
        if (!u.signDays.contains(State.day(day))) {
            day -= State.DAY;
        }
        int n = 0;
        while (u.signDays.contains(State.day(day))) {
            n++;
            day -= State.DAY;
        }
        return n;
    }

    private static Object queryContinueSignTimes(State s, Call c) throws Refusal {
        return streak(s, c.user());
    }

    /** Signs a past day that was missed (no coins), from the registration day on. */
    private static Object supplementSign(State s, Call c) throws Refusal {
        State.User u = c.user();
        String date = c.required("date", "补签日期");
        long day = State.parse("yyyyMMdd", date, "补签日期");
        if (day >= State.startOfDay(s.now())) {
            throw new Refusal("只能补签今天以前的日期");
        }
        if (day < State.startOfDay(u.registTime)) {
            throw new Refusal("注册以前的日期不能补签");
        }
        if (u.signDays.contains(date)) {
            throw new Refusal("这一天已经签到过了");
        }
        u.signDays.add(date);
        return streak(s, u);
    }

    private static Object queryCoin(State s, Call c) throws Refusal {
        State.User u = c.user();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(s.now());
        String month = State.format("yyyyMM", cal.getTimeInMillis());
        cal.add(Calendar.MONTH, -1);
        String lastMonth = State.format("yyyyMM", cal.getTimeInMillis());
        double thisMonthSum = 0;
        double lastMonthSum = 0;
        for (State.Flow f : u.coins) {
            if (f.amount > 0) {
                String m = State.format("yyyyMM", f.time);
                if (m.equals(month)) {
                    thisMonthSum += f.amount;
                } else if (m.equals(lastMonth)) {
                    lastMonthSum += f.amount;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance", s.coinBalance(u));
        o.addProperty("monthAccumulate", thisMonthSum);
        o.addProperty("lastMonthAccumulate", lastMonthSum);
        return o;
    }

    private static Object queryCoinFlow(State s, Call c) throws Refusal {
        State.User u = c.user();
        return c.page(WalletApi.flows(u.coins));
    }
}
