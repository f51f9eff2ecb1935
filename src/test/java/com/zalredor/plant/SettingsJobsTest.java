/*
 * Tests the settings screen and the screens it leads to, each starting from an account signed in
 * by the @Before step. Child screens are opened from the intents their parents started. Their
 * results are handed back by hand with receiveResult, because each activity here is built on its
 * own. Server state is checked with direct server calls carrying the token field, and local state
 * through SpfUtils. The Taobao SDK sign-in is logged out before each test so no test inherits
 * another's authorisation.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.gson.JsonObject;
import com.zalredor.plant.activity.AliBindActivity;
import com.zalredor.plant.activity.BalanceActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.NicknameModifyActivity;
import com.zalredor.plant.activity.SettingsActivity;
import com.zalredor.plant.activity.WithdrawActivity;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings screen: J12 nickname, J13 gender, J14 Taobao authorisation, J15 Alipay binding,
 * J16 logout, J17 clearing the cache and the account information shown.
 */
public class SettingsJobsTest extends AccountJobsBase {

    /**
     * The session token from signIn, used by the direct server calls that check what the screens
     * saved.
     */
    private String token;

    @Before
    public void signedIn() throws Exception {
        // The Taobao sign-in lives as long as the process, as on a device.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        // The phone number's last four digits, 5555, are what the default nickname "用户5555" shows
        // in the tests.
        token = signIn("13500005555");
        // j17 calls this again after changing gender on the server, and the screen then shows the
        // new value, so it runs after each server-side profile change.
        storeUserInfo();
    }

    private SettingsActivity openSettings() {
        return start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
    }

    private JsonObject userInfo() throws Exception {
        // The result object of queryUserInfo, read to confirm what the screens saved on the
        // server.
        return serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result");
    }

    @Test
    public void j12_nicknameChangeShowsInSettingsAndOnMyTab() throws Exception {
        MainActivity main = startMyTab().get();
        // The My tab loads the profile asynchronously, so the test polls until the default name
        // appears.
        waitUntil("the profile", () -> text(main, R.id.tv_Nickname).equals("用户5555"));
        clickText(main, "账户设置");
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        // The request code lets MainActivity recognise the settings result handed back at the end.
        assertEquals(ActivityManager.REQUEST_CODE_SETTINGS, toSettings.requestCode);
        SettingsActivity settings = start(SettingsActivity.class, toSettings.intent).get();
        assertEquals("用户5555", text(settings, R.id.tv_Nickname));

        clickText(settings, "昵称");
        ShadowActivity.IntentForResult toNick = shadowOf(settings).getNextStartedActivityForResult();
        NicknameModifyActivity nick = start(NicknameModifyActivity.class, toNick.intent).get();
        // Saving an empty name only toasts, and the screen stays open.
        clickText(nick, "保存");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_NickName, "星球旅人");
        clickText(nick, "保存");
        // Saving is a server round trip, so the test waits for the screen to finish before reading
        // the toast.
        waitUntil("saved", nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("星球旅人", userInfo().get("name").getAsString());

        // The nickname screen's own result code and intent are handed to settings, which then
        // shows the new name.
        shadowOf(settings).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("星球旅人", text(settings, R.id.tv_Nickname));
        settings.finish();
        // Finishing settings after a change reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The My tab fetches the profile again on the settings' result.
        shadowOf(main).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
        waitUntil("the new name on the My tab", () -> text(main, R.id.tv_Nickname).equals("星球旅人"));
    }

    @Test
    public void j13_genderDialogSetsGender() throws Exception {
        SettingsActivity settings = openSettings();
        // The account starts with no gender, shown by this placeholder text.
        assertEquals("未设置", text(settings, R.id.tv_Gender));
        clickText(settings, "性别");
        clickText(settings, "女");
        waitUntil("the gender", () -> text(settings, R.id.tv_Gender).equals("女"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The option picked here is stored as sex 2 on the server. j17 sets gender 1, which
        // displays as the other option.
        assertEquals(2, userInfo().get("sex").getAsInt());
        settings.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void j14_taobaoAuthoriseThenRevoke() throws Exception {
        SettingsActivity settings = openSettings();
        clickText(settings, "去授权");
        // Once authorised, the Taobao row text ends with the revoke label and begins with the SDK
        // session's nick.
        waitUntil("authorised", () -> text(settings, R.id.tv_TaobaoInfo).endsWith("取消授权"));
        assertTrue(text(settings, R.id.tv_TaobaoInfo).startsWith(AlibcLogin.getInstance().getSession().nick));
        // The local sync flag records that the server accepted the authorisation.
        assertTrue(SpfUtils.getInstance().isTaobaoAuthSync());
        // The server now hands out rebate links, which it does only for an authorised account.
        assertTrue(serverCall("tbkConvertUrl", "accessToken", token, "numIid", "600100000001")
                .get("success").getAsBoolean());

        // Tapping the row while authorised revokes the authorisation.
        settings.findViewById(R.id.ll_TaobaoAuth).performClick();
        waitUntil("revoked", () -> text(settings, R.id.tv_TaobaoInfo).equals("去授权"));
        // Revoking signs out of the Taobao SDK as well as clearing the flag.
        assertFalse(AlibcLogin.getInstance().isLogin());
        assertFalse(SpfUtils.getInstance().isTaobaoAuthSync());
    }

    @Test
    public void j14_serverRefusalUndoesTaobaoSignIn() {
        SettingsActivity settings = openSettings();
        // The stored token is replaced after the screen opens, so its authorisation call reaches
        // the server with a token the server rejects.
        SpfUtils.getInstance().setAccessToken("expired-token");
        clickText(settings, "去授权");
        // Any toast counts as the refusal; its text is not checked.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // A server refusal must also undo the SDK sign-in, so the screen falls back to the
        // authorise label.
        waitUntil("signed out of Taobao", () -> !AlibcLogin.getInstance().isLogin());
        assertEquals("去授权", text(settings, R.id.tv_TaobaoInfo));
        assertFalse(SpfUtils.getInstance().isTaobaoAuthSync());
    }

    @Test
    public void j15_bindAlipayWithChecksInOrderThenBalanceGoesToWithdraw() throws Exception {
        // The balance controller is kept so the screen can be stopped while the bind screen covers
        // it and then brought back.
        ActivityController<BalanceActivity> balanceController = start(BalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class));
        BalanceActivity balance = balanceController.get();
        clickText(balance, "提现");
        // Without an Alipay binding, the withdraw button leads to AliBindActivity.
        Intent toBind = shadowOf(balance).getNextStartedActivity();
        assertEquals(AliBindActivity.class.getName(), toBind.getComponent().getClassName());
        balanceController.pause().stop();
        AliBindActivity bind = start(AliBindActivity.class, toBind).get();
        // The bind screen shows the account's phone number without any input.
        assertEquals("13500005555", text(bind, R.id.tv_Phone));

        // Each step is the text to type and the toast expected on submit. fields is parallel, and
        // 0 types nothing, so the first submit goes with every field empty. Each step fills one
        // more check, which pins down the order of the checks. For example, "zhangsan" passes the
        // empty-account check but fails the format check, and the next step overwrites it in the
        // same field.
        String[][] steps = {
                {"", "姓名不能为空"},
                {"张三", "支付宝账号不能为空"},
                {"zhangsan", "支付宝账号格式错误，请重新输入"},
                {"zhangsan@example.com", "身份证号不能为空"},
                {"11010119900307123X", "请先获取短信验证码"},
        };
        int[] fields = {0, R.id.et_RealName, R.id.et_AliAccount, R.id.et_AliAccount, R.id.et_UserId};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) {
                type(bind, fields[i], steps[i][0]);
            }
            clickText(bind, "提交");
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        clickText(bind, "获取验证码");
        // The fetch button turning disabled is taken as the sign that the code was sent.
        waitUntil("the code sent", () -> !bind.findViewById(R.id.btn_FetchCode).isEnabled());
        clickText(bind, "提交");
        // After a code is requested, an empty code field is the next check.
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Before the bind is submitted, the server still refuses withdrawals for lack of a
        // binding.
        assertEquals("请先绑定支付宝账号", serverCall("withdrawApply", "accessToken", token, "amount", "100000")
                .get("message").getAsString());

        // The code typed is the one the server issued for this phone.
        type(bind, R.id.et_PhoneCode, server.smsCode("13500005555"));
        clickText(bind, "提交");
        waitUntil("bound", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bind also stores the name and account locally.
        assertEquals("张三", SpfUtils.getInstance().getAliPayName());
        assertEquals("zhangsan@example.com", SpfUtils.getInstance().getAliPayAccount());
        // The server keeps the binding: a withdrawal is now held back only by the balance.
        assertTrue(serverCall("withdrawApply", "accessToken", token, "amount", "100000")
                .get("message").getAsString().startsWith("可提现余额不足"));

        // Brought back to the front, the balance screen now opens WithdrawActivity for the same
        // tap, because the binding exists.
        balanceController.restart().resume();
        clickText(balance, "提现");
        assertEquals(WithdrawActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j16_logoutAfterConfirmEndsSessionAndMyTabShowsLoginEntry() throws Exception {
        // The controller is kept so the My tab can be stopped while settings covers it and shown
        // again after logout.
        ActivityController<MainActivity> mainController = startMyTab();
        MainActivity main = mainController.get();
        waitUntil("the profile", () -> text(main, R.id.tv_Nickname).equals("用户5555"));
        clickText(main, "账户设置");
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).get();
        // The My tab is stopped as it would be under the settings screen; it is restarted once
        // logout is done.
        mainController.pause().stop();

        clickText(settings, "退出登录");
        assertTrue(visibleTexts(settings).contains("您确认要退出当前账户？"));
        // Cancelling the confirmation leaves the session in place.
        clickText(settings, "取消");
        assertTrue(SpfUtils.getInstance().isLogin());

        clickText(settings, "退出登录");
        clickText(settings, "确认");
        waitUntil("logged out", settings::isFinishing);
        assertFalse(SpfUtils.getInstance().isLogin());
        // The old token is rejected afterwards, so logout also ends the session on the server.
        assertFalse(serverCall("queryUserInfo", "accessToken", token).get("success").getAsBoolean());

        // On returning, the My tab shows the login entry, hides the signed-in block and shows a
        // zero balance.
        mainController.restart().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_ToLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_Logined).getVisibility());
        assertEquals("¥0.00", text(main, R.id.tv_Balance));
    }

    @Test
    public void j17_settingsShowAccountInfoAndClearCache() throws Exception {
        // Gender is set on the server, and storeUserInfo refreshes the local profile before the
        // screen opens.
        serverCall("modifyGender", "accessToken", token, "gender", "1");
        storeUserInfo();
        // The Alipay binding is written only to local preferences; the screen reads it from there.
        SpfUtils.getInstance().setAliPayName("张三丰");
        SpfUtils.getInstance().setAliPayAccount("13812345678");
        // A 512 × 1024 = 524,288-byte file in a subfolder of the app cache dir gives the cache a
        // known size.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[512 * 1024]);
        }

        SettingsActivity settings = openSettings();
        assertEquals("13500005555", text(settings, R.id.tv_PhoneNum));
        assertEquals("男", text(settings, R.id.tv_Gender));
        // The masking keeps the first character of the name followed by two asterisks. The account
        // keeps its first three and last four digits around four asterisks.
        assertEquals("张**(138****5678)", text(settings, R.id.tv_AlipayInfo));
        // 524,288 bytes are shown as 512.00KB, so the size is divided by 1024 and printed with two
        // decimals.
        assertEquals("512.00KB", text(settings, R.id.tv_CacheSize));

        clickText(settings, "清除缓存");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // An empty cache shows "0K", a different format from the non-zero size.
        assertEquals("0K", text(settings, R.id.tv_CacheSize));
        assertFalse(cached.exists());
    }
}
