/*
 * Drives the app's launch path end to end under Robolectric: the agreement dialog on the splash
 * screen, the countdown and its skip, the three-page guide, the main screen's five tabs and
 * double-Back exit, and the dialogs the main screen raises at start (upgrade, newcomer, new
 * coupon, clipboard summary). Each test builds the next activity from the Intent the previous
 * screen started, so it follows the same hand-offs a user would. SpfUtils preferences carry state
 * from one launch to the next within a test. Answers come from the base class's server, so tests
 * pump the main looper in real time with waitUntil or settle before asserting. The last two tests
 * check AppInitService storing server data and the application counting live activities.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalredor.plant.activity.AboutUsActivity;
import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.activity.GroceryListActivity;
import com.zalredor.plant.activity.GuideActivity;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.LoginSecActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MyCouponActivity;
import com.zalredor.plant.activity.NewerExclusiveActivity;
import com.zalredor.plant.activity.SplashActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.bean.ConfigurationBean;
import com.zalredor.plant.fragment.CategoryFragment;
import com.zalredor.plant.fragment.DiscoveryFragment;
import com.zalredor.plant.fragment.HomeFragment;
import com.zalredor.plant.fragment.MessageFragment;
import com.zalredor.plant.fragment.MyFragment;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.service.AppInitService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Start-up, the guide, the main screen's tabs and its start-up dialogs, background init and app init (issue 8). */
public class StartupJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- J1 agreement

    @Test
    public void j1_refuseExitsAndTheAgreementComesBackOnTheNextLaunch() {
        // A fresh install shows the agreement dialog first, recognised by its title among the
        // visible texts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(visibleTexts(splash).contains("用户协议与隐私保护"));

        Integer exitStatus = null;
        SecurityManager before = System.getSecurityManager();
        // System.exit from the refuse button would end the test JVM, so ExitTrap turns it into an
        // Exited exception carrying the status; the previous manager is restored in finally even
        // if the click throws something else.
        System.setSecurityManager(new ExitTrap());
        try {
            clickText(splash, "不同意");
        } catch (ExitTrap.Exited e) {
            exitStatus = e.status;
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing must exit with status 0 and leave the show-agreement flag set, so the next
        // launch asks again.
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(SpfUtils.getInstance().isShowProtocolDlg());

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(visibleTexts(next).contains("同意并继续"));
        // With the dialog still up, advancing 3000 ms starts no activity: the countdown begins
        // only after the user agrees.
        advance(3000);
        assertNull("no countdown runs before the agreement", shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void j1_agreementLinksOpenTheWebScreenWithTheirPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each link title in the agreement text is a clickable span; followLink taps it and
        // returns the URL the web screen loaded.
        assertEquals("http://www.app-site.example/user_protocol.htm", followLink(splash, "《服务协议》"));
        assertEquals("http://www.app-site.example/privacy.htm", followLink(splash, "《隐私政策》"));
        // Back on the agreement dialog must not dismiss it, so the accept button is still visible
        // after the looper drains.
        dialog(splash, "CustomDialog").getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Back does not close it: the dialog waits for an answer", visibleTexts(splash).contains("同意并继续"));
    }

    // ---------------------------------------------------------------- J2 launch, J3 guide

    @Test
    public void j2_j3_skipTapLeavesAtOnceAndLaterLaunchesGoStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts AppInitService as soon as it is set up, before the agreement is
        // answered.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(AppInitService.class.getName(), service.getComponent().getClassName());
        clickText(splash, "同意并继续");
        // Tapping the countdown text skips the wait; on a first launch the target is the guide and
        // the splash finishes.
        splash.findViewById(R.id.tv_Countdown).performClick();
        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Advancing past the full countdown afterwards must start nothing more, so the skipped
        // timer cannot open a second screen.
        advance(3000);
        assertNull("the skipped countdown does not leave twice", shadowOf(splash).getNextStartedActivity());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide_layout);
        // Only the last of the three guide pages has a visible enter button, so guideEnter returns
        // null on the first page.
        assertEquals(3, pager.getAdapter().getCount());
        assertNull("no enter button on the first page", guideEnter(pager));
        // Jumping to index 2 and idling the looper lets the pager lay out the last page, putting
        // its enter button among the pager's children.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guideEnter(pager).performClick();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The guide opens the main screen on the first tab through the INPUT_WHICH_PAGE extra.
        assertEquals(MainActivity.VIEW_PAGE_TAB1, toMain.getIntExtra(MainActivity.INPUT_WHICH_PAGE, -1));

        // Once the guide has been passed, a later launch shows no agreement and reaches the main
        // screen only when the countdown ends: nothing at 1500 ms, the main screen by 2500 ms.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(visibleTexts(later).contains("同意并继续"));
        advance(1500);
        assertNull("still counting down", shadowOf(later).getNextStartedActivity());
        advance(1000);
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    // ---------------------------------------------------------------- J4 tabs and Back

    @Test
    public void j4_tabsSwitchPagesTheExtraPicksOneAndBackTwiceExits() {
        // INPUT_WHICH_PAGE set to VIEW_PAGE_TAB5 opens pager item 4 with the fifth radio button
        // checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.INPUT_WHICH_PAGE, MainActivity.VIEW_PAGE_TAB5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_FragmentContainer);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_TAB5)).isChecked());

        int[] buttons = {R.id.rbtn_TAB1, R.id.rbtn_TAB2, R.id.rbtn_TAB3, R.id.rbtn_TAB4, R.id.rbtn_TAB5};
        Class<?>[] pages = {HomeFragment.class, CategoryFragment.class, DiscoveryFragment.class,
                MessageFragment.class, MyFragment.class};
        // Radio button i selects pager item i, and the adapter's item at i must be the matching
        // fragment class, in the order home, category, discovery, message, my.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertSame(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }

        // The first Back only toasts a warning; after 2100 ms the two-second window has passed, so
        // the second Back warns again (two toasts); a third Back 500 ms later falls inside the
        // window and finishes the activity.
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        advance(2100);
        pressBack(main);
        assertFalse("a press after the 2 s window only warns again", main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        advance(500);
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- J5 upgrade

    @Test
    public void j5_upgradeDialogShowsTheReleaseAndIgnoreHidesThatVersion() {
        // The fake server offers version code 2, not forced; the test expects each part of the
        // note, split at the full-width semicolon, as its own visible text.
        server.publishRelease(2, "1.1.0", "新增每日签到；修复已知问题", false, "https://app.example/download/plant-1.1.apk");
        MainActivity main = launchApp();
        waitUntil("upgrade dialog", () -> visibleTexts(main).contains("立即升级"));
        List<String> texts = visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("版本：1.1.0"));
        assertTrue(texts.contains("新增每日签到") && texts.contains("修复已知问题"));
        // Ignoring records the version code in preferences, and the close icon then removes the
        // dialog.
        clickText(main, "忽略此版本");
        dialog(main, "UpgradeDialog").getView().findViewById(R.id.iv_CloseDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visibleTexts(main).contains("立即升级"));
        assertEquals(2, SpfUtils.getInstance().getIgnoreUpgradeVersionCode());

        // A relaunch with the same release on offer shows no upgrade dialog after 1500 ms, while a
        // release with the higher code 3 is offered despite the stored ignore of 2.
        MainActivity again = launchApp();
        settle(1500);
        assertNull("the ignored version is not offered again", dialog(again, "UpgradeDialog"));

        server.publishRelease(3, "1.2.0", "新版首页", false, "https://app.example/download/plant-1.2.apk");
        MainActivity third = launchApp();
        waitUntil("dialog for the next version", () -> visibleTexts(third).contains("版本：1.2.0"));
    }

    @Test
    public void j5_forcedUpgradeOpensTheDownloadAndCannotBeClosed() {
        // The true flag marks the release as forced: the dialog hides both the ignore button and
        // the close icon.
        server.publishRelease(5, "2.0.0", "全新界面", true, "https://app.example/download/plant-2.0.apk");
        MainActivity main = launchApp();
        waitUntil("upgrade dialog", () -> visibleTexts(main).contains("立即升级"));
        DialogFragment upgrade = dialog(main, "UpgradeDialog");
        assertFalse(visibleTexts(main).contains("忽略此版本"));
        assertEquals(View.GONE, upgrade.getView().findViewById(R.id.iv_CloseDialog).getVisibility());

        // The upgrade button starts an ACTION_VIEW intent carrying the release's download URL.
        clickText(main, "立即升级");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/download/plant-2.0.apk", browser.getDataString());
        // Back is swallowed as well: the forced dialog still shows after the looper drains.
        upgrade.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a forced upgrade stays up", upgrade.getDialog().isShowing());
    }

    // ---------------------------------------------------------------- J6 newcomer

    @Test
    public void j6_newcomerDialogAfterRegisteringOpensTheZoneOrStopsTheReminder() {
        // Registers a new number through the My tab, the first login step and the SMS-code step;
        // because each activity is built by its own controller, RESULT_OK is delivered back up the
        // chain by hand.
        MainActivity main = launchApp();
        main.findViewById(R.id.rbtn_TAB5).performClick();
        MyFragment my = (MyFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_FragmentContainer))
                .getAdapter()).getItem(MainActivity.VIEW_PAGE_TAB5);
        my.getView().findViewById(R.id.tv_ToLogin).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        ((EditText) login.get().findViewById(R.id.et_UserName)).setText("13900000061");
        login.get().findViewById(R.id.btn_NextStep).performClick();
        waitUntil("second login step", () -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent toSec = shadowOf(login.get()).getNextStartedActivity();
        ActivityController<LoginSecActivity> sec = Robolectric.buildActivity(LoginSecActivity.class, toSec).setup();
        // The fetch button turning disabled marks that a code was sent; the code itself is read
        // from the fake server.
        waitUntil("sms code", () -> !sec.get().findViewById(R.id.btn_FetchCode).isEnabled());
        ((EditText) sec.get().findViewById(R.id.et_PhoneCode)).setText(server.smsCode("13900000061"));
        sec.get().findViewById(R.id.btn_NextStep).performClick();
        waitUntil("registered", () -> sec.get().isFinishing());
        shadowOf(login.get()).receiveResult(toSec, android.app.Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(toLogin, android.app.Activity.RESULT_OK, null);
        // The login screens are torn down so only the main screen is alive while the newcomer
        // dialog is awaited.
        sec.pause().stop().destroy();
        login.pause().stop().destroy();

        waitUntil("newcomer dialog", () -> dialog(main, "NewerDialog") != null);
        // The go-see button opens the newcomer zone and dismisses the dialog.
        clickText(main, "去看看");
        assertEquals(NewerExclusiveActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialog(main, "NewerDialog"));

        // The stored user info says newer: the next start shows the dialog until 不再提醒.
        waitUntil("user info stored", () -> SpfUtils.getInstance().getUserInfo() != null);
        // A new launch, with the stored user info still marked as new, shows the dialog again; the
        // don't-remind button clears the preference flag, so the following launch shows none.
        MainActivity next = launchApp();
        assertNotNull(dialog(next, "NewerDialog"));
        clickText(next, "不再提醒");
        assertFalse(SpfUtils.getInstance().isShowNewerDialog());
        MainActivity later = launchApp();
        assertNull(dialog(later, "NewerDialog"));
    }

    // ---------------------------------------------------------------- J7 new coupon

    @Test
    public void j7_newCouponPopupArrivesOnTheMainThreadAndOpensCouponsOrGrocery() throws Exception {
        // The controller is kept so the main screen can be stopped and restarted after signing in;
        // while logged out no coupon popup appears.
        ActivityController<MainActivity> controller = launchAppController();
        MainActivity main = controller.get();
        settle(1000);
        assertNull("logged out: no coupon query", dialog(main, "NewCouponDialog"));
        signIn("13900000071");
        controller.pause().stop().restart().start().resume();
        // A delivery on another thread queues the popup while the main looper stands still.
        boolean queuedOffMain = false;
        // Polls for up to 15 s: pending fragment transactions are executed before the looper
        // idles, so a dialog found at that point was committed without passing through the main
        // looper and sets queuedOffMain.
        long end = System.currentTimeMillis() + 15000;
        while (dialog(main, "NewCouponDialog") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            main.getSupportFragmentManager().executePendingTransactions();
            queuedOffMain |= dialog(main, "NewCouponDialog") != null;
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the popup was shown from another thread", queuedOffMain);
        waitUntil("new coupon dialog", () -> visibleTexts(main).contains("恭喜获得优惠券"));
        List<String> texts = visibleTexts(main);
        // The popup shows the coupon's discount and cap as served by the fake server.
        assertTrue(texts.toString(), texts.contains("9折") && texts.contains("最高抵扣5元"));

        // The use-now button opens the coupon list limited to valid coupons through
        // INPUT_IS_VALID, and the fl_ToUse area opens the grocery list; neither closes the popup,
        // only the close icon does.
        clickText(main, "立即使用");
        Intent coupons = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertTrue(coupons.getBooleanExtra(MyCouponActivity.INPUT_IS_VALID, false));
        dialog(main, "NewCouponDialog").getView().findViewById(R.id.fl_ToUse).performClick();
        assertEquals(GroceryListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue("both buttons leave the popup open", visibleTexts(main).contains("恭喜获得优惠券"));
        dialog(main, "NewCouponDialog").getView().findViewById(R.id.iv_CloseDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visibleTexts(main).contains("恭喜获得优惠券"));

        // A relaunch in the same test shows no coupon popup, so each coupon is announced once.
        MainActivity again = launchApp();
        settle(1500);
        assertNull("a coupon is announced once", dialog(again, "NewCouponDialog"));
    }

    // ---------------------------------------------------------------- J8 clipboard

    @Test
    public void j8_clipboardTitleWithOneHitShowsTheSummaryThatOpensTheGoods() {
        // The copied title matches exactly one item on the fake server, the case in which a
        // summary is offered.
        String title = "每日坚果 混合果仁 30包";
        copy(title);
        ActivityController<MainActivity> app = launchAppController();
        MainActivity first = app.get();
        waitUntil("summary dialog", () -> visibleTexts(first).contains("查看详情"));
        // Once a match is found the app replaces the clip with empty text, unlike the no-summary
        // cases below, where the clip is kept.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        // Rebuilt by the system, as after a rotation, the screen shows the same summary.
        app.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = app.get();
        List<String> texts = visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("占 " + title) && texts.contains("28000人付款"));

        // Details opens the goods screen with the item's id and dismisses the dialog.
        clickText(main, "查看详情");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600100000007", detail.getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
        assertNull(dialog(main, "TaoSummaryDialog"));
    }

    @Test
    public void j8_severalHitsOrTooLongTextShowNoSummary() {
        // A short general word matches several items, so no summary shows and the clipboard keeps
        // its text.
        copy("零食");
        MainActivity main = launchApp();
        settle(1500);
        assertNull(dialog(main, "TaoSummaryDialog"));
        assertEquals("零食", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        // One hit, but as long as search_content_length: not searched.
        StringBuilder padded = new StringBuilder("每日坚果 混合果仁 30包");
        // Pads the single-hit title with spaces to 100 characters; text of that length is not
        // searched.
        while (padded.length() < 100) {
            padded.append(' ');
        }
        copy(padded.toString());
        MainActivity again = launchApp();
        settle(1500);
        assertNull(dialog(again, "TaoSummaryDialog"));
    }

    // ---------------------------------------------------------------- J57 AppInitService

    @Test
    public void j57_initServiceStoresHotWordsCategoriesAndParametersAndKeepsThemOnFailure() {
        // The service is started directly, and the test waits until hot words, categories and
        // configuration are all stored.
        SpfUtils spf = spf();
        ServiceController<AppInitService> service = Robolectric.buildService(AppInitService.class).create().startCommand(0, 1);
        waitUntil("stored values", () -> spf.getHotSearchContent() != null && spf.getCategoryList() != null
                && spf.getAppConfiguration() != null);
        List<String> hot = spf.getHotSearchContent();
        // The fake server's data gives ten hot words and a withdrawAmountLimit parameter of "10".
        assertEquals(10, hot.size());
        assertTrue(hot.contains("连衣裙"));
        List<String> categories = new ArrayList<>();
        for (CategoryBean category : spf.getCategoryList()) {
            categories.add(category.getTitle());
        }
        assertTrue(categories.toString(), categories.contains("女装") && categories.contains("家居"));
        String limit = null;
        for (ConfigurationBean param : spf.getAppConfiguration()) {
            if ("withdrawAmountLimit".equals(param.getKey())) {
                limit = param.getValue();
            }
        }
        assertEquals("10", limit);

        // Snapshot of the stored values as one string; with the server stopped and set to null, a
        // second service run gets no answers and must leave the snapshot unchanged.
        String before = String.valueOf(hot) + categories + spf.getAppConfiguration().size();
        server.stop();
        server = null;
        service.destroy();
        Robolectric.buildService(AppInitService.class).create().startCommand(0, 1);
        settle(1500);
        List<String> afterCategories = new ArrayList<>();
        for (CategoryBean category : spf.getCategoryList()) {
            afterCategories.add(category.getTitle());
        }
        assertEquals(before, String.valueOf(spf.getHotSearchContent()) + afterCategories + spf.getAppConfiguration().size());
    }

    // ---------------------------------------------------------------- J59 app init

    @Test
    public void j59_applicationSetsUpItsServicesAndCountsLiveActivities() {
        // The Robolectric application is the app's MyApplication; by the time a test runs it
        // returns itself from getInstance and has set up SpfUtils and Fresco.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertNotNull(SpfUtils.getInstance());
        assertTrue(Fresco.hasBeenInitialized());

        // isSingleActivity follows the count of live activities: true with one, false with two,
        // true again once the second is destroyed.
        ActivityController<AboutUsActivity> first = Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertTrue(app.isSingleActivity());
        ActivityController<AboutUsActivity> second = Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertFalse(app.isSingleActivity());
        second.pause().stop().destroy();
        assertTrue(app.isSingleActivity());
        first.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity launchApp() {
        return launchAppController().get();
    }

    /** Launches from the launcher as a user does, through the agreement and guide when they show. */
    private ActivityController<MainActivity> launchAppController() {
        // Accepts the agreement when it shows, then advances 2500 ms so the countdown ends and the
        // splash starts its next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (visibleTexts(splash).contains("同意并继续")) {
            clickText(splash, "同意并继续");
        }
        advance(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // On a first launch the splash goes to the guide, which is stepped to its last page and
        // entered; later calls in the same test go straight to the main screen.
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.vp_guide_layout);
            pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            guideEnter(pager).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        // The main screen is built from the Intent the previous screen started, so extras such as
        // the tab to open are kept.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Scans the pager's attached children and returns the last enter view found visible, or null;
     * only pages the pager has laid out are searched.
     */
    private static View guideEnter(ViewPager pager) {
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.iv_guide_enter);
            if (enter != null && enter.getVisibility() == View.VISIBLE) {
                page = enter;
            }
        }
        return page;
    }

    /**
     * Finds the agreement view holding clickable spans, taps the one span covering the first
     * character of title, then builds the started WebActivity to read the URL its WebView loaded.
     */
    private String followLink(SplashActivity splash, String title) {
        DialogFragment agreement = dialog(splash, "CustomDialog");
        TextView content = findSpanned(agreement.getDialog().getWindow().getDecorView());
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf(title);
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(content);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.wv_CommonWebView)).getLastLoadedUrl();
    }

    /**
     * Depth-first search from the given view for the first TextView whose Spanned text holds at
     * least one ClickableSpan; returns null when no view qualifies.
     */
    private static TextView findSpanned(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findSpanned(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Dialogs are looked up by fragment tag; null means not shown or already dismissed.
     */
    private static DialogFragment dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Sends only the key-down event, then drains the main looper so the toast or finish() has run
     * before the caller asserts.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while in real time, so answers that would change the screen arrive. */
    private static void settle(long millis) {
        long end = System.nanoTime() + millis * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Application.CLIPBOARD_SERVICE);
    }

    /**
     * The clip label is empty; the tests read back only item 0's text.
     */
    private static void copy(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static SpfUtils spf() {
        // RuntimeEnvironment.getApplication() is called first so the application is in place when
        // the singleton is read.
        RuntimeEnvironment.getApplication();
        return SpfUtils.getInstance();
    }

    /** Stands in for the process ending: System.exit throws instead of stopping the test's JVM. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Carries the exit status out of checkExit to the catch in the agreement test.
         */
        static final class Exited extends SecurityException {
            final int status;

            Exited(int status) {
                this.status = status;
            }
        }

        /**
         * All other permission checks pass, so installing the manager changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Throwing here stops System.exit before the runtime halts.
            throw new Exited(status);
        }
    }
}
