/*
 * Checks how WebActivity loads pages and handles links, running under Robolectric. Each test opens
 * the activity with a URL extra through openWeb. It then either reads the URL the shadow WebView
 * was last asked to load, or calls the page's WebViewClient and WebChromeClient hooks directly.
 * tapLink acts as a tap on a link: shouldOverrideUrlLoading decides whether the activity takes the
 * link, and if it does not, the helper loads the URL itself and replays a page load. Started
 * screens are read back one at a time from the shadow activity's queue of started intents. The
 * main looper is drained after each step so posted work runs before the asserts.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.NewerExclusiveActivity;
import com.zalredor.plant.activity.PlanterGetActivity;
import com.zalredor.plant.activity.RelationshipActivity;
import com.zalredor.plant.activity.TodayFavorActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.dialog.ShareDialog;
import com.zalredor.plant.manager.ActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/**
 * J9's agreement page, J54 in-app web page, J55 web-to-native links, J56 the share link. A
 * WebView renders nothing under Robolectric: the tests read what the shadow WebView was asked to
 * load and drive the page's client callbacks as a page load would.
 */
public class WebJobsTest extends AppTestBase {

    private static final String OWN_PAGE = "http://m.riceboom.example/event.html?from=home";

    @Test
    public void j9_agreementLinkOnLoginLoadsTheLocalPage() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // Registered in the base class's opened list, as openWeb does for each activity it builds.
        opened.add(controller);
        clickText(controller.get(), "登录即表示同意《用户协议》");
        // The login screen starts the web screen for a result. Robolectric only records that
        // intent, so the test reopens it below from the same URL extra.
        Intent toWeb = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(WebActivity.class.getName(), toWeb.getComponent().getClassName());
        WebActivity web = openWeb(toWeb.getStringExtra(WebActivity.INPUT_LOAD_URL));
        WebView wv = webView(web);
        String loaded = shadowOf(wv).getLastLoadedUrl();
        assertEquals("file:///android_asset/protocol.htm", loaded);

        // The page the web view reads from the assets, and its title as the page load reports it.
        String page;
        try (InputStream in = web.getAssets().open(loaded.substring("file:///android_asset/".length()))) {
            // The "\A" delimiter matches only at the start of input, so the single token is the
            // whole file.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The 7 skips the length of "<title>". This reads the text between the first opening and
        // closing title tags.
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        // Under Robolectric nothing reports the title, so the test passes it to the chrome client
        // as a real load would. The screen is then expected to show it.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, title);
        assertTrue(visibleTexts(web).contains("用户协议"));
    }

    @Test
    public void j54_ownPageGetsSessionParamsAndBackStepsThroughHistory() throws Exception {
        // signIn returns the token the page URL must carry.
        String token = signIn("13800000541");
        WebActivity web = openWeb(OWN_PAGE);
        WebView wv = webView(web);
        // On a first load the token comes before version and userAgent. After a login reload it
        // comes after them (see the login test).
        assertEquals(OWN_PAGE + "&accessToken=" + token + "&version=1.0&userAgent=1", shadowOf(wv).getLastLoadedUrl());
        // Puts the page into the shadow history; the back steps below depend on it.
        pageLoaded(wv, shadowOf(wv).getLastLoadedUrl());
        assertFalse(visibleTexts(web).contains("关闭"));

        // A link on the app's own host is not taken (false), so the helper loads it and the
        // history now holds two pages.
        assertFalse(tapLink(web, "http://m.riceboom.example/next.html"));
        assertEquals("http://m.riceboom.example/next.html", wv.getUrl());
        assertTrue(visibleTexts(web).contains("关闭"));

        // With history to go back to, back calls goBack on the web view instead of finishing.
        web.onBackPressed();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        // startsWith, because the earlier history entry is OWN_PAGE with the session parameters
        // appended.
        assertTrue(wv.getUrl().startsWith(OWN_PAGE));
        assertFalse(web.isFinishing());
        // With no history left, the second back finishes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void j54_paramsOnlyForOwnHostAndTokenOnlyWhenLoggedIn() {
        // Nobody is signed in here, so only version and userAgent are appended, with no
        // accessToken.
        assertEquals("http://m.riceboom.example/event.html?from=home&version=1.0&userAgent=1",
                shadowOf(webView(openWeb(OWN_PAGE))).getLastLoadedUrl());
        assertEquals("https://www.app.example/a.html?x=1",
                shadowOf(webView(openWeb("https://www.app.example/a.html?x=1"))).getLastLoadedUrl());
    }

    @Test
    public void j54_telAndSmsGoToTheSystemOtherSchemesAreDropped() {
        WebActivity web = openWeb("https://www.app.example/contact.html");
        // tel and sms links are taken (true) and handed on as an ACTION_VIEW intent carrying the
        // same URI.
        assertTrue(tapLink(web, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(tapLink(web, "sms:10086"));
        assertEquals("sms:10086", shadowOf(web).getNextStartedActivity().getDataString());

        // An unknown scheme is also taken, but nothing is started and the page stays open.
        assertTrue(tapLink(web, "weixin://dl/chat"));
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());

        // A tablet with no dialer: the link is dropped and the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(tapLink(web, "tel:10086"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void j54_loginFromThePageReloadsItWithTheToken() throws Exception {
        WebActivity web = openWeb(OWN_PAGE);
        WebView wv = webView(web);
        pageLoaded(wv, shadowOf(wv).getLastLoadedUrl());
        // Opened while logged out, so the first load has no token.
        assertFalse(shadowOf(wv).getLastLoadedUrl().contains("accessToken"));

        assertTrue(tapLink(web, "native://LoginVC"));
        // The login screen is started for a result under REQUEST_CODE_LOGIN, which is how the
        // activity recognises the answer later.
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(ActivityManager.REQUEST_CODE_LOGIN, login.requestCode);

        String token = signIn("13800000542");
        // Delivers RESULT_OK for the recorded login intent. The activity then reloads the page,
        // adding accessToken after the parameters it already had: OWN_PAGE +
        // "&version=1.0&userAgent=1&accessToken=" + token.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(OWN_PAGE + "&version=1.0&userAgent=1&accessToken=" + token, shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void j55_nativeLinksOpenTheirScreens() throws Exception {
        // Signed in, so gated native links go straight to their screens instead of the login
        // screen.
        signIn("13800000551");
        WebActivity web = openWeb("https://www.app.example/home.html");
        assertOpens(web, "native://SkyResidentVC", PlanterGetActivity.class);
        assertOpens(web, "native://TodaySalesListVC", TodayFavorActivity.class);
        assertOpens(web, "native://NewUserGoodsListVC", NewerExclusiveActivity.class);
        assertOpens(web, "native://PlanetPlanVC", RelationshipActivity.class);
        assertEquals(LoginActivity.class.getName(),
                tapAndNext(web, "native://LoginVC").getComponent().getClassName());

        // A goods link on the shop host opens the goods screen, taking its goods id (5521) from
        // the id parameter.
        Intent goods = tapAndNext(web, "https://detail.shop.example/item.htm?id=5521");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5521", goods.getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
        // With both present, itemId wins: the goods id is 77, not 5.
        goods = tapAndNext(web, "https://h5.shop.example/detail?itemId=77&id=5");
        assertEquals("77", goods.getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
        // A native goods link starts nothing, so getNextStartedActivity gives null.
        assertNull(tapAndNext(web, "native://GoodsDetailVC?id=1"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void j55_loginGatesUnknownPagesAndANativeStartUrl() {
        WebActivity web = openWeb("https://www.app.example/home.html");
        // Logged out, a gated native link opens the login screen instead of its target.
        assertEquals(LoginActivity.class.getName(),
                tapAndNext(web, "native://PlanetPlanVC").getComponent().getClassName());

        // An unknown native name starts nothing and shows a toast; the page stays.
        assertNull(tapAndNext(web, "native://NoSuchVC"));
        assertEquals("未知页面", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());

        // When the start URL is itself a native link, the activity opens that screen and finishes
        // itself.
        WebActivity started = openWeb("native://TodaySalesListVC");
        assertEquals(TodayFavorActivity.class.getName(),
                shadowOf(started).getNextStartedActivity().getComponent().getClassName());
        assertTrue(started.isFinishing());
    }

    @Test
    public void j56_shareLinkOpensTheShareDialogWithThePageValues() {
        WebActivity web = openWeb("https://www.app.example/goods.html");
        // Every value is percent-encoded, and the title is UTF-8 escapes. In summary, %20 and '+'
        // both decode to a space ("a b c"), so '+' is read as in form encoding.
        tapLink(web, "native://ShareVC?title=%E5%A5%BD%E7%89%A9%E6%8E%A8%E8%8D%90&summary=a%20b+c"
                + "&imageUrl=http%3A%2F%2Fimg.example%2Fp.png&targetUrl=https%3A%2F%2Fwww.app.example%2Fg%3Fid%3D9");
        ShareDialog dialog = shareDialog(web);
        assertEquals("http://img.example/p.png", dialog.getArguments().getString("input_image_url"));
        // Copying writes title, summary and target URL to the clipboard, one per line; the image
        // URL is left out.
        clickText(web, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好物推荐\na b c\nhttps://www.app.example/g?id=9",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制剪切板成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j56_aPercentSignThatStartsNoEscapeIsSharedAsItIs() {
        WebActivity web = openWeb("https://www.app.example/goods.html");
        // A trailing '%' with no two hex digits after it is not an escape. The dialog is expected
        // to get "100%" unchanged, not a failure or a dropped value.
        tapLink(web, "native://ShareVC?title=100%");
        assertEquals("100%", shareDialog(web).getArguments().getString("input_title"));
    }

    @Test
    public void j56_shareLinkWithoutValuesOpensNothing() {
        WebActivity web = openWeb("https://www.app.example/goods.html");
        // The link is still taken (true), but without any values no dialog is shown.
        assertTrue(tapLink(web, "native://ShareVC"));
        assertNull(shareDialog(web));
        assertFalse(web.isFinishing());
    }

    private WebActivity openWeb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra(WebActivity.INPUT_LOAD_URL, url);
        // setup() runs create, start and resume, so the first load has already been requested when
        // this returns.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static WebView webView(WebActivity web) {
        return web.findViewById(R.id.wv_CommonWebView);
    }

    /** What a page load does: the page enters the history and the client hears it start and finish. */
    private static void pageLoaded(WebView wv, String url) {
        // pushEntryToHistory makes getUrl, canGoBack and goBack on the shadow see this page.
        shadowOf(wv).pushEntryToHistory(url);
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        // Runs work the activity posted from its callbacks before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a link in the page: the client may take it, else the web view loads it. */
    private static boolean tapLink(WebActivity web, String url) {
        WebView wv = webView(web);
        // Calls the String overload of shouldOverrideUrlLoading, so this is the one the activity's
        // client must handle.
        boolean handled = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        if (!handled) {
            wv.loadUrl(url);
            pageLoaded(wv, url);
        }
        // Drains posted work for links the client took as well, such as starting screens or
        // showing dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static Intent tapAndNext(WebActivity web, String url) {
        tapLink(web, url);
        // Takes the next started intent off the shadow's queue, or null if none was started. Each
        // call consumes one intent.
        return shadowOf(web).getNextStartedActivity();
    }

    private static void assertOpens(WebActivity web, String url, Class<?> screen) {
        // The URL is the assert message, so a failure names the link that opened the wrong screen.
        assertEquals(url, screen.getName(), tapAndNext(web, url).getComponent().getClassName());
    }

    private static ShareDialog shareDialog(WebActivity web) {
        // Gives the first ShareDialog among the support fragments, or null when none was added.
        for (Fragment fragment : web.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareDialog) {
                return (ShareDialog) fragment;
            }
        }
        return null;
    }

}
