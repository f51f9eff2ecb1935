/*
 * Robolectric tests that drive the grocery screens against the test server: the store list, the
 * goods detail with coupons and coins, the cashier, the pay result, the grocery orders and the
 * membership tiers. Each job checks what the screen shows and also reads the server's order or
 * user record through serverCall. Network replies arrive asynchronously, so most steps poll with
 * waitUntil before asserting. PayTaskSwitch's paid flag is static state shared by every test: a
 * test may set it true, and the @After method puts it back to false.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTaskSwitch;
import com.google.gson.JsonObject;
import com.zalredor.plant.activity.CouponSelActivity;
import com.zalredor.plant.activity.GroceryDetailActivity;
import com.zalredor.plant.activity.GroceryListActivity;
import com.zalredor.plant.activity.GroceryOrderDetailActivity;
import com.zalredor.plant.activity.GroceryPayActivity;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.MagicBoxActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MyOrderActivity;
import com.zalredor.plant.activity.PayResultActivity;
import com.zalredor.plant.activity.PlanterGetActivity;
import com.zalredor.plant.fragment.MagicBoxFragment;
import com.zalredor.plant.fragment.PlantOrderFragment;
import com.zalredor.plant.fragment.StoreFragment;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.service.AppInitService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * J32 grocery store, J33 grocery detail, J34 pay and result, J35 grocery orders, J36 membership.
 */
public class GroceryJobsTest extends ShopJobsBase {

    /**
     * One day in milliseconds, 86,400,000, used to move the server clock by whole days.
     */
    private static final long DAY = 24 * 60 * 60_000L;

    @After
    public void unpaid() {
        // Puts the payment switch back to unpaid so a test that set it true (j36) cannot make a
        // later test's payment succeed.
        PayTaskSwitch.setPaid(false);
    }

    private static Intent detailIntent(String goodsId, boolean tomorrow) {
        // The tomorrow flag picks the goods from tomorrow's listing; j33 passes true to reach the
        // not-yet-started state.
        return new Intent(RuntimeEnvironment.getApplication(), GroceryDetailActivity.class)
                .putExtra(GroceryDetailActivity.INPUT_GOODS_ID, goodsId)
                .putExtra(GroceryDetailActivity.INPUT_IS_TOMORROW, tomorrow);
    }

    private static Intent payIntent(String goodsId, String specId) {
        // An empty coupon id and zero coins ask the cashier for the full price, so j34 expects g1
        // to show 19.9.
        return new Intent(RuntimeEnvironment.getApplication(), GroceryPayActivity.class)
                .putExtra(GroceryPayActivity.INPUT_GOODS_ID, goodsId)
                .putExtra(GroceryPayActivity.INPUT_SPECIFICATION_ID, specId)
                .putExtra(GroceryPayActivity.INPUT_COUPON_ID, "")
                .putExtra(GroceryPayActivity.INPUT_COIN_DEDUCT, 0);
    }

    /** The launcher's init service fetches the system parameters (coins per yuan). */
    private static void appInitialised() {
        // Builds and starts the service directly (flags 0, start id 1), then polls until the
        // configuration is stored; j33's coin deduction needs it.
        Robolectric.buildService(AppInitService.class).create().startCommand(0, 1);
        waitUntil("system parameters", () -> SpfUtils.getInstance().getAppConfiguration() != null);
    }

    private static void waitPreorder(GroceryPayActivity pay) {
        // The pay button is enabled only after the preorder reply comes back; a refused preorder
        // leaves it disabled, as the sold-out case in j34 shows.
        waitUntil("preorder", () -> pay.findViewById(R.id.btn_NextStep).isEnabled());
    }

    /** Taps pay on the cashier and opens the result screen it leads to. */
    private PayResultActivity payAndSeeResult(GroceryPayActivity pay) {
        // Payment replies are asynchronous, so the method polls until the cashier has started its
        // next activity; follow then asserts it is the result screen and opens it.
        tap(pay.findViewById(R.id.btn_NextStep));
        waitUntil("result screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        return follow(pay, PayResultActivity.class);
    }

    private JsonObject latestOrder(String token) throws Exception {
        // Makes two calls: it lists page one of the grocery orders (20 per page), takes the
        // orderNo of the first entry as the latest, then returns that order's full record.
        return serverCall("queryOrderInfo", "accessToken", token, "orderNo", serverCall("queryGroceryOrder",
                "accessToken", token, "pageNo", "1", "pageSize", "20").getAsJsonArray("result").get(0)
                .getAsJsonObject().get("orderNo").getAsString()).getAsJsonObject("result");
    }

    private JsonObject userInfo(String token) throws Exception {
        // The tests read "type" (0 ordinary, 1 after a paid membership) and "v" (the level) from
        // this record.
        return serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result");
    }

    // ---- J32 grocery store ----

    @Test
    public void j32_storeListsTodayAndTomorrowWithStatusAndRowOpensDetail() {
        // The store holds two StoreFragment pages: index 0 is today's goods and index 1 is
        // tomorrow's.
        GroceryListActivity store = open(GroceryListActivity.class, new Intent());
        RecyclerView today = list(fragment(store, StoreFragment.class, 0).getView());
        RecyclerView tomorrow = list(fragment(store, StoreFragment.class, 1).getView());
        waitRows(today, 2);
        waitRows(tomorrow, 2);

        View coffee = row(today, "咖啡馆 拿铁 中杯 电子券");
        // The collected texts are the failure message, so a failing run shows what the row
        // actually displayed.
        assertTrue(texts(coffee).toString(), texts(coffee).containsAll(Arrays.asList("抢购中", "19.90", "32", "1.00")));
        assertTrue(texts(row(tomorrow, "咖啡馆 拿铁 中杯 电子券")).contains("未开始"));

        tap(coffee);
        Intent toDetail = started(store, GroceryDetailActivity.class);
        assertEquals("g1", toDetail.getStringExtra(GroceryDetailActivity.INPUT_GOODS_ID));
        // The default is true, so the test also fails when the extra is missing rather than false.
        assertFalse(toDetail.getBooleanExtra(GroceryDetailActivity.INPUT_IS_TOMORROW, true));
    }

    @Test
    public void j32_soldOutGoodsShowSoldOutInListAndDetail() {
        // Counts the days to the next Saturday, e.g. Wednesday (4): (7 - 4 + 7) % 7 = 3; Sunday
        // (1): 13 % 7 = 6; Saturday itself: 0. The +7 keeps the difference non-negative before the
        // modulo.
        int toSaturday = (Calendar.SATURDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
        server.advanceClock(toSaturday * DAY); // the video card is sold on weekends and has no stock
        GroceryListActivity store = open(GroceryListActivity.class, new Intent());
        RecyclerView today = list(fragment(store, StoreFragment.class, 0).getView());
        // On a weekend today's list has a third row, the video card.
        waitRows(today, 3);
        View card = row(today, "视频会员 月卡 兑换码");
        assertTrue(texts(card).contains("已售罄"));

        tap(card);
        GroceryDetailActivity detail = follow(store, GroceryDetailActivity.class);
        // Waits for the detail's own reply, because the button reads 已售罄 only once it arrives.
        waitUntil("detail", () -> "已售罄".equals(text(detail, R.id.btn_Buy)));
        assertFalse(detail.findViewById(R.id.btn_Buy).isEnabled());
    }

    // ---- J33 grocery detail ----

    @Test
    public void j33_couponAndCoinsSetPayPriceAndOrderTakesWhatConfirmationShows() throws Exception {
        String token = signIn("13800000331"); // registration gives the 9折 (max 5 yuan) coupon
        serverCall("signIn", "accessToken", token); // 10 coins
        appInitialised();
        GroceryDetailActivity detail = open(GroceryDetailActivity.class, detailIntent("g2", false));
        // All three must be loaded together: the price from the detail, one coupon from the user's
        // coupons and 10 coins from the balance.
        waitUntil("detail, coupons and coins", () -> "29.9".equals(text(detail, R.id.tv_PayPrice))
                && "1".equals(text(detail, R.id.tv_CouponCount)) && "10".equals(text(detail, R.id.tv_DeductCoin)));
        // The 10 coins are shown as 0.1 yuan, i.e. 100 coins per yuan from the system parameters.
        assertEquals("0.1", text(detail, R.id.tv_DeductAmount));

        RadioGroup specs = detail.findViewById(R.id.rg_Specifications);
        RadioButton single = (RadioButton) specs.getChildAt(0);
        RadioButton twin = (RadioButton) specs.getChildAt(1);
        assertTrue(single.isChecked() && single.isEnabled() && "单人票".contentEquals(single.getText()));
        assertFalse(twin.isEnabled()); // 双人票 has no stock
        // The third specification slot is hidden.
        assertEquals(View.INVISIBLE, specs.getChildAt(2).getVisibility());

        // The coupon picker is opened from the intent the detail started, and giveResult hands the
        // chosen coupon back to the detail as an activity result.
        tap(detail.findViewById(R.id.ll_CouponInfo));
        Intent toSel = started(detail, CouponSelActivity.class);
        CouponSelActivity sel = open(CouponSelActivity.class, toSel);
        tap(row(list(sel), "新人专享 9折券"));
        giveResult(sel, detail, toSel);
        assertEquals("已选", text(detail, R.id.tv_CouponSelStatus));
        assertEquals("9折，最高抵扣5元", text(detail, R.id.tv_CouponCount));
        assertEquals("26.91", text(detail, R.id.tv_PayPrice)); // 29.9 less 10% = 2.99

        // coins unchecked: the confirmation shows no coin deduction, and the order takes none
        View confirm = detail.findViewById(R.id.view_Confirm);
        // The first Buy tap only opens the confirmation view; the 600 ms advance lets it finish
        // appearing before its texts are read.
        tap(detail.findViewById(R.id.btn_Buy));
        advance(600);
        assertEquals("2.99", text(confirm, R.id.tv_Deduct));
        assertEquals("0", text(confirm, R.id.tv_DeductCoin));
        // The second tap, with the confirmation showing, starts the cashier.
        tap(detail.findViewById(R.id.btn_Buy));
        Intent toPay = started(detail, GroceryPayActivity.class);
        assertEquals("g2-s1", toPay.getStringExtra(GroceryPayActivity.INPUT_SPECIFICATION_ID));
        // The default of -1 tells a missing extra apart from a real zero.
        assertEquals(0, toPay.getIntExtra(GroceryPayActivity.INPUT_COIN_DEDUCT, -1));
        assertTrue(toPay.getStringExtra(GroceryPayActivity.INPUT_COUPON_ID).startsWith("UC"));

        // Back closes the confirmation first; with coins checked both show and take 10 coins
        detail.onBackPressed();
        advance(600);
        // Back only closes the confirmation; the detail stays open for the next step.
        assertFalse(detail.isFinishing());
        tap(detail.findViewById(R.id.cb_PlantCoinSel));
        // 26.91 less 10 coins (0.1 yuan) gives 26.81.
        assertEquals("26.81", text(detail, R.id.tv_PayPrice));
        tap(detail.findViewById(R.id.btn_Buy));
        advance(600);
        assertEquals("0.1", text(confirm, R.id.tv_DeductCoin));
        tap(detail.findViewById(R.id.btn_Buy));
        toPay = started(detail, GroceryPayActivity.class);
        assertEquals(10, toPay.getIntExtra(GroceryPayActivity.INPUT_COIN_DEDUCT, -1));

        GroceryPayActivity pay = open(GroceryPayActivity.class, toPay);
        waitPreorder(pay);
        // The cashier shows the amount from the server's preorder, so this checks the server
        // applies the coupon and coins the same way.
        assertEquals("26.81", text(pay, R.id.tv_PayPrice)); // the server's amount agrees
    }

    @Test
    public void j33_loggedOutBuyAsksLoginAndTomorrowsGoodsCannotBeBought() throws Exception {
        GroceryDetailActivity guest = open(GroceryDetailActivity.class, detailIntent("g1", false));
        waitUntil("detail", () -> "19.9".equals(text(guest, R.id.tv_SalePrice)));
        // A guest sees a login hint instead of coupons, and Buy becomes a login button that starts
        // LoginActivity.
        assertEquals("登录账号查询优惠券", text(guest, R.id.tv_CouponHint));
        assertEquals("点击登录", text(guest, R.id.btn_Buy));
        tap(guest.findViewById(R.id.btn_Buy));
        started(guest, LoginActivity.class);

        signIn("13800000332");
        GroceryDetailActivity tomorrow = open(GroceryDetailActivity.class, detailIntent("g1", true));
        // Tomorrow's goods are not on sale yet, so Buy reads 尚未开始 and is disabled even for a
        // signed-in user.
        waitUntil("detail", () -> "尚未开始".equals(text(tomorrow, R.id.btn_Buy)));
        assertFalse(tomorrow.findViewById(R.id.btn_Buy).isEnabled());
        assertFalse(tomorrow.findViewById(R.id.cb_PlantCoinSel).isEnabled()); // no coins to deduct
    }

    // ---- J34 pay and result ----

    @Test
    public void j34_unpaidPaymentShowsFailureAndResultButtonsOpenHomeOrOrders() throws Exception {
        String token = signIn("13800000341");
        GroceryPayActivity pay = open(GroceryPayActivity.class, payIntent("g1", "g1-s1"));
        waitPreorder(pay);
        assertEquals("19.9", text(pay, R.id.tv_PayPrice));
        // The cashier's payment countdown starts at 15 minutes.
        assertEquals("15:00", text(pay, R.id.tv_ExpressTime));

        PayResultActivity result = payAndSeeResult(pay);
        // PayTaskSwitch is unpaid by default, so the pay task reports cancellation and the result
        // screen shows failure.
        assertEquals("支付失败", text(result, R.id.tv_Result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_FailedHint).getVisibility());
        assertEquals("支付已取消", toast());
        // The server has taken the pay request but no payment notice, so the order sits at 支付中.
        assertEquals("支付中", latestOrder(token).get("statusDesc").getAsString());

        tap(result.findViewById(R.id.btn_GotoHome));
        started(result, MainActivity.class);
        tap(result.findViewById(R.id.btn_NextStep));
        // Next step opens the orders screen on item 1, the grocery orders; the default of 0 makes
        // a missing extra fail.
        assertEquals(1, started(result, MyOrderActivity.class).getIntExtra(MyOrderActivity.INPUT_WHICH_ITEM, 0));
    }

    @Test
    public void j34_expiredCountdownOrRefusedPreorderKeepsPaymentShut() throws Exception {
        String token = signIn("13800000343");
        GroceryPayActivity pay = open(GroceryPayActivity.class, payIntent("g1", "g1-s1"));
        waitPreorder(pay);
        // Moves the screen's clock 15 minutes plus one second, past the end of the countdown.
        advance(15 * 60_000L + 1000);
        assertEquals("00:00", text(pay, R.id.tv_ExpressTime));
        assertEquals("支付时间已到，请返回重新下单", toast());
        // Clears the expiry toast so the next check proves that the pay tap itself raised the same
        // toast.
        ShadowToast.reset();
        tap(pay.findViewById(R.id.btn_NextStep));
        assertEquals("支付时间已到，请返回重新下单", toast());
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertEquals("待付款", latestOrder(token).get("statusDesc").getAsString()); // orderPay never called

        // g2-s2 is the spec without stock, so the server refuses the preorder and the pay button
        // is never enabled.
        GroceryPayActivity soldOut = open(GroceryPayActivity.class, payIntent("g2", "g2-s2"));
        waitToast("该规格已售罄");
        assertFalse(soldOut.findViewById(R.id.btn_NextStep).isEnabled());
    }

    @Test
    public void j34_paymentTheServerRefusesShowsItsReasonAndNoResult() throws Exception {
        signIn("13800000344");
        GroceryPayActivity pay = open(GroceryPayActivity.class, payIntent("g1", "g1-s1"));
        waitPreorder(pay);
        // Only the server clock moves here; the screen's countdown is still running, so the tap
        // reaches the server.
        server.advanceClock(16 * 60_000L); // the server closes the order before the screen's countdown ends
        tap(pay.findViewById(R.id.btn_NextStep));
        waitToast("订单已超时关闭");
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    // ---- J35 grocery orders ----

    @Test
    public void j35_groceryOrdersShowStatusAndDetailCopiesTicketAndTakesAfterSale() throws Exception {
        String token = signIn("13800000351");
        // One order is paid through the payment notice and the other is left unpaid, so the list
        // shows both states.
        notifyPaid(preorder(token, "g1", "g1-s1", ""));
        preorder(token, "g2", "g2-s1", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        // Item 1 selects the grocery orders, which appear in the first PlantOrderFragment.
        MyOrderActivity orders = open(MyOrderActivity.class, intent.putExtra(MyOrderActivity.INPUT_WHICH_ITEM, 1));
        RecyclerView list = list(fragment(orders, PlantOrderFragment.class, 0).getView());
        waitRows(list, 2);
        // Grocery rows append the specification name in parentheses to the goods name.
        assertTrue(texts(row(list, "影城 2D 电影票 通兑券（单人票）")).containsAll(Arrays.asList("订单待付款", "29.9", "共1件商品")));
        View paid = row(list, "咖啡馆 拿铁 中杯 电子券（热饮）");
        assertTrue(texts(paid).contains("订单已出票"));

        tap(paid);
        GroceryOrderDetailActivity detail = follow(orders, GroceryOrderDetailActivity.class);
        waitUntil("ticket", () -> text(detail, R.id.tv_QuanCode).startsWith("券码："));
        assertEquals("已出票", text(detail, R.id.tv_OrderStatus));
        // The usage instructions are loaded into the WebView as data, so the test reads them from
        // the shadow.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("到店出示券码或二维码兑换"));
        tap(detail.findViewById(R.id.tv_QuanCode));
        assertEquals("券码已复制", toast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the code, without the "券码：" prefix shown on screen.
        assertEquals(text(detail, R.id.tv_QuanCode), "券码：" + clipboard.getPrimaryClip().getItemAt(0).getText());

        tap(detail.findViewById(R.id.tv_AfterSale));
        // The after-sale request on a paid order is accepted with a confirmation toast.
        waitToast("您的售后申请已记录，随后会有客服联系您");
    }

    @Test
    public void j35_unpaidOrderHasNoTicketAndAfterSaleIsRefused() throws Exception {
        String token = signIn("13800000352");
        String orderNo = preorder(token, "g1", "g1-s1", "").get("orderNo").getAsString();
        // Opens the order detail directly with the order number from the preorder reply, without
        // going through the list.
        GroceryOrderDetailActivity detail = open(GroceryOrderDetailActivity.class, new Intent()
                .putExtra(GroceryOrderDetailActivity.INPUT_ORDER_ID, orderNo));
        waitUntil("detail", () -> "待付款".equals(text(detail, R.id.tv_OrderStatus)));
        assertEquals("订单编号：" + orderNo, text(detail, R.id.tv_OrderNo));
        // An unpaid order has no ticket, so the code row is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_QuanCode).getVisibility());
        tap(detail.findViewById(R.id.tv_AfterSale));
        // After-sale on an unpaid order is refused with the server's reason.
        waitToast("订单未支付，无需售后");
    }

    // ---- J36 membership ----

    @Test
    public void j36_memberTiersFromServerAndUnpaidOrderLeavesUserOrdinary() throws Exception {
        String token = signIn("13800000361");
        // Stores the user's info locally so the membership screen can show the current level, V1.
        storeUserInfo();
        PlanterGetActivity planter = open(PlanterGetActivity.class, new Intent());
        waitUntil("tiers", () -> "99".equals(text(planter, R.id.tv_VipPrice)));
        assertEquals("V1", text(planter, R.id.tv_UserLevel));
        assertEquals("198", text(planter, R.id.tv_VipOriPrice));
        assertEquals("59", text(planter, R.id.tv_HalfVipPrice));
        assertEquals("118", text(planter, R.id.tv_HalfVipOriPrice));
        assertEquals("半年会员：返利提升、会员专享券。", text(planter, R.id.tv_HalfGoodsDesc));

        // The yearly tier opens the cashier at 99; an unpaid result must leave the user ordinary.
        tap(planter.findViewById(R.id.rl_SkyVip));
        GroceryPayActivity pay = follow(planter, GroceryPayActivity.class);
        waitPreorder(pay);
        assertEquals("99", text(pay, R.id.tv_PayPrice));
        assertEquals("支付失败", text(payAndSeeResult(pay), R.id.tv_Result));
        assertEquals(0, userInfo(token).get("type").getAsInt());
    }

    @Test
    public void j36_paidMembershipMakesUserVipWhoMayDrawSkyCoupons() throws Exception {
        String token = signIn("13800000362");
        storeUserInfo();
        // Makes the pay task report success; the @After method resets it.
        PayTaskSwitch.setPaid(true);
        PlanterGetActivity planter = open(PlanterGetActivity.class, new Intent());
        waitUntil("tiers", () -> "59".equals(text(planter, R.id.tv_HalfVipPrice)));
        tap(planter.findViewById(R.id.rl_HalfSkyVip));
        GroceryPayActivity pay = follow(planter, GroceryPayActivity.class);
        waitPreorder(pay);
        PayResultActivity result = payAndSeeResult(pay); // J34's success screen
        assertEquals("支付成功", text(result, R.id.tv_Result));
        assertEquals(View.GONE, result.findViewById(R.id.tv_FailedHint).getVisibility());
        // A successful screen alone does not upgrade the user; the server waits for the payment
        // notice.
        assertEquals(0, userInfo(token).get("type").getAsInt());

        notifyPaid(latestOrder(token)); // the payment service tells the server
        assertEquals(1, userInfo(token).get("type").getAsInt());
        // The half-year membership makes the user a member (type 1) at level 2.
        assertEquals(2, userInfo(token).get("v").getAsInt());

        storeUserInfo(); // as the My tab refreshes it
        MagicBoxActivity box = open(MagicBoxActivity.class, new Intent());
        // Page 1 of the magic box holds the sky-member coupons, two rows.
        RecyclerView sky = list(fragment(box, MagicBoxFragment.class, 1).getView());
        waitRows(sky, 2);
        tap(row(sky, "7折")); // for sky members of V2 and V3
        waitToast("领取成功");
    }
}
