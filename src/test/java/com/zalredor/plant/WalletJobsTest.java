/*
 * Tests the wallet screens against the fake server: the balance page, the withdraw form, the
 * withdraw record list and the capital flow list. Each test signs in one phone number, earns money
 * through the base class's rebate helpers, binds a payment account where needed, and follows the
 * screens by the Intents they start. Amounts are checked as displayed text, so the per-rebate
 * 23.90 sums to the totals asserted, for example 3 rebates give 71.70 and 42 give 1003.80.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.zalredor.plant.activity.AliBindActivity;
import com.zalredor.plant.activity.BalanceActivity;
import com.zalredor.plant.activity.CapitalFlowActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.WithdrawActivity;
import com.zalredor.plant.activity.WithdrawRecordActivity;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.service.AppInitService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * J41 balance, J42 withdraw, J43 withdraw records, J44 capital flow. Money comes into the wallet
 * as it does for a shopper: rebates of bound Taobao orders, 23.90 each, settle after 7 days.
 */
public class WalletJobsTest extends MoneyJobsBase {

    /**
     * Used both for sign-in and for the payment-account binding; its last four digits appear in
     * the masked account text.
     */
    private static final String PHONE = "13900004141";

    /**
     * Opens the balance from the My tab and waits until the pending-amount text leaves "0.00", the
     * sign that the server's answer has arrived.
     */
    private BalanceActivity openBalance(MainActivity main) {
        main.findViewById(R.id.ll_Balance).performClick();
        BalanceActivity balance = follow(main, BalanceActivity.class);
        waitUntil("the balance", () -> !text(balance, R.id.tv_Unget).equals("0.00"));
        return balance;
    }

    /**
     * Types amount, taps next and returns the latest toast trimmed; resetting the shadow toasts
     * makes the next call wait for a fresh one.
     */
    private static String tapWithdraw(WithdrawActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.et_Value)).setText(amount);
        withdraw.findViewById(R.id.btn_NextStep).performClick();
        waitUntil("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast().trim();
        ShadowToast.reset();
        return toast;
    }

    @Test
    public void j41_balanceShowsAmountsRuleAndNextStepFollowsAlipayBinding() throws Exception {
        String token = signIn(PHONE);
        earnRebates(token, 2);
        order(token, 1);
        BalanceActivity balance = openBalance(openMainTab(MainActivity.VIEW_PAGE_TAB5));
        // Three rebates of 23.90 total 71.70; one order's 23.90 is still pending, leaving 47.80
        // available.
        assertEquals("71.70", text(balance, R.id.tv_TotalAccount));
        assertEquals("含待结算金额¥23.90", text(balance, R.id.tv_Unget));

        // The rule dialog opens and closes by its button texts.
        clickText(balance, "余额说明");
        assertTrue(visibleTexts(balance).contains("订单确认收货后，返利金额进入冻结状态，15天后自动变为可提现金额"));
        clickText(balance, "知道了");

        // No Alipay account yet: the next step is the binding.
        clickText(balance, "提现");
        // Without a bound account the withdraw button leads to the binding screen; after binding
        // and returning it leads to the withdraw form, which shows a masked name and phone.
        follow(balance, AliBindActivity.class);
        bindAlipay(PHONE, token);
        comeBack(balance);
        clickText(balance, "提现");
        WithdrawActivity withdraw = follow(balance, WithdrawActivity.class);
        waitUntil("the available amount", () -> text(withdraw, R.id.tv_Balence).equals("47.80"));
        assertEquals("张*(139****4141)", text(withdraw, R.id.tv_AlipayAccount));
    }

    @Test
    public void j42_withdrawAllOfOverAThousandPassesTheCheckLowersBalanceAndShowsInRecords() throws Exception {
        String token = signIn(PHONE);
        earnRebates(token, 42);
        bindAlipay(PHONE, token);
        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB5);
        BalanceActivity balance = openBalance(main);
        // 42 × 23.90 = 1003.80, over a thousand and all available.
        assertEquals("1003.80", text(balance, R.id.tv_TotalAccount));

        clickText(balance, "提现");
        WithdrawActivity withdraw = follow(balance, WithdrawActivity.class);
        waitUntil("the available amount", () -> text(withdraw, R.id.tv_Balence).equals("1003.80"));
        // Withdraw-all fills in the whole available amount; a successful request finishes the form
        // with a toast.
        clickText(withdraw, "全部提现");
        assertEquals("1003.80", ((EditText) withdraw.findViewById(R.id.et_Value)).getText().toString());
        withdraw.findViewById(R.id.btn_NextStep).performClick();
        waitUntil("the request", withdraw::isFinishing);
        assertEquals("提现申请已提交，预计24小时内到账", ShadowToast.getTextOfLatestToast().trim());

        clickText(balance, "提现记录");
        WithdrawRecordActivity records = follow(balance, WithdrawRecordActivity.class);
        waitUntil("the record", () -> visibleTexts(records).contains("申请已提交"));
        assertTrue(visibleTexts(records).contains("1003.80"));

        // Reopening the balance shows 0.00 once the whole amount has been withdrawn.
        BalanceActivity again = openBalance(main);
        assertEquals("0.00", text(again, R.id.tv_TotalAccount));
    }

    @Test
    public void j42_amountChecksToastInOrderAndTheServerRefusesMoreThanAvailable() throws Exception {
        // The minimum comes from the server's parameters, which the app stores at start.
        Robolectric.buildService(AppInitService.class).create().startCommand(0, 1);
        // Waits for the stored configuration so the form's hint and minimum come from it.
        waitUntil("the parameters", () -> SpfUtils.getInstance().getAppConfiguration() != null);
        String token = signIn(PHONE);
        earnRebates(token, 2);
        WithdrawActivity withdraw = open(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class));
        waitUntil("the available amount", () -> text(withdraw, R.id.tv_Balence).equals("47.80"));
        EditText value = withdraw.findViewById(R.id.et_Value);
        assertEquals("最低提现金额10元", value.getHint().toString());

        // The checks answer in a fixed order: missing account, empty, malformed, below the minimum
        // of 10, above the available 47.80; each toast is compared exactly.
        assertEquals("请先完善支付宝账号信息", tapWithdraw(withdraw, "20"));
        bindAlipay(PHONE, token);
        assertEquals("请输入提现金额", tapWithdraw(withdraw, ""));
        assertEquals("请输入正确的金额数值", tapWithdraw(withdraw, "1.2.3"));
        assertEquals("最低提现金额不能小于10元", tapWithdraw(withdraw, "9.99"));
        // 50 exceeds the 47.80 available; the message prints the amount as 47.8.
        assertEquals("可提现余额不足，当前可提现47.8元", tapWithdraw(withdraw, "50"));
        assertFalse(withdraw.isFinishing());

        // Typing: a leading point becomes "0.", and a third decimal is dropped.
        value.setText("");
        value.getText().append(".");
        assertEquals("0.", value.getText().toString());
        value.setText("12.34");
        value.getText().append("5");
        assertEquals("12.34", value.getText().toString());
    }

    @Test
    public void j43_withdrawRecordsLoadTwentyAPage() throws Exception {
        String token = signIn(PHONE);
        earnRebates(token, 9);
        bindAlipay(PHONE, token);
        // 21 requests of 10 each (210 of the 215.10 earned from nine rebates) give one record more
        // than a page of 20.
        for (int i = 0; i < 21; i++) {
            assertTrue(serverCall("withdrawApply", "accessToken", token, "amount", "10").get("success").getAsBoolean());
        }
        BalanceActivity balance = open(BalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class));
        clickText(balance, "提现记录");
        WithdrawRecordActivity records = follow(balance, WithdrawRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_list);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        waitUntil("page 1", () -> adapter.getAdapterItemCount() == 20);
        List<String> texts = visibleTexts(records);
        // The amount text sits just before the status text in visible order.
        assertEquals("10.00", texts.get(texts.indexOf("申请已提交") - 1));
        // Scrolling to the end loads the second page holding the remaining record.
        scrollToEnd(list);
        waitUntil("page 2", () -> adapter.getAdapterItemCount() == 21);
    }

    @Test
    public void j44_capitalFlowGroupsByMonthAndPages() throws Exception {
        String token = signIn(PHONE);
        earnRebates(token, 21);
        // One day before the server's time is taken as the rebates' settlement time; moving the
        // clock 40 days puts the withdrawal in a later month.
        long settled = serverCall("getServerTime").get("result").getAsLong() - DAY;
        server.advanceClock(40 * DAY);
        bindAlipay(PHONE, token);
        serverCall("withdrawApply", "accessToken", token, "amount", "10");
        long withdrawn = serverCall("getServerTime").get("result").getAsLong();

        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB5);
        main.findViewById(R.id.fl_CapitalFlow).performClick();
        CapitalFlowActivity flow = follow(main, CapitalFlowActivity.class);
        RecyclerView list = flow.findViewById(R.id.rv_list);
        // Page 1 holds 20 of the 22 flow rows plus two month headers, 22 items; page 2 adds the
        // last two rows under the same month, giving 24.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 22);
        List<String> texts = visibleTexts(flow);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        int row = texts.indexOf("提现");
        // The withdrawal's month header sits three visible texts above its title, and its amount
        // follows as "-10"; rebates show as "+23.9" under the settlement month.
        assertEquals(month.format(withdrawn), texts.get(row - 3));
        assertEquals("-10", texts.get(row + 1));
        assertTrue(texts.contains(month.format(settled)));
        assertTrue(texts.contains("+23.9"));
        scrollToEnd(list);
        // The next page continues the same month: two rows and no new header.
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 24);
    }
}
