/*
 * Stand-in for the app's backend server (see StubServer): sign-up, login and profile.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** checkRegistPhone, sendSmsCode, regist, login, logout, user info, nickname, gender, Alipay and Taobao binding. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, Endpoint> api) {
        api.put("checkRegistPhone", AccountApi::checkRegistPhone);
        api.put("sendSmsCode", AccountApi::sendSmsCode);
        api.put("regist", AccountApi::regist);
        api.put("login", AccountApi::login);
        api.put("logout", AccountApi::logout);
        api.put("queryUserInfo", AccountApi::queryUserInfo);
        api.put("modifyUserNickname", AccountApi::modifyUserNickname);
        api.put("modifyGender", AccountApi::modifyGender);
        api.put("bindAliPayAccount", AccountApi::bindAliPayAccount);
        api.put("taobaoAuth", AccountApi::taobaoAuth);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    static String phone(Call c) throws Refusal {
        String phone = c.required("phone", "手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        return phone;
    }

    private static Object checkRegistPhone(State s, Call c) throws Refusal {
        String phone = phone(c);
        if (s.userByPhone(phone) != null) {
            throw new Refusal(Refusal.PHONE_REGISTERED, "该手机号已注册");
        }
        return phone;
    }

    private static Object sendSmsCode(State s, Call c) throws Refusal {
        String phone = phone(c);
        State.Sms sms = s.sendSms(phone);
        // The code only goes to standard output here, and no text message reaches the phone. To
        // finish regist, login or bindAliPayAccount, read the code from the console and send it
        // back as smsCode, with the returned id as smsId.
        System.out.println("[stub-server] sms code for " + phone + ": " + sms.code + " (id " + sms.id + ")");
        JsonObject o = new JsonObject();
        o.addProperty("id", sms.id);
        return o;
    }

    private static Object regist(State s, Call c) throws Refusal {
        String phone = phone(c);
        if (s.userByPhone(phone) != null) {
            throw new Refusal("该手机号已注册，请直接登录");
        }
        String inviteCode = c.str("inviteCode");
        State.User inviter = null;
        if (inviteCode != null && !inviteCode.trim().isEmpty()) {
            inviter = s.userByInviteCode(inviteCode.trim());
            if (inviter == null) {
                throw new Refusal("邀请码不存在");
            }
        }
        s.useSms(phone, c.str("smsId"), c.str("smsCode"));
        State.User u = s.newUser(phone);
        u.desDid = c.str("desDid");
        if (inviter != null) {
            u.inviterId = inviter.id;
            s.message(inviter, "新的邀请", "好友 " + u.name + " 通过你的邀请码注册了，TA 的订单结算后你将获得佣金。");
        }
        for (Catalogue.CouponTemplate t : s.cat.coupons) {
            if (t.gift) {
                s.giveCoupon(u, t, true);
            }
        }
        s.message(u, "欢迎注册", "你的邀请码是 " + u.inviteCode + "，邀请好友注册下单可获得佣金。");
        return loginResult(s, u, 1);
    }

    private static Object login(State s, Call c) throws Refusal {
        String phone = phone(c);
        State.User u = s.userByPhone(phone);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        s.useSms(phone, c.str("smsId"), c.str("smsCode"));
        u.cid = c.str("cid");
        u.desDid = c.str("desDid");
        return loginResult(s, u, 0);
    }

    private static JsonObject loginResult(State s, State.User u, int isNew) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("token", s.issueToken(u));
        o.addProperty("phone", u.phone);
        o.addProperty("isNew", isNew);
        return o;
    }

    /** Ends the session of the token; an unknown token has nothing to end and succeeds too. */
    private static Object logout(State s, Call c) {
        State.User u = c.optUser();
        String token = c.str("accessToken");
        if (token != null) {
            s.sessions.remove(token);
        }
        if (u != null && u.cid != null && u.cid.equals(c.str("cid"))) {
            u.cid = null;
        }
        return null;
    }

    private static Object queryUserInfo(State s, Call c) throws Refusal {
        State.User u = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("v", s.level(u));
        o.addProperty("type", s.type(u));
        o.addProperty("memberCode", u.memberCode);
        o.addProperty("inviteCode", u.inviteCode);
        o.addProperty("phone", u.phone);
        o.addProperty("sex", u.sex);
        o.addProperty("vipExpireTime", s.isVip(u) ? u.vipExpireTime : 0);
        o.addProperty("newer", isNewer(s, u));
        return o;
    }

    /** True while the user has no order of a new-user goods. */
    static boolean isNewer(State s, State.User u) {
        for (State.RebateOrder o : s.rebateOrders.values()) {
            if (o.user == u && o.goods.newcomerQuota > 0 && o.status != 3) {
                return false;
            }
        }
        return true;
    }

    private static Object modifyUserNickname(State s, Call c) throws Refusal {
        State.User u = c.user();
        String name = c.required("nickname", "昵称");
        if (name.length() > 16) {
            throw new Refusal("昵称不能超过16个字");
        }
        u.name = name;
        return name;
    }

    private static Object modifyGender(State s, Call c) throws Refusal {
        State.User u = c.user();
        int gender = c.integer("gender", 0);
        if (gender != 1 && gender != 2) {
            throw new Refusal("性别只能是男或女");
        }
        u.sex = gender;
        return gender;
    }

    private static Object bindAliPayAccount(State s, Call c) throws Refusal {
        State.User u = c.user();
        String name = c.required("name", "真实姓名");
        String account = c.required("aliPayAccount", "支付宝账号");
        String idCardNo = c.required("idCardNo", "身份证号");
        if (!idCardNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw new Refusal("身份证号格式不正确");
        }
        String phone = phone(c);
        if (!phone.equals(u.phone)) {
            throw new Refusal("请使用注册手机号接收验证码");
        }
        s.useSms(phone, c.str("smsId"), c.str("smsCode"));
        u.aliName = name;
        u.aliAccount = account;
        u.aliIdCardNo = idCardNo;
        return account;
    }

    private static Object taobaoAuth(State s, Call c) throws Refusal {
        State.User u = c.user();
        u.tbOpenId = c.required("openId", "淘宝授权信息");
        u.tbId = c.str("tbId");
        return null;
    }
}
