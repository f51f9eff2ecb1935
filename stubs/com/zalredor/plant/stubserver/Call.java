/*
 * Stand-in for the app's backend server (see StubServer): one request's form fields.
 */
package com.zalredor.plant.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/** The form fields of one API call, read by name, plus the count that goes into the envelope. */
final class Call {

    final String method;
    private final Map<String, String> fields;
    private final State state;
    /** The envelope's count: the total number of records of a list answer. */
    int count;

    Call(String method, Map<String, String> fields, State state) {
        this.method = method;
        this.fields = fields;
        this.state = state;
    }

    /** The field as sent; null when absent. */
    String str(String name) {
        return fields.get(name);
    }

    /** The field, which must be present and not blank. */
    String required(String name, String what) throws Refusal {
        String value = fields.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal("请填写" + what);
        }
        return value.trim();
    }

    int integer(String name, int absent) throws Refusal {
        String value = fields.get(name);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数 " + name + " 不是整数");
        }
    }

    double dbl(String name) throws Refusal {
        String value = fields.get(name);
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            throw new Refusal("参数 " + name + " 不是数字");
        }
    }

    boolean bool(String name) {
        return Boolean.parseBoolean(fields.get(name));
    }

    /** The user of the accessToken field; refused when the token is missing or unknown. */
    State.User user() throws Refusal {
        State.User user = optUser();
        if (user == null) {
            throw new Refusal(Refusal.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The user of the accessToken field, or null when logged out. */
    State.User optUser() {
        return state.userOfToken(fields.get("accessToken"));
    }

    /** Page pageNo (from 1) of pageSize records; sets count to the total. */
    JsonArray page(List<? extends JsonElement> all) throws Refusal {
        int pageNo = integer("pageNo", 1);
        int pageSize = integer("pageSize", 20);
        if (pageNo < 1 || pageSize < 1) {
            throw new Refusal("分页参数不正确");
        }
        count = all.size();
        JsonArray page = new JsonArray();
        long from = (long) (pageNo - 1) * pageSize;
        for (long i = from; i < all.size() && i < from + pageSize; i++) {
            page.add(all.get((int) i));
        }
        return page;
    }
}
