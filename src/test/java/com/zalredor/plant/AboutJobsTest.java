/*
 * Robolectric tests of the about screen, the tutorial and rules pages reached from the tab behind
 * rbtn_TAB5, and the HowUse steps screen. Each test opens real activities through open, which adds
 * their controllers to opened. Tests click by visible text or id and check the next started
 * intent, toasts, the clipboard and dialog views. loadedBy follows an intent into WebActivity and
 * reads the URL its web view was given, and clickId presses views inside the dialogs the about
 * screen shows.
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
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.zalredor.plant.activity.AboutUsActivity;
import com.zalredor.plant.activity.HowUseActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** J52 about page, J53 tutorial and rules pages, and the HowUse steps page. */
public class AboutJobsTest extends AppTestBase {


    @Test
    public void j52_aboutShowsVersionsAndAgreementPages() {
        MainActivity main = myTab();
        clickText(main, "联系我们");
        // The contact entry on the tab must start AboutUsActivity, and the test then opens that
        // exact intent.
        Intent toAbout = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), toAbout.getComponent().getClassName());
        AboutUsActivity about = open(AboutUsActivity.class, toAbout);
        // waitUntil holds the test until the up-to-date text appears, and only then are the
        // installed version and the hidden new-version label checked.
        waitUntil("server version", () -> visibleTexts(about).contains("已是最新版"));
        assertTrue(visibleTexts(about).contains("V1.0"));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.iv_NewVersionLabel).getVisibility());

        clickText(about, "检查新版本");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Each agreement entry must start WebActivity, and loadedBy checks which page that
        // screen's web view loads.
        clickText(about, "用户协议");
        assertEquals("http://www.app.example/user_protocol.htm", loadedBy(shadowOf(about).getNextStartedActivity()));
        clickText(about, "隐私政策");
        assertEquals("http://www.app.example/privacy.htm", loadedBy(shadowOf(about).getNextStartedActivity()));
    }

    @Test
    public void j52_olderInstallSeesServerVersionAndUpgrades() {
        // Lowering the installed package's versionCode to 0 and its versionName to 0.9 makes the
        // server's version newer, so the label shows and the check offers an upgrade.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 0;
        installed.versionName = "0.9";
        AboutUsActivity about = open(AboutUsActivity.class, null);
        waitUntil("server version", () -> visibleTexts(about).contains("V1.0"));
        assertTrue(visibleTexts(about).contains("V0.9"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_NewVersionLabel).getVisibility());

        clickText(about, "检查新版本");
        assertTrue(visibleTexts(about).toString(), visibleTexts(about).contains("首个版本"));
        // The upgrade button must start an ACTION_VIEW intent for the download and close the
        // dialog.
        clickId(about, R.id.btn_Upgrade);
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/download/plant.apk", browser.getDataString());
        assertFalse(visibleTexts(about).contains("首个版本"));

        // Reopening the dialog and ticking the ignore box before closing stores the server's
        // version code 1 as ignored; closing must start no activity.
        clickText(about, "检查新版本");
        clickId(about, R.id.cb_IgnoreUpgrade);
        clickId(about, R.id.iv_CloseDialog);
        assertEquals(1, SpfUtils.getInstance().getIgnoreUpgradeVersionCode());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void j52_wechatAndWeiboEntries() {
        AboutUsActivity about = open(AboutUsActivity.class, null);
        // With checkActivities(true), starting an activity that no installed app resolves throws,
        // which is what produces the not-installed toast for the follow jump; the check is turned
        // off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickText(about, "官方微信");
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the official account entry copies the account name to the clipboard and opens
        // the follow dialog.
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(visibleTexts(about).contains("关注官方微信"));
        clickText(about, "去关注");
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        clickText(about, "官方微博");
        clickText(about, "打开");
        // Without the com.sina.weibo package the open action uses an http profile link; once that
        // package is installed, the same action uses the app's own scheme.
        assertEquals("http://weibo.cn/qr/userinfo?uid=1234567890", shadowOf(about).getNextStartedActivity().getDataString());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(about.getPackageManager()).installPackage(weibo);
        clickText(about, "官方微博");
        clickText(about, "打开");
        assertEquals("sinaweibo://userinfo?uid=1234567890", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void j53_tutorialAndRulesPagesFromMyTab() {
        MainActivity main = myTab();
        clickText(main, "新手教程");
        assertEquals("http://www.app.example/new_navigation.html", loadedBy(shadowOf(main).getNextStartedActivity()));
        clickText(main, "星球规则");
        assertEquals("http://www.app.example/user_regulation.html", loadedBy(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void howUse_startedByTheHostShowsItsSteps() {
        HowUseActivity howUse = open(HowUseActivity.class, null);
        // The visible texts are joined into one string, so a failed check prints the whole screen.
        String screen = String.join("\n", visibleTexts(howUse));
        assertTrue(screen, screen.contains("多多省钱步骤"));
        assertTrue(screen, screen.contains("1. ") && screen.contains("4. 确认收货后返利进入账户余额"));
        // The iv_Left view must finish the activity.
        howUse.findViewById(R.id.iv_Left).performClick();
        assertTrue(howUse.isFinishing());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and visible before the test uses
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private MainActivity myTab() {
        MainActivity main = open(MainActivity.class, null);
        // Clicks rbtn_TAB5, then advance(100) lets pending work run before callers click entries
        // on that tab.
        main.findViewById(R.id.rbtn_TAB5).performClick();
        advance(100);
        return main;
    }

    /** Opens the web screen the intent names and returns what its web view was asked to load. */
    private String loadedBy(Intent toWeb) {
        assertEquals(WebActivity.class.getName(), toWeb.getComponent().getClassName());
        WebActivity web = open(WebActivity.class, toWeb);
        WebView wv = web.findViewById(R.id.wv_CommonWebView);
        // The shadow records the last URL handed to the web view, so no page has to load.
        return shadowOf(wv).getLastLoadedUrl();
    }

    private static void clickId(AboutUsActivity about, int id) {
        // The about screen's dialogs are DialogFragments, so the id is looked up in each fragment
        // whose dialog exists. The main looper is idled after the click so that its effects run
        // before the test checks them.
        for (android.support.v4.app.Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null) {
                View view = ((android.support.v4.app.DialogFragment) f).getDialog().findViewById(id);
                if (view != null) {
                    view.performClick();
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Fails the test when no open dialog holds a view with that id.
        throw new AssertionError("no dialog view " + id);
    }
}
