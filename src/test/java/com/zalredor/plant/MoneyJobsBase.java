package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.preferences.SpfUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Screen helpers and server-side history (orders, invitees) shared by the wallet, coin and alliance job tests. */
public abstract class MoneyJobsBase extends AppTestBase {

    protected static final long DAY = 86_400_000L;
    /** A goods whose order earns an ordinary user a rebate of 23.90 (239.00 after coupon x 20% x 50%). */
    protected static final String GOODS = "600100000014";

    private int orderSeq;

    @Before
    public void loggedOut() {
        RuntimeEnvironment.getApplication();
        SpfUtils.getInstance().logout();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected MainActivity openMainTab(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.INPUT_WHICH_PAGE, tab);
        return open(MainActivity.class, intent);
    }

    /** Opens the screen the activity started last, which must be of the type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The activity goes to the background while another screen is in front, then comes back. */
    protected void comeBack(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end, which makes the screen load the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 1_000_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String inviteCode(String token) throws Exception {
        return serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result").get("inviteCode").getAsString();
    }

    /** Registers a user with the inviter's invite code; returns the new user's token. */
    protected String registerInvited(String inviteCode, String phone) throws Exception {
        String smsId = serverCall("sendSmsCode", "phone", phone).getAsJsonObject("result").get("id").getAsString();
        JsonObject reply = serverCall("regist", "phone", phone, "smsId", smsId, "smsCode", server.smsCode(phone),
                "inviteCode", inviteCode, "desDid", "test");
        return reply.getAsJsonObject("result").get("token").getAsString();
    }

    /**
     * Buys as a shopper does: authorises Taobao, opens the goods' rebate link and binds the Taobao
     * orders made through it. The rebates settle once the settlement days have passed.
     */
    protected void order(String token, int orders) throws Exception {
        serverCall("taobaoAuth", "accessToken", token, "openId", "open-" + token, "tbId", "tb");
        serverCall("tbkConvertUrl", "accessToken", token, "numIid", GOODS);
        long now = serverCall("getServerTime").get("result").getAsLong();
        String orderTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now + 30_000);
        for (int i = 0; i < orders; i++) {
            JsonObject reply = serverCall("bindRebateOrder", "accessToken", token,
                    "orderNo", String.valueOf(880_000_000L + ++orderSeq), "orderTime", orderTime);
            assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        }
    }

    /** Orders and lets the rebates settle into the balance (23.90 each). */
    protected void earnRebates(String token, int orders) throws Exception {
        order(token, orders);
        server.advanceClock(8 * DAY);
    }

    /** Binds the Alipay account on the server and stores it as the binding screen does. */
    protected void bindAlipay(String phone, String token) throws Exception {
        String smsId = serverCall("sendSmsCode", "phone", phone).getAsJsonObject("result").get("id").getAsString();
        assertTrue(serverCall("bindAliPayAccount", "accessToken", token, "name", "张三", "aliPayAccount", phone,
                "idCardNo", "110101199001011234", "phone", phone, "smsCode", server.smsCode(phone),
                "smsId", smsId).get("success").getAsBoolean());
        SpfUtils.getInstance().setAliPayName("张三");
        SpfUtils.getInstance().setAliPayAccount(phone);
    }
}
