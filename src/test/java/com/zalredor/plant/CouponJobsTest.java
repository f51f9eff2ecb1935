/*
 * Robolectric tests of the coupon flows against a stub server. They cover the magic box with its
 * two tabs of drawable coupons, the lists of valid and of used or expired coupons, and picking a
 * coupon on a goods detail, which changes the pay price. They also cover the screen that draws one
 * coupon. State is prepared through server calls such as drawCoupon, preorder and payment notices,
 * and by moving the server's clock. Screens are then driven by tapping rows found by their texts
 * and checked through toasts, started intents and activity results. Each test signs in with its
 * own account.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.zalredor.plant.activity.CouponGetActivity;
import com.zalredor.plant.activity.CouponSelActivity;
import com.zalredor.plant.activity.GroceryDetailActivity;
import com.zalredor.plant.activity.MagicBoxActivity;
import com.zalredor.plant.activity.MyCouponActivity;
import com.zalredor.plant.activity.PlanterGetActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.fragment.MagicBoxFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J37 magic box, J38 my coupons, J39 pick a coupon, J40 CouponGetActivity. */
public class CouponJobsTest extends ShopJobsBase {

    /**
     * One day in milliseconds (24 × 60 × 60,000 = 86,400,000), used to move the server clock past
     * coupon lifetimes.
     */
    private static final long DAY = 24 * 60 * 60_000L;

    /**
     * An intent for the my-coupons screen; the boolean extra chooses the valid list (true) or the
     * used and expired list (false).
     */
    private static Intent myCoupons(boolean valid) {
        return new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)
                .putExtra(MyCouponActivity.INPUT_IS_VALID, valid);
    }

    /** The coupon list of a magic box tab (0 normal, 1 sky members), loaded. */
    private static RecyclerView magicList(MagicBoxActivity box, int tab) {
        // The tab index selects the MagicBoxFragment instance. Waiting for two rows hands callers
        // a list whose coupons have loaded.
        RecyclerView list = list(fragment(box, MagicBoxFragment.class, tab).getView());
        waitRows(list, 2);
        return list;
    }

    /** The texts of the dialog the magic box tab shows, whose button with the text is then tapped. */
    private static String answerDialog(MagicBoxActivity box, int tab, String button) {
        // The dialog is looked up by its "CustomDialog" tag in the tab fragment's child fragment
        // manager, so each tab's dialog is found separately. Its texts are collected before the
        // button tap.
        DialogFragment dialog = (DialogFragment) fragment(box, MagicBoxFragment.class, tab)
                .getChildFragmentManager().findFragmentByTag("CustomDialog");
        View content = dialog.getDialog().getWindow().getDecorView();
        String texts = texts(content).toString();
        tap(findText(content, button));
        return texts;
    }

    // ---- J37 magic box ----

    @Test
    public void j37_drawingCouponMarksItDrawnAndItAppearsInMyCoupons() throws Exception {
        signIn("13800000371"); // holds the registration coupon 新人专享 9折券
        storeUserInfo();
        MagicBoxActivity box = open(MagicBoxActivity.class, new Intent());
        RecyclerView normal = magicList(box, 0);
        // The registration coupon this account already holds makes the 9-fold row show as drawn.
        assertTrue(texts(row(normal, "9折")).contains("已领取"));
        View coupon = row(normal, "8.5折");
        // The row's texts are passed as the assertion message, so a failure shows what the row
        // actually held.
        assertTrue(texts(coupon).toString(), texts(coupon).containsAll(Arrays.asList("立即领取", "V1 V2", "最高抵扣3元")));
        assertTrue(texts(row(magicList(box, 1), "7折")).contains("星空专享"));

        // Tapping an undrawn coupon draws it, and the same row then shows as drawn.
        tap(coupon);
        waitToast("领取成功");
        assertTrue(texts(row(normal, "8.5折")).contains("已领取"));

        // The link to my coupons starts MyCouponActivity, which follow opens with the started
        // intent.
        clickText(box, "我的折扣券");
        MyCouponActivity mine = follow(box, MyCouponActivity.class);
        RecyclerView list = list(mine);
        waitRows(list, 3); // header and two coupons
        row(list, "小宝8.5折券");
        row(list, "新人专享 9折券");

        // Rebuilt by the system, the second tab still lists the sky members' coupons.
        row(magicList(rebuild(box), 1), "7折");
    }

    /**
     * Three kinds of tap are checked: a drawn coupon, a coupon for other levels, and a
     * sky-members-only coupon.
     */
    @Test
    public void j37_vipOnlyAndOtherLevelCouponsGetTheirDialogsAndDrawnOnesDoNothing() throws Exception {
        signIn("13800000372");
        storeUserInfo();
        MagicBoxActivity box = open(MagicBoxActivity.class, new Intent());
        RecyclerView normal = magicList(box, 0);

        // Toasts are reset first, so a count of 0 proves that tapping a drawn coupon showed
        // neither a dialog nor a toast.
        ShadowToast.reset();
        tap(row(normal, "9折")); // already drawn
        assertNull(fragment(box, MagicBoxFragment.class, 0).getChildFragmentManager().findFragmentByTag("CustomDialog"));
        assertEquals(0, ShadowToast.shownToastCount());

        tap(row(normal, "7.5折")); // for V2 and V3 only
        assertTrue(answerDialog(box, 0, "查看").contains("您的等级不符合领券条件哦！点击查看获取会员等级规则"));
        // The level dialog's view button starts WebActivity; its intent URI carries the rules page
        // name in its extras.
        assertTrue(started(box, WebActivity.class).toUri(0).contains("user_regulation.html"));

        tap(row(magicList(box, 1), "7折")); // sky members only
        assertTrue(answerDialog(box, 1, "去升级").contains("升级星空会员才能领取哦！"));
        started(box, PlanterGetActivity.class);
    }

    // ---- J38 my coupons ----

    @Test
    public void j38_myCouponsListValidAndUsedOrExpiredAndHeaderOpensMagicBox() throws Exception {
        // Two coupons are drawn. c2 is valid for 15 days and c3 for 3 days.
        String token = signIn("13800000381");
        serverCall("drawCoupon", "accessToken", token, "couponId", "c2"); // valid 15 days
        serverCall("drawCoupon", "accessToken", token, "couponId", "c3"); // valid 3 days
        // The third valid coupon, index 2 after the two draws, is the one held from registration.
        // It is used by a paid preorder on g1.
        String gift = serverCall("queryUserCoupon", "accessToken", token, "pageNo", "1", "pageSize", "20", "status", "0")
                .getAsJsonArray("result").get(2).getAsJsonObject().get("id").getAsString();
        notifyPaid(preorder(token, "g1", "g1-s1", gift)); // the gift coupon is used
        // Moving the clock 4 days expires c3 (3 days) but not c2 (15 days). The valid list is then
        // the header plus c2, and the other list holds the used and the expired coupon.
        server.advanceClock(4 * DAY);

        MyCouponActivity valid = open(MyCouponActivity.class, myCoupons(true));
        RecyclerView list = list(valid);
        waitRows(list, 2);
        assertEquals(2, list.getAdapter().getItemCount()); // header and 小宝8.5折券
        assertTrue(texts(row(list, "小宝8.5折券")).contains("8.5折"));

        clickText(valid, "已使用/已失效");
        MyCouponActivity used = follow(valid, MyCouponActivity.class);
        RecyclerView usedList = list(used);
        waitRows(usedList, 2);
        assertTrue(texts(row(usedList, "新人专享 9折券")).contains("已使用"));
        assertTrue(texts(row(usedList, "周末8折券")).contains("已失效"));

        // The header row of the valid list holds the link that starts the magic box.
        tapText(row(list, "去星球百宝箱领取更多优惠券"), "去星球百宝箱领取更多优惠券");
        started(valid, MagicBoxActivity.class);
    }

    // ---- J39 pick a coupon ----

    @Test
    public void j39_pickCouponThenNoneAndBackKeepsChoice() throws Exception {
        // The account holds two coupons, the registration one and c2. Goods g1 costs 19.9 without
        // a coupon.
        String token = signIn("13800000391");
        serverCall("drawCoupon", "accessToken", token, "couponId", "c2");
        GroceryDetailActivity detail = open(GroceryDetailActivity.class, new Intent()
                .putExtra(GroceryDetailActivity.INPUT_GOODS_ID, "g1"));
        waitUntil("two coupons", () -> "2".equals(text(detail, R.id.tv_CouponCount))
                && "19.9".equals(text(detail, R.id.tv_PayPrice)));

        CouponSelActivity sel = pick(detail, "新人专享 9折券");
        // The 9-fold coupon gives 19.9 × 0.9 = 17.91.
        assertEquals("17.91", text(detail, R.id.tv_PayPrice));

        tap(detail.findViewById(R.id.ll_CouponInfo));
        Intent toSel = started(detail, CouponSelActivity.class);
        sel = open(CouponSelActivity.class, toSel);
        RecyclerView rows = list(sel);
        // Reopening the selection shows the chosen coupon ticked and the other one not.
        assertTrue(((CheckBox) row(rows, "新人专享 9折券").findViewById(R.id.cb_SelStatus)).isChecked());
        assertFalse(((CheckBox) row(rows, "小宝8.5折券").findViewById(R.id.cb_SelStatus)).isChecked());
        sel.onBackPressed(); // cancel: the choice stays
        // Back is pressed and the result is handed back anyway; the price stays 17.91, so
        // cancelling keeps the earlier choice.
        giveResult(sel, detail, toSel);
        assertEquals("17.91", text(detail, R.id.tv_PayPrice));

        // Choosing no coupon marks the row as unselected and restores the full price of 19.9. The
        // count of usable coupons stays 2.
        pick(detail, "不使用优惠券");
        assertEquals("未选", text(detail, R.id.tv_CouponSelStatus));
        assertEquals("2", text(detail, R.id.tv_CouponCount));
        assertEquals("19.9", text(detail, R.id.tv_PayPrice));
    }

    /** Opens coupon selection from the detail's coupon row, taps the text and hands the result back. */
    private CouponSelActivity pick(GroceryDetailActivity detail, String text) {
        tap(detail.findViewById(R.id.ll_CouponInfo));
        Intent toSel = started(detail, CouponSelActivity.class);
        CouponSelActivity sel = open(CouponSelActivity.class, toSel);
        tapText(sel.getWindow().getDecorView(), text);
        giveResult(sel, detail, toSel);
        return sel;
    }

    // ---- J40 CouponGetActivity ----

    @Test
    public void j40_couponGetActivityDrawsItsCouponOnceOnly() throws Exception {
        String token = signIn("13800000401");
        // The JSON of c2 from the coupon catalogue is passed as the screen's extra. If c2 is
        // missing from the answer, coupon stays null.
        String coupon = null;
        for (JsonElement e : serverCall("queryCoupon", "accessToken", token, "pageNo", "1", "pageSize", "20", "type", "0")
                .getAsJsonArray("result")) {
            if ("c2".equals(e.getAsJsonObject().get("id").getAsString())) {
                coupon = e.toString();
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponGetActivity.class)
                .putExtra(CouponGetActivity.INPUT_COUPON_SEL, coupon);
        CouponGetActivity get = open(CouponGetActivity.class, intent);
        assertEquals("8.5折", text(get, R.id.tv_CouponDiscount));
        assertEquals("最高抵扣3元", text(get, R.id.tv_MaxCoupon));
        assertEquals("小宝8.5折券", text(get, R.id.tv_CouponName));
        // The validity text must be two dates of the form yyyy-MM-dd joined by a tilde.
        assertTrue(text(get, R.id.tv_ExpressTime).matches("\\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d"));

        // A first draw shows the success toast, finishes the screen with RESULT_OK, and puts the
        // coupon among the user's valid coupons on the server.
        tap(get.findViewById(R.id.btn_NextStep));
        waitToast("领取成功");
        assertTrue(get.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        assertTrue(serverCall("queryUserCoupon", "accessToken", token, "pageNo", "1", "pageSize", "20", "status", "0")
                .toString().contains("小宝8.5折券"));

        // A second screen with the same intent draws the same coupon again. It is refused with a
        // toast and stays open.
        CouponGetActivity again = open(CouponGetActivity.class, intent);
        tap(again.findViewById(R.id.btn_NextStep));
        waitToast("已经领取过这张优惠券了");
        assertFalse(again.isFinishing());
    }
}
