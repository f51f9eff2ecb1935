/*
 * Drives the alliance screens against the stub server: each test signs in as PHONE, creates
 * invitees and their orders through server-side helpers, then opens RelationshipActivity or
 * InvitedListActivity and checks the texts they show. invite registers friends under the user's
 * invite code with consecutive phones from 13900005000. openAlliance waits until the commission
 * rate has loaded. logIn walks the login and code screens that a gated screen started and passes
 * both results back, code step first. Lists are checked page by page: 20 items first, then the
 * rest after scrolling to the end.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalredor.plant.activity.InvitedListActivity;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.LoginSecActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.RelationshipActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J47 alliance overview, J48 commission transfer, J49 invitation through the share dialog, J50 the
 * invited users. Invitees register with the user's invite code; each of their orders gives the
 * user a commission of 2.39 (10% of a 23.90 rebate) once it settles.
 */
public class AllianceJobsTest extends MoneyJobsBase {

    /**
     * Every test signs in with this number, so the user's nickname is 用户4747.
     */
    private static final String PHONE = "13900004747";

    /** Registers friends with the user's code, newest last; returns their tokens. */
    private String[] invite(String token, int friends) throws Exception {
        // All friends share the user's code, so each one becomes this user's invitee.
        String code = inviteCode(token);
        String[] tokens = new String[friends];
        for (int i = 0; i < friends; i++) {
            // Phones run 13900005000, 13900005001 and on, so friends[1] is 用户5001 and, with 21
            // friends, friends[20] is 13900005020, shown as 用户5020.
            tokens[i] = registerInvited(code, String.valueOf(13900005000L + i));
        }
        return tokens;
    }

    private RelationshipActivity openAlliance() {
        RelationshipActivity alliance = open(RelationshipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelationshipActivity.class));
        // The rate text stays empty until the screen's data arrives, so a non-empty rate marks the
        // screen as ready.
        waitUntil("the commission", () -> !text(alliance, R.id.tv_RebateRate).isEmpty());
        return alliance;
    }

    /** Logs in through the login screens the gate opened, as the user types it. */
    private void logIn(Activity gated, ShadowActivity.IntentForResult toLogin) {
        LoginActivity login = open(LoginActivity.class, toLogin.intent);
        ((EditText) login.findViewById(R.id.et_UserName)).setText(PHONE);
        clickText(login, "下一步");
        // The code step starts some time after the tap, so the shadow is polled.
        waitUntil("the code step", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toCode = shadowOf(login).getNextStartedActivityForResult();
        LoginSecActivity sec = open(LoginSecActivity.class, toCode.intent);
        // A disabled fetch button means the first code was requested, so the stub server holds a
        // code for PHONE.
        waitUntil("the sms code", () -> !sec.findViewById(R.id.btn_FetchCode).isEnabled());
        ((EditText) sec.findViewById(R.id.et_PhoneCode)).setText(server.smsCode(PHONE));
        clickText(sec, "登录");
        waitUntil("logged in", sec::isFinishing);
        // Results go back innermost first: the code step's OK to the login screen, then the
        // login's OK to the screen that asked for it.
        shadowOf(login).receiveResult(toCode.intent, Activity.RESULT_OK, null);
        shadowOf(gated).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void j47_allianceFromHomeShowsCommissionInviteesAndPagedRecords() throws Exception {
        String token = signIn(PHONE);
        // signIn stores only the session; this adds the profile whose nickname and level the
        // alliance should show.
        storeUserInfo();
        String[] friends = invite(token, 11);
        // Expected sums: 20 settled rebates give 20 × 2.39 = 47.80, one unsettled order gives
        // 2.39, and the total is 47.80 + 2.39 = 50.19, across 20 + 1 = 21 records.
        earnRebates(friends[0], 20);
        order(friends[1], 1);

        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB1);
        // The home tab's invite entry opens the alliance.
        main.findViewById(R.id.fl_Invite).performClick();
        RelationshipActivity alliance = follow(main, RelationshipActivity.class);
        // Both the count of 11 invitees and the rate have to load before the texts are read.
        waitUntil("the invitees and commission", () -> text(alliance, R.id.tv_TotalInvite).equals("共 11 人")
                && !text(alliance, R.id.tv_RebateRate).isEmpty());
        assertEquals("用户4747", text(alliance, R.id.tv_Nickname));
        assertEquals("V1", text(alliance, R.id.tv_UserLevel));
        assertEquals("普通居民", text(alliance, R.id.tv_UserType));
        // A rate of 10 matches the 10% commission, and the hint works it for a 100 rebate, giving
        // 10.
        assertEquals("10", text(alliance, R.id.tv_RebateRate));
        assertEquals("萌友购物返现100元，您额外获得小宝联盟佣金10元", text(alliance, R.id.tv_RebateHint));
        assertEquals("47.80", text(alliance, R.id.tv_SettledAmount));
        assertEquals("¥2.39", text(alliance, R.id.tv_UnsettleAmount));
        assertEquals("¥50.19", text(alliance, R.id.tv_AccumulateAmount));
        // The ⓘ label opens a dialog that visibleTexts can search; 知道了 dismisses it before the
        // lists are read.
        clickText(alliance, "累计收益（元）ⓘ");
        assertTrue(visibleTexts(alliance).contains("累计佣金 = 已结佣金 + 待结佣金"));
        clickText(alliance, "知道了");

        // Ten newest invitees: nine never ordered, the tenth did.
        ViewGroup invitees = alliance.findViewById(R.id.ll_InviteList);
        // Only ten of the eleven invitees are listed, and the last row is 用户5001, so 用户5000 is the
        // one left out.
        assertEquals(10, invitees.getChildCount());
        assertEquals("[待激活]", ((TextView) invitees.getChildAt(0).findViewById(R.id.tv_UserName)).getText());
        assertEquals("用户5001", ((TextView) invitees.getChildAt(9).findViewById(R.id.tv_UserName)).getText());

        RecyclerView list = alliance.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 20 of the 21 records.
        waitUntil("page 1", () -> adapter.getData().size() == 20);
        list.scrollToPosition(1);
        // Idling lets the scrolled rows lay out before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(alliance);
        // A record's status label sits three texts after its user name; 用户5001's single order is
        // still unsettled.
        assertEquals("[待结算]", texts.get(texts.lastIndexOf("用户5001") + 3));
        scrollToEnd(list);
        // Scrolling to the end loads the 21st record as page 2.
        waitUntil("page 2", () -> adapter.getData().size() == 21);
        texts = visibleTexts(alliance);
        // 用户5000's records are settled ones.
        assertEquals("[已结算]", texts.get(texts.lastIndexOf("用户5000") + 3));
    }

    @Test
    public void j47_rightAfterLoggingInFromAWebPageTheAllianceFindsTheUserInfo() throws Exception {
        signIn(PHONE);
        // The number is registered but the session cleared, so the page's link meets a logged-out
        // user.
        SpfUtils.getInstance().logout();
        WebActivity web = open(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.INPUT_LOAD_URL, "http://www.app-host.example/group_regulation.html"));
        WebView page = web.findViewById(R.id.wv_CommonWebView);
        // The page's link to the alliance asks for the login first, then opens it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native://PlanetPlanVC");
        // The link started the login screens for a result; logIn completes them and returns both
        // results.
        logIn(web, shadowOf(web).getNextStartedActivityForResult());
        // The same link, now with a session, opens the alliance.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native://PlanetPlanVC");
        RelationshipActivity alliance = follow(web, RelationshipActivity.class);
        // No storeUserInfo ran here, so rate 10 and the nickname show that the alliance found the
        // info that the login itself stored.
        waitUntil("the commission", () -> text(alliance, R.id.tv_RebateRate).equals("10"));
        assertEquals("用户4747", text(alliance, R.id.tv_Nickname));
        assertEquals("V1", text(alliance, R.id.tv_UserLevel));
    }

    @Test
    public void j48_transferSettledCommissionToBalanceThenNothingLeftToasts() throws Exception {
        String token = signIn(PHONE);
        storeUserInfo();
        // One invitee with two settled rebates gives 2 × 2.39 = 4.78 settled.
        earnRebates(invite(token, 1)[0], 2);
        RelationshipActivity alliance = openAlliance();
        assertEquals("4.78", text(alliance, R.id.tv_SettledAmount));

        clickText(alliance, "转入余额");
        // The transfer is confirmed by the server, so its toast is polled; afterwards the settled
        // amount reads 0.00.
        waitUntil("the transfer", () -> "已成功转入余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00", text(alliance, R.id.tv_SettledAmount));
        // The server balance now holds the moved 4.78, to within 0.001.
        assertEquals(4.78, serverCall("queryAccount", "accessToken", token).getAsJsonObject("result")
                .get("balance").getAsDouble(), 0.001);

        clickText(alliance, "转入余额");
        // With 0.00 settled, the second tap toasts during the tap's own looper idle, with no wait.
        assertEquals("转出金额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j49_inviteThroughEachShareTarget() throws Exception {
        String token = signIn(PHONE);
        storeUserInfo();
        RelationshipActivity alliance = openAlliance();
        // With no invitees, the screen shows an empty-list prompt.
        waitUntil("no invitees yet", () -> visibleTexts(alliance).contains("您还没有萌友，快去邀请吧"));
        clickText(alliance, "立即邀请");
        List<String> shown = visibleTexts(alliance);
        // The share dialog offers Moments and copy-link but no Weibo.
        assertTrue(shown.contains("朋友圈") && shown.contains("复制链接"));
        assertFalse(shown.contains("微博"));

        // The text that the SMS and copy-link targets must carry: a title, a slogan and the invite
        // link with the user's code.
        String invitation = "Plant邀请函\n领券购物更省钱，分享还能赚返利\nhttps://app.example/h5/invite?code="
                + inviteCode(token);
        clickText(alliance, "微信");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Both WeChat targets give the same toast; reset clears the first, so the second assertion
        // cannot pass on the leftover one.
        ShadowToast.reset();
        clickText(alliance, "朋友圈");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        clickText(alliance, "QQ");
        // The QQ targets report that QQ is missing in their own toasts.
        assertEquals("QQ分享失败：QQ is not available", ShadowToast.getTextOfLatestToast());
        clickText(alliance, "QQ空间");
        assertEquals("QQZone分享失败：QQ is not available", ShadowToast.getTextOfLatestToast());

        clickText(alliance, "短信");
        Intent sms = shadowOf(alliance).getNextStartedActivity();
        // SMS sharing hands the invitation to a send-to intent with an empty smsto: address.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(invitation, sms.getStringExtra("sms_body"));

        clickText(alliance, "复制链接");
        assertEquals("复制剪切板成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) alliance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same invitation on the clipboard.
        assertEquals(invitation, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickText(alliance, "取消");
        // Cancel closes the dialog, so its copy-link entry is no longer visible.
        assertFalse(visibleTexts(alliance).contains("复制链接"));
    }

    @Test
    public void j50_invitedUsersPageWithActivationState() throws Exception {
        String token = signIn(PHONE);
        storeUserInfo();
        String[] friends = invite(token, 21);
        // 21 invitees fill two pages of 20 and 1; only the newest, 用户5020, has an order.
        order(friends[20], 1);
        RelationshipActivity alliance = openAlliance();
        clickText(alliance, "我的萌友");
        InvitedListActivity invited = follow(alliance, InvitedListActivity.class);
        RecyclerView list = invited.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("page 1", () -> adapter.getData().size() == 20);
        List<String> texts = visibleTexts(invited);
        int active = texts.indexOf("用户5020");
        // After an invitee's name who ordered come the type, the level and the registration time.
        assertEquals("普通居民", texts.get(active + 1));
        assertEquals("V1", texts.get(active + 2));
        assertTrue(texts.get(active + 3).startsWith("注册时间："));
        // 用户5019 never ordered, so its name is followed only by the 待激活 label.
        assertEquals("待激活", texts.get(texts.indexOf("用户5019") + 1));
        scrollToEnd(list);
        // Scrolling to the end loads the 21st invitee as page 2.
        waitUntil("page 2", () -> adapter.getData().size() == 21);
    }
}
