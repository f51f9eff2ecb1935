/*
 * Robolectric tests drive the app's catalogue screens against a stub HTTP server and check what
 * each screen lays out, how it pages, and what it starts when tapped. Each test seeds the server
 * through serverCall, signIn or addGoods, builds an activity, and then polls with waitUntil until
 * the asynchronous responses reach the views. Assertions read visible text through texts, row and
 * column, which scroll and lay out RecyclerView rows as needed. started drains the queue of
 * intents an activity has fired and keeps the last one, so tests call it once before a tap and
 * then read only the intent that the tap caused.
 */
package com.zalredor.plant;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.activity.GoodsListActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.NewerExclusiveActivity;
import com.zalredor.plant.activity.SuperSearchActivity;
import com.zalredor.plant.activity.TodayFavorActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.fragment.CategoryFragment;
import com.zalredor.plant.fragment.HomeFragment;
import com.zalredor.plant.fragment.MessageFragment;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.service.AppInitService;
import com.zalredor.plant.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Jobs of the catalogue screens: the home feed (J18), super search (J19), the result list (J20),
 * the category tab (J21), today's deals (J22) and the newcomer zone (J23).
 */
public class CatalogueJobsTest extends AppTestBase {

    // ---- J18 home feed ----

    @Test
    public void j18_homeFeedPagesRefreshesWithBadgeAndRowOpensDetail() throws Exception {
        String token = readMessages(signIn("13800000018"));
        addGoods(25, "居家好物");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The feed is expected to show 21 rows after the first page; the next load adds 12 more,
        // giving 33.
        waitUntil("home goods", () -> list.getAdapter().getItemCount() == 21);
        ViewGroup hot = main.findViewById(R.id.ll_HotSale);
        waitUntil("brands and hot goods", () -> hot.getChildCount() > 0
                && ((ViewGroup) main.findViewById(R.id.ll_Brands)).getChildCount() > 0);
        assertEquals(asList("花间衣橱", "男士衣仓", "山野零食铺", "极客数码", "安居家品"), texts(main.findViewById(R.id.ll_Brands)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sdv_Advert).getVisibility());
        assertEquals(20, hot.getChildCount());
        // Hot-sale cards show a rank number first; this first card has no coupon text and two
        // equal prices.
        assertEquals(asList("1", "网红辣条 零食大礼包", "¥9.9", "¥9.9"), texts(hot.getChildAt(0)));
        // The third card carries a coupon, so it shows the coupon text and two different prices.
        assertEquals(asList("3", "每日坚果 混合果仁 30包", "券20元", "¥69", "¥89"), texts(hot.getChildAt(2)));
        assertEquals(asList("占 碎花雪纺连衣裙 夏季新款", "花间衣橱", "月销3521", "券20元", "预计返¥10.90", "¥", "109",
                "¥129", "星空专享返", "¥17.44"), texts(row(list, 1)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_UnreadHint).getVisibility());

        SmartRefreshLayout refresh = main.findViewById(R.id.xrv_refresh_view);
        refresh.autoLoadMore();
        // Each autoLoadMore triggers one page request, so the counts are checked in between; a
        // second call made too early could be dropped or could merge pages.
        waitUntil("page 2 appended", () -> list.getAdapter().getItemCount() == 33);
        refresh.autoLoadMore();
        waitUntil("no more data", () -> texts(refresh).contains("没有更多数据了"));

        // Registering a second account with this user's invite code puts a new message on the
        // server, which the refresh below must bring back as the unread badge.
        inviteFriend(token, "13800001018");
        refresh.autoRefresh();
        // A refresh replaces the list with page 1 again, 21 rows and not 33, and the footer goes
        // back to its pull-up hint.
        waitUntil("page 1 again, with the unread badge", () -> list.getAdapter().getItemCount() == 21
                && main.findViewById(R.id.iv_UnreadHint).getVisibility() == View.VISIBLE);
        assertTrue(texts(refresh).contains("上拉加载更多"));

        // Switching to the messages tab and refreshing it reads the new message; back on the home
        // tab the badge must clear without another refresh.
        main.findViewById(R.id.rbtn_TAB4).performClick();
        SmartRefreshLayout messages = fragment(main, MessageFragment.class).getView().findViewById(R.id.xrv_refresh_view);
        messages.autoRefresh();
        waitUntil("messages read", () -> texts(messages).contains("新的邀请"));
        main.findViewById(R.id.rbtn_TAB1).performClick();
        waitUntil("badge gone", () -> main.findViewById(R.id.iv_UnreadHint).getVisibility() == View.INVISIBLE);

        started(main);
        row(list, 3).performClick();
        Intent detail = started(main);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 3 holds a goods item with this numIid, which reaches the detail screen as its input
        // extra.
        assertEquals("600100000005", detail.getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
    }

    @Test
    public void j18_loadMoreAfterAFailedFirstPageFetchesItAndPagingGoesOn() throws Exception {
        // Stopping the server makes the home tab's first page request fail.
        server.stop(); // no network while the home tab first loads
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the failure", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A new server instance listens on the same port, and it is given the 25 goods again
        // before paging resumes.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        addGoods(25, "居家好物");
        RecyclerView list = main.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = main.findViewById(R.id.xrv_refresh_view);
        // The first load-more after the failure must fetch page 1 (21 rows) and not page 2, and
        // the one after it must append page 2.
        refresh.autoLoadMore();
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 21);
        refresh.autoLoadMore();
        waitUntil("page 2 appended", () -> list.getAdapter().getItemCount() == 33);
    }

    @Test
    public void j18_unreadWithNotificationsOffPromptsAndCancelToasts() throws Exception {
        String token = readMessages(signIn("13800002018"));
        // Robolectric's NotificationManager shadow reports notifications as off, which makes the
        // unread message below open the prompt dialog.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitUntil("home goods", () -> list.getAdapter().getItemCount() > 1);
        RecyclerView messages = fragment(main, MessageFragment.class).getView().findViewById(R.id.rv_list);
        // The messages tab has to have loaded once before the invitation, so that the new message
        // is the one that counts as unread.
        waitUntil("messages tab loaded", () -> messages.getAdapter().getItemCount() > 0);
        inviteFriend(token, "13800003018");
        SmartRefreshLayout refresh = main.findViewById(R.id.xrv_refresh_view);
        refresh.autoRefresh();
        HomeFragment home = fragment(main, HomeFragment.class);
        // The prompt is a child fragment of the home fragment with the tag CustomDialog, so the
        // test looks it up there.
        waitUntil("notification prompt", () -> home.getChildFragmentManager().findFragmentByTag("CustomDialog") != null);
        View prompt = home.getChildFragmentManager().findFragmentByTag("CustomDialog").getView();
        assertEquals("打开通知提醒，实时获取最新的账户信息", ((TextView) prompt.findViewById(R.id.tv_Content)).getText().toString());
        // The left button declines; the main looper is idled so that the dismissal and the toast
        // take effect before the checks.
        prompt.findViewById(R.id.btn_Left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("可以在我的~账户设置里开启通知提醒！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, home.getChildFragmentManager().findFragmentByTag("CustomDialog"));
    }

    // ---- J19 super search ----

    @Test
    public void j19_searchFromHomeWithHotAndRecentKeywords() throws Exception {
        // Creating the init service fetches the hot keywords into preferences; the search screen
        // reads them from there, so the test waits for them before opening it.
        Robolectric.buildService(AppInitService.class).create();
        waitUntil("hot keywords", () -> SpfUtils.getInstance().getHotSearchContent() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_TopSearch).performClick();
        // The intent fired by the top search bar is used to build the search screen, so it opens
        // as it would from home.
        SuperSearchActivity search = Robolectric.buildActivity(SuperSearchActivity.class, started(main)).setup().get();
        // With no search history yet, the recent-search block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_RecentSearch).getVisibility());
        assertEquals(asList("连衣裙", "T恤", "外套"), texts(search.findViewById(R.id.fl_HotSearchKeyList)).subList(0, 3));

        tap(search.findViewById(R.id.fl_HotSearchKeyList), "连衣裙");
        waitUntil("result list", () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent toList = started(search);
        assertEquals(GoodsListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("连衣裙", toList.getStringExtra(GoodsListActivity.INPUT_TITLE));
        // The result list receives the search hits as a JSON array in an extra; this keyword
        // yields 2 hits.
        assertEquals(2, JsonParser.parseString(toList.getStringExtra(GoodsListActivity.INPUT_SEARCH_RESULT)).getAsJsonArray().size());
        // The tapped hot keyword is stored as the first recent keyword.
        assertEquals(asList("连衣裙"), texts(search.findViewById(R.id.fl_RecentSearchKeyList)));

        search(search, "龙井");
        // This keyword gives a single hit, and it opens a summary dialog in place of the result
        // list.
        waitUntil("summary dialog", () -> visibleTexts(search).contains("查看详情"));
        List<String> summary = visibleTexts(search);
        assertTrue(summary.toString(), summary.containsAll(asList("占 西湖龙井 绿茶 明前 100g", "券30", "124.2", "¥168", "2100人付款")));
        clickText(search, "查看详情");
        assertEquals("600100000009", started(search).getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
        // The history records the full title of the goods that was opened, newest first, ahead of
        // the earlier keyword.
        assertEquals(asList("西湖龙井 绿茶 明前 100g", "连衣裙"), texts(search.findViewById(R.id.fl_RecentSearchKeyList)));
        // A new search screen shows the same history, which shows that it is persisted and not
        // held only in the activity.
        SuperSearchActivity again = Robolectric.buildActivity(SuperSearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_RecentSearch).getVisibility());
        assertEquals(asList("西湖龙井 绿茶 明前 100g", "连衣裙"), texts(again.findViewById(R.id.fl_RecentSearchKeyList)));
    }

    @Test
    public void j19_searchMistakesToastAndHistoryClears() throws Exception {
        SuperSearchActivity search = Robolectric.buildActivity(SuperSearchActivity.class).setup().get();
        // Tapping search with an empty field only toasts and sends no request.
        search.findViewById(R.id.iv_SearchBtn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(search, "月球土壤");
        waitUntil("no hit", () -> "没有找到您要的宝贝，请换一个关键词试一试".equals(ShadowToast.getTextOfLatestToast()));
        // An item link is searched too; this one is not a rebate item, so the screen toasts and
        // opens nothing.
        search(search, "https://item.taobao.com/item.htm?id=600100000016");
        waitUntil("not a rebate item", () -> "宝贝已下架或非淘客宝贝，亲可以通过商品标题搜索同类宝贝".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three failed searches is added to the history.
        assertEquals(View.GONE, search.findViewById(R.id.ll_RecentSearch).getVisibility());

        search(search, "连衣裙");
        waitUntil("recent keyword", () -> search.findViewById(R.id.ll_RecentSearch).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.iv_DelSearchKey).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_RecentSearch).getVisibility());
        SuperSearchActivity again = Robolectric.buildActivity(SuperSearchActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_RecentSearch).getVisibility());
    }

    // ---- J20 result list ----

    @Test
    public void j20_resultListPagesFiltersSortsAndSwitchesStyle() throws Exception {
        addGoods(25, "居家好物");
        // The search returns the 25 goods titled "居家好物 1" to "居家好物 25", and the list opens with
        // the first page of 20.
        GoodsListActivity goods = resultList("居家好物");
        RecyclerView list = goods.findViewById(R.id.rv_list);
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // Traced from addGoods with i = 1: price 10 + 3 = 13, coupon 5 (1 % 3 is not 0), so the
        // final price is 8; sales (7 % 25) * 40 + 3 = 283.
        assertEquals(asList("占 居家好物 1", "券5元", "返1.28", "¥", "8", "¥13", "安居家品", "义乌", "月销283"), texts(row(list, 0)));
        SmartRefreshLayout refresh = goods.findViewById(R.id.xrv_refresh_view);
        refresh.autoLoadMore();
        // Page 2 adds the remaining 5 goods, and a further load finds none, so the footer shows
        // its no-more-data text.
        waitUntil("page 2 appended", () -> list.getAdapter().getItemCount() == 25);
        refresh.autoLoadMore();
        waitUntil("no more data", () -> texts(refresh).contains("没有更多数据了"));
        // "综合" is the order already in use, so tapping it keeps all 25 rows.
        clickText(goods, "综合");
        assertEquals(25, list.getAdapter().getItemCount());

        clickText(goods, "天猫");
        // userType is i % 2, so the odd i from 1 to 25 give 13 goods.
        waitUntil("Tmall only", () -> list.getAdapter().getItemCount() == 13);
        clickText(goods, "有券");
        // Of those 13, the coupon is 0 where i % 3 == 0 (3, 9, 15, 21), which leaves 9 goods, each
        // with a coupon of 5.
        waitUntil("with coupon", () -> list.getAdapter().getItemCount() == 9);
        assertTrue(column(list, R.id.tv_CouponInfo).stream().allMatch("券5元"::equals));
        clickText(goods, "销量");
        waitUntil("best sellers first", () -> sorted(column(list, R.id.tv_Sales), false));
        // The first tap on price sorts ascending and relabels the tab "价格↑"; tapping that label
        // sorts descending.
        clickText(goods, "价格");
        waitUntil("cheapest first", () -> sorted(column(list, R.id.tv_FinalPrice), true));
        clickText(goods, "价格↑");
        waitUntil("dearest first", () -> sorted(column(list, R.id.tv_FinalPrice), false));
        // Sales sort descending at first; tapping the relabelled "销量↓" flips it to ascending.
        clickText(goods, "销量");
        waitUntil("best sellers first", () -> sorted(column(list, R.id.tv_Sales), false));
        clickText(goods, "销量↓");
        waitUntil("least sold first", () -> sorted(column(list, R.id.tv_Sales), true));

        // The list style swaps the layout manager and the row layout; the list row shows the
        // expected-rebate text, which the grid row does not.
        clickText(goods, "列表");
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(texts(row(list, 0)).contains("预计返¥8.00"));
        clickText(goods, "大图");
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void j20_failedPageIsAskedForAgain() throws Exception {
        addGoods(25, "居家好物");
        GoodsListActivity goods = resultList("居家好物");
        RecyclerView list = goods.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = goods.findViewById(R.id.xrv_refresh_view);
        // Stopping the server after page 1 makes the next load-more fail.
        server.stop();
        refresh.autoLoadMore();
        // On failure the footer goes back to its pull-up hint and the 20 rows already shown stay.
        waitUntil("load failed", () -> texts(refresh).contains("上拉加载更多"));
        assertEquals(20, list.getAdapter().getItemCount());
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // The restarted server is given the goods again; the retried load must ask for page 2
        // again and append its 5 rows.
        addGoods(25, "居家好物");
        refresh.autoLoadMore();
        waitUntil("page 2 appended", () -> list.getAdapter().getItemCount() == 25);
    }

    // ---- J21 category tab ----

    @Test
    public void j21_categoryTabsShowShopsAndShopOpensWeb() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_TAB2).performClick();
        // The first child of the tab layout holds one view per category tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        waitUntil("category tabs", () -> tabs.getChildCount() == 6);
        assertEquals(asList("精选", "女装", "男装", "美食", "数码", "家居"), texts(tabs));
        waitUntil("shops", () -> shops(main).getAdapter().getItemCount() > 1);
        // The shop list is kept so that the wait below can tell when the selected tab shows
        // another list.
        RecyclerView first = shops(main);
        tap(tabs, "数码");
        waitUntil("shops of 数码", () -> shops(main) != first && shops(main).getAdapter().getItemCount() == 3);
        RecyclerView shops = shops(main);
        // The shops are laid out three per row.
        assertEquals(3, ((GridLayoutManager) shops.getLayoutManager()).getSpanCount());
        // Each shop cell shows its name and a tag line, so the 3 shops give 6 texts.
        assertEquals(asList("极客数码", "正品保障", "极客数码", "正品保障", "充能小站", "快充配件"), texts(shops));

        // Earlier intents are discarded so that started returns the one fired by the shop tap.
        started(main);
        tap(shops, "充能小站");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started(main)).setup().get();
        // Building the web screen from that intent shows that it loads the shop URL into its
        // WebView.
        assertEquals("https://shop3307.taobao.com",
                shadowOf((WebView) web.findViewById(R.id.wv_CommonWebView)).getLastLoadedUrl());
        tap(shops, "极客数码");
        assertEquals("https://shop3306.taobao.com", started(main).getStringExtra(WebActivity.INPUT_LOAD_URL));
    }

    @Test
    public void j21_cachedCategoriesAreUsedAndAGoneOneToasts() {
        // The cached list is seeded with one category id that the server does not know and one
        // that it does.
        SpfUtils.getInstance().setCategoryList(new Gson().fromJson("[{\"id\":\"9\",\"title\":\"旧分类\"},"
                + "{\"id\":\"5\",\"title\":\"数码\"}]", new TypeToken<List<CategoryBean>>() { }.getType()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_TAB2).performClick();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        // The tabs come from the cache at once, with no wait, before any server reply.
        assertEquals(asList("旧分类", "数码"), texts(tabs));
        // The first tab's category is refused by the server, which toasts and leaves its shop list
        // empty.
        waitUntil("refusal toast", () -> "分类不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shops(main).getAdapter().getItemCount());
        tap(tabs, "数码");
        waitUntil("shops of 数码", () -> shops(main).getAdapter().getItemCount() == 3);
    }

    // ---- J22 today's deals ----

    @Test
    public void j22_todaysDealsPageAndRowOpensDetail() throws Exception {
        addGoods(25, "居家好物");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.fl_BigDiscounts).performClick();
        TodayFavorActivity deals = Robolectric.buildActivity(TodayFavorActivity.class, started(main)).setup().get();
        RecyclerView list = deals.findViewById(R.id.rv_list);
        // The deals list shows 20 rows on its first page; later rows come from goods the server
        // already holds, as row 2 shows.
        waitUntil("deals", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("占 居家好物 1", ((TextView) row(list, 0).findViewById(R.id.tv_TitleName)).getText().toString());
        assertEquals("占 蓝牙耳机 无线 降噪 长续航", ((TextView) row(list, 2).findViewById(R.id.tv_TitleName)).getText().toString());
        SmartRefreshLayout refresh = deals.findViewById(R.id.xrv_refresh_view);
        refresh.autoLoadMore();
        // Page 2 adds 8 rows, giving 28, and the next load reports that there is no more data.
        waitUntil("page 2 appended", () -> list.getAdapter().getItemCount() == 28);
        refresh.autoLoadMore();
        waitUntil("no more data", () -> texts(refresh).contains("没有更多数据了"));
        row(list, 2).performClick();
        assertEquals("600100000010", started(deals).getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
    }

    @Test
    public void j22_noValidCouponLeavesTheEmptyView() {
        // The server clock moves forward by 12 * 366 days, 379,468,800,000 ms, so no coupon is
        // still valid and the screen keeps its empty view.
        server.advanceClock(12 * 366 * 86_400_000L);
        TodayFavorActivity deals = Robolectric.buildActivity(TodayFavorActivity.class).setup().get();
        waitUntil("empty view", () -> visibleTexts(deals).contains("暂无数据"));
    }

    // ---- J23 newcomer zone ----

    @Test
    public void j23_newcomerAuthorisesTaobaoAndTapOpensRebateLink() throws Exception {
        String token = signIn("13800000023");
        // The user's id is needed because the rebate link must end with it.
        String userId = serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result").get("id").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main);
        main.findViewById(R.id.fl_Newer).performClick();
        NewerExclusiveActivity newer = Robolectric.buildActivity(NewerExclusiveActivity.class, started(main)).setup().get();
        RecyclerView list = newer.findViewById(R.id.rv_list);
        // The wait also covers the user info that the screen loads, since the authorisation check
        // below depends on it.
        waitUntil("newcomer goods", () -> list.getAdapter().getItemCount() == 2 && SpfUtils.getInstance().getUserInfo() != null);
        assertTrue(SpfUtils.getInstance().isTaobaoAuthSync());
        // A newcomer row shows its payment and rebate terms, the original price, and an enabled
        // buy button.
        assertEquals(asList("占 快充数据线 Type-C 两条装", "付款9.9元，返现9.9元", "原价", "¥9.9", "立即抢购"), texts(row(list, 0)));
        row(list, 0).performClick();
        // The row tap opens the item link directly with a VIEW intent, and no detail screen opens.
        Intent open = started(newer);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://item.taobao.com/item.htm?id=600100000012&pid=mm_1000_2000_" + userId, open.getDataString());
        // The order bought through that link can be claimed.
        assertTrue(serverCall("bindRebateOrder", "accessToken", token, "orderNo", "2026000023", "orderTime",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + 30_000)))
                .get("success").getAsBoolean());
    }

    /**
     * Authorising, converting an item link and binding an order on the server make this user count
     * as no longer new.
     */
    @Test
    public void j23_userNoLongerNewGetsDialogThenDetail() throws Exception {
        String token = signIn("13800001023");
        serverCall("taobaoAuth", "accessToken", token, "openId", "tb-open-1", "tbId", "123456");
        serverCall("tbkConvertUrl", "accessToken", token, "numIid", "600100000015");
        serverCall("bindRebateOrder", "accessToken", token, "orderNo", "2026123456", "orderTime",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + 30_000)));
        NewerExclusiveActivity newer = Robolectric.buildActivity(NewerExclusiveActivity.class).setup().get();
        RecyclerView list = newer.findViewById(R.id.rv_list);
        waitUntil("newcomer goods", () -> list.getAdapter().getItemCount() == 2 && SpfUtils.getInstance().getUserInfo() != null);
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For such a user a tap opens a warning dialog first; the looper is idled so that the
        // dialog is shown.
        assertTrue(visibleTexts(newer).contains("您已经购买过0元购商品，继续购买将只享受正常返现优惠"));
        clickText(newer, "继续购买");
        assertEquals("600100000015", started(newer).getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
    }

    @Test
    public void j23_aRowThatShowedSoldOutGoodsIsBuyableWhenReusedForGoodsInStock() throws Exception {
        // The extra goods has a newcomer quota of 1, so one bought order uses it up for every
        // user.
        server.addGoods("[{\"numIid\":\"600100000099\",\"title\":\"限量新人礼\",\"categoryId\":\"4\","
                + "\"nick\":\"山野零食铺\",\"provcity\":\"安徽 合肥\",\"userType\":0,\"zkFinalPrice\":9.9,"
                + "\"couponAmount\":0,\"couponOverAmount\":0,\"couponStart\":\"\",\"couponEnd\":\"\",\"commissionRate\":0.2,"
                + "\"volume\":10,\"selected\":false,\"newcomerQuota\":1}]");
        String buyer = signIn("13800002023"); // buys the only one
        serverCall("taobaoAuth", "accessToken", buyer, "openId", "tb-open-2", "tbId", "223456");
        serverCall("tbkConvertUrl", "accessToken", buyer, "numIid", "600100000099");
        serverCall("bindRebateOrder", "accessToken", buyer, "orderNo", "2026002023", "orderTime",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + 30_000)));
        signIn("13800003023");
        NewerExclusiveActivity newer = Robolectric.buildActivity(NewerExclusiveActivity.class).setup().get();
        RecyclerView list = newer.findViewById(R.id.rv_list);
        waitUntil("newcomer goods", () -> list.getAdapter().getItemCount() == 3);
        // Row 2 is the added goods, shown sold out with its button disabled.
        View row = row(list, 2);
        assertFalse(row.findViewById(R.id.tv_Status).isEnabled());
        assertTrue(texts(row).contains("已售罄"));

        ((BaseQuickAdapter) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(row), 0);
        assertTrue(row.findViewById(R.id.tv_Status).isEnabled());
        assertTrue(texts(row).contains("立即抢购"));
    }

    @Test
    public void j23_loggedOutUserIsRefusedAndZoneCloses() {
        NewerExclusiveActivity newer = Robolectric.buildActivity(NewerExclusiveActivity.class).setup().get();
        // Without a signed-in user the zone toasts an expired-login message and finishes itself.
        waitUntil("zone closed", newer::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /**
     * Adds goods "word 1".."word n" to the server's catalogue: odd ones Tmall, every third one
     * without a coupon, prices rising and sales mixed.
     */
    private void addGoods(int n, String word) {
        // Builds one JSON array string with n objects and hands it to the stub server in a single
        // call.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // For i = 3: numIid "70000003", userType 1, price 19, coupon 0, volume (21 % 25) * 40
            // + 3 = 843; the coupon dates are kept far apart, so the coupons stay valid unless the
            // clock is moved.
            json.append(i == 1 ? "" : ",").append(String.format(Locale.US, "{\"numIid\":\"7000%04d\",\"title\":\"%s %d\","
                    + "\"categoryId\":\"6\",\"nick\":\"安居家品\",\"provcity\":\"浙江 义乌\",\"userType\":%d,"
                    + "\"zkFinalPrice\":%d,\"couponAmount\":%d,\"couponOverAmount\":10,\"couponStart\":\"2026-01-01\","
                    + "\"couponEnd\":\"2035-12-31\",\"commissionRate\":0.2,\"volume\":%d,\"selected\":true}",
                    i, word, i, i % 2, 10 + 3 * i, i % 3 == 0 ? 0 : 5, (i * 7 % 25) * 40 + 3));
        }
        server.addGoods(json.append(']').toString());
    }

    /** A friend registers with the user's invite code, which brings the user a message. */
    private void inviteFriend(String token, String phone) throws Exception {
        // The invite code is read from the inviting user's profile on the server.
        String code = serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result")
                .get("inviteCode").getAsString();
        // The SMS id and the code that the stub server issued for that phone are both needed to
        // register.
        String smsId = serverCall("sendSmsCode", "phone", phone).getAsJsonObject("result").get("id").getAsString();
        serverCall("regist", "phone", phone, "smsId", smsId, "smsCode", server.smsCode(phone),
                "inviteCode", code, "desDid", "test");
    }

    /** Reads the user's messages on the server, so none is unread; returns the token. */
    private String readMessages(String token) throws Exception {
        // Only the call matters, and its reply is ignored.
        serverCall("querySystemMessage", "accessToken", token, "pageNo", "1", "pageSize", "20");
        return token;
    }

    /** Searches the keyword on the search screen and opens the result list it leads to. */
    private static GoodsListActivity resultList(String keyword) {
        // A fresh search screen is used, so its history and its queued intents start empty.
        SuperSearchActivity search = Robolectric.buildActivity(SuperSearchActivity.class).setup().get();
        search(search, keyword);
        // The result list is started asynchronously once the search reply arrives, so the test
        // polls the queue of started activities before it drains it.
        waitUntil("result list", () -> shadowOf(search).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(GoodsListActivity.class, started(search)).setup().get();
    }

    /**
     * Returns the first fragment of the given type attached to the activity's support fragment
     * manager, and fails the test if there is none.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether the numbers in the texts (e.g. "月销283", "26") run up (or down). */
    private static boolean sorted(List<String> texts, boolean ascending) {
        for (int i = 1; i < texts.size(); i++) {
            double a = Double.parseDouble(texts.get(i - 1).replaceAll("[^0-9.]", ""));
            double b = Double.parseDouble(texts.get(i).replaceAll("[^0-9.]", ""));
            if (ascending ? a > b : a < b) {
                return false;
            }
        }
        return true;
    }

    /** The shop list of the category tab's selected category. */
    private static RecyclerView shops(MainActivity main) {
        for (Fragment list : fragment(main, CategoryFragment.class).getChildFragmentManager().getFragments()) {
            if (list.isVisible()) {
                return list.getView().findViewById(R.id.rv_list);
            }
        }
        return null;
    }

    /** Types the keyword and taps the search button. */
    private static void search(SuperSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_SearchContent)).setText(keyword);
        search.findViewById(R.id.iv_SearchBtn).performClick();
    }

    /** The last activity started from this one (earlier ones are dropped). */
    private static Intent started(Activity activity) {
        Intent last = null;
        // Each getNextStartedActivity call removes one intent from the shadow's queue, so the loop
        // empties it; the result is null when nothing was started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** Taps the first tappable view in the container that shows this text (a chip, tab, brand or shop). */
    private static void tap(View container, String text) {
        ViewGroup group = (ViewGroup) container;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (texts(child).contains(text)) {
                if (child.hasOnClickListeners()) {
                    child.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                } else {
                    tap(child, text);
                }
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(container));
    }

    /** Scrolls the list until the row at this adapter position is laid out, and returns it. */
    private static View row(RecyclerView list, int position) {
        // The scroll is only requested, so the looper is idled to let the RecyclerView lay out the
        // row.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // If the row is still not laid out, as when the list was never given a size, it is
        // measured and laid out at 480 by 800 px and looked up again.
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The text of one view of every row, top to bottom. */
    private static List<String> column(RecyclerView list, int viewId) {
        List<String> column = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            column.add(((TextView) row(list, i).findViewById(viewId)).getText().toString());
        }
        return column;
    }

    /** The texts shown inside a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                texts.add(((TextView) view).getText().toString().trim());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
