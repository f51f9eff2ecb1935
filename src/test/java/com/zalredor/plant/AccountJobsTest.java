/*
 * Drives the login, profile and member-number jobs end to end against the stub server. Each test
 * either signs in through the base class's direct server calls or walks LoginActivity and
 * LoginSecActivity by typing and tapping. It then checks the stored session, the screens' texts
 * and the server's own view of the user. Robolectric records activities started for a result but
 * does not launch them, so the tests take each started intent from the shadow, open it with start
 * and hand results back with receiveResult. toCodeStep is the shared path from phone entry to a
 * code step whose first SMS code has been requested.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.LoginSecActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxBus;
import com.zalredor.plant.rx.event.LoginResultEvent;
import com.zalredor.plant.utils.MoneyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * J9 log in or register by SMS code, J10 the My tab's profile, J11 copying the member number.
 * SettingsJobsTest has the jobs of the settings screen.
 */
public class AccountJobsTest extends AccountJobsBase {

    /** Types the phone on the login screen, taps next and opens the code step it starts. */
    private LoginSecActivity toCodeStep(LoginActivity login, String phone) {
        type(login, R.id.et_UserName, phone);
        clickText(login, "下一步");
        ShadowActivity shadow = shadowOf(login);
        // The step starts some time after the tap, so the shadow is polled until a
        // started-for-result intent appears.
        waitUntil("the code step", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        // Pins the request code the code step is started with.
        assertEquals(ActivityManager.REQUEST_CODE_LOGIN, next.requestCode);
        // Opening the recorded intent is what makes the step actually run.
        LoginSecActivity sec = start(LoginSecActivity.class, next.intent).get();
        // The first code is requested as the step comes up.
        waitUntil("the sms code", () -> !sec.findViewById(R.id.btn_FetchCode).isEnabled());
        return sec;
    }

    @Test
    public void j9_registerFromMyTabStoresSessionAndMyTabShowsProfile() throws Exception {
        List<LoginResultEvent> events = new ArrayList<>();
        // Collects each LoginResultEvent posted during the flow, so the test can check that
        // exactly one was sent and that it flags a new user.
        Subscription subscription = RxBus.getDefault().observer(LoginResultEvent.class).subscribe(events::add);
        MainActivity main = startMyTab().get();
        clickText(main, "登录/注册");
        // The login screen was started for a result; its intent is kept so main can be handed the
        // result later.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = start(LoginActivity.class, toLogin.intent).get();

        // A number not yet registered goes on in registration mode, with the invite-code row.
        LoginSecActivity sec = toCodeStep(login, "13800001111");
        assertEquals(View.VISIBLE, sec.findViewById(R.id.ll_InviteCode).getVisibility());
        // The real code is read from the stub server, since the app is only told the sms id, as
        // the last assertion checks.
        type(sec, R.id.et_PhoneCode, server.smsCode("13800001111"));
        clickText(sec, "登录");
        // Only a finished step shows that registration succeeded; the session checks below depend
        // on it.
        waitUntil("registered", sec::isFinishing);
        // Unsubscribed before counting, so no later event can join the list.
        subscription.unsubscribe();
        assertEquals(Activity.RESULT_OK, shadowOf(sec).getResultCode());
        assertTrue(SpfUtils.getInstance().isLogin());
        assertEquals("13800001111", SpfUtils.getInstance().getUserPhoneNum());
        assertTrue(events.size() == 1 && events.get(0).isLogin() && events.get(0).isNewer());
        // Handing the step's OK to the login screen makes it finish with OK itself, as the next
        // two lines check.
        shadowOf(login).receiveResult(sec.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The login's result reaches the My tab, which shows the new user's profile.
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        // Polled because the profile loads from the server after the result arrives; nicknames
        // follow the phone's last four digits, so 13800001111 gives 用户1111.
        waitUntil("the profile", () -> text(main, R.id.tv_Nickname).equals("用户1111"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_ToLogin).getVisibility());
        // The code goes to the phone only; the app is told the sms id.
        assertFalse(serverCall("sendSmsCode", "phone", "13800001111").getAsJsonObject("result").has("verifyCode"));
    }

    @Test
    public void j9_registeredNumberLogsInAfterFormatCountdownAndCodeChecks() throws Exception {
        // The number now exists on the server, but with the session cleared the app starts logged
        // out and must take the login path.
        signIn("13900002222");
        SpfUtils.getInstance().logout();
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        // Five digits leave the next-step button disabled.
        type(login, R.id.et_UserName, "12345");
        assertFalse(login.findViewById(R.id.btn_NextStep).isEnabled());
        // Eleven digits enable the button, but this number fails the format check on tap: a toast
        // appears and no code step is started.
        type(login, R.id.et_UserName, "12900002222");
        clickText(login, "下一步");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivityForResult());

        // A registered number goes on in login mode: no invite-code row.
        LoginSecActivity sec = toCodeStep(login, "13900002222");
        assertEquals(View.INVISIBLE, sec.findViewById(R.id.ll_InviteCode).getVisibility());
        // The countdown starts at 60 seconds and reads 59 one looper second later.
        assertEquals("60秒", text(sec, R.id.btn_FetchCode));
        advance(1000);
        assertEquals("59秒", text(sec, R.id.btn_FetchCode));
        // The countdown's ticks are timed by the wall clock, so the looper's clock runs on well past 60 s.
        advance(3600_000);
        // Once the countdown has run out, the button reads 重发 and takes taps again.
        assertEquals("重发", text(sec, R.id.btn_FetchCode));
        assertTrue(sec.findViewById(R.id.btn_FetchCode).isEnabled());

        // Without a code the button stays grey, and the screen's own check toasts as well.
        assertFalse(sec.findViewById(R.id.btn_NextStep).isEnabled());
        // performClick runs the listener even on a disabled view, which is how the screen's own
        // empty-code check is reached.
        sec.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        String code = server.smsCode("13900002222");
        // Picks a code that cannot match the real one: 111111 when the real code is 000000, and
        // 000000 otherwise.
        type(sec, R.id.et_PhoneCode, code.equals("000000") ? "111111" : "000000");
        clickText(sec, "登录");
        // The refusal comes back from the server, so the toast is polled; the step must stay open
        // after it.
        waitUntil("the refusal", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sec.isFinishing());

        // The real code on the same, still open step now logs in.
        type(sec, R.id.et_PhoneCode, code);
        clickText(sec, "登录");
        waitUntil("logged in", sec::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sec).getResultCode());
        // Asks the server whose token was stored, tying the session to this phone.
        JsonObject info = serverCall("queryUserInfo", "accessToken", SpfUtils.getInstance().getAccessToken());
        assertEquals("13900002222", info.getAsJsonObject("result").get("phone").getAsString());
    }

    @Test
    public void j10_myTabShowsProfileBalanceFromServerAndAdvert() throws Exception {
        // A Taobao order bought through the app gives a rebate awaiting settlement.
        String token = signIn("13700003333");
        // The order is bound only after a Taobao authorisation and a converted item link for the
        // same token.
        serverCall("taobaoAuth", "accessToken", token, "openId", "tb-open-id", "tbId", "abcdef");
        serverCall("tbkConvertUrl", "accessToken", token, "numIid", "600100000001");
        // The order time uses the yyyyMMddHHmmss form, from the clock plus 30 seconds.
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + 30_000));
        serverCall("bindRebateOrder", "accessToken", token, "orderNo", "20240101123456", "orderTime", now);
        double balance = serverCall("queryAccount", "accessToken", token).getAsJsonObject("result").get("balance").getAsDouble();
        // A positive balance makes the balance check meaningful, since a logged-out tab shows
        // ¥0.00.
        assertTrue(balance > 0);

        // The tab picks up the session that signIn stored.
        MainActivity main = startMyTab().get();
        waitUntil("the profile", () -> text(main, R.id.tv_Nickname).equals("用户3333"));
        // The expected text is built with MoneyUtils.formatMoney, so the check follows that
        // helper's format rather than a fixed string.
        waitUntil("the balance", () -> text(main, R.id.tv_Balance).equals("¥" + MoneyUtils.formatMoney(balance)));
        JsonObject info = serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result");
        // The member code and level are taken from the server's own reply, so the test fixes
        // neither value.
        assertEquals(info.get("memberCode").getAsString(), text(main, R.id.tv_PlantId));
        assertEquals("普通居民", text(main, R.id.tv_UserType));
        assertEquals("Lv" + info.get("v").getAsInt(), text(main, R.id.tv_UserLevel));

        // The advert of an ordinary user opens its link in the web screen.
        waitUntil("the advert", () -> {
            // The advert loads after the tab, so each poll taps it again until a tap starts an
            // activity.
            main.findViewById(R.id.sdv_PlantActivity).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("native://SkyResidentVC", web.getStringExtra(WebActivity.INPUT_LOAD_URL));
    }

    @Test
    public void j10_j11_loggedOutMyTabShowsLoginEntryAndCopiesNothing() {
        MainActivity main = startMyTab().get();
        // Logged out, only the login entry shows; the profile block is gone and the member-number
        // row is invisible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_ToLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_Logined).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_PlantId).getVisibility());
        assertEquals("¥0.00", text(main, R.id.tv_Balance));
        // The click reaches the row even though it is invisible; no toast follows, so nothing was
        // copied.
        main.findViewById(R.id.ll_PlantId).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j11_copyMemberNumber() throws Exception {
        String token = signIn("13600004444");
        // The expected number is whatever the server assigned to this token.
        String memberCode = serverCall("queryUserInfo", "accessToken", token)
                .getAsJsonObject("result").get("memberCode").getAsString();
        MainActivity main = startMyTab().get();
        // Waits for the tab's own fetch to show the same number before copying.
        waitUntil("the member number", () -> text(main, R.id.tv_PlantId).equals(memberCode));
        clickText(main, "复制");
        assertEquals("小宝编号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold exactly the member code.
        assertEquals(memberCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
