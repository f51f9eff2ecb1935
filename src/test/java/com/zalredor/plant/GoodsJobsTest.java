/*
 * Robolectric tests of the goods detail screen and the flows it leads to. They cover prices and
 * the coupon block, the dialog for goods without rebate, and buying through the rebate link after
 * account authorisation. They also cover favourites kept by FavorManager, the share screen with
 * its text and QR card, and the shop page. freshDevice runs before and after every test, so each
 * one starts signed out with no favourites. Next screens are reached by reading the intent a
 * screen started and building that activity from it. Loads that finish later are awaited with
 * waitUntil and advance. Two private fields, mShareView and mFavorList, are reached by reflection.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.activity.GoodsShareActivity;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MyFavorActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.manager.FavorManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 10, J24-J29: goods detail, buying, favourites, sharing and the shop. */
public class GoodsJobsTest extends AppTestBase {

    private static final String DRESS = "600100000001";      // coupon 20 off 129, shop 花间衣橱
    private static final String JACKET = "600100000004";     // no coupon, shop 素色女装
    private static final String NOT_REBATE = "600100000016"; // commission 0: refused with 9995

    /** The app's singletons outlive a test: each test starts, and leaves, signed out with no favourites. */
    @Before
    @After
    public void freshDevice() {
        // The application is touched first so that it exists before the singletons below are used.
        RuntimeEnvironment.getApplication();
        SpfUtils.getInstance().logout();
        FavorManager.getInstance().setFavorList(new ArrayList<TkGoodsBean>());
        // The callback methods are empty, so the result of the external shop login's logout is
        // ignored.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    // ---- J24 goods detail ----

    @Test
    public void j24_homeRowOpensDetailWithPricesCouponPicturesShopAndHtml() {
        // Built without an intent, the main screen opens on its home page; its list has loaded
        // once it holds more than one row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitUntil("home goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The brands and hot goods above the rows arrive on their own; rows are scrolled to once they are in.
        ViewGroup hot = main.findViewById(R.id.ll_HotSale);
        waitUntil("brands and hot goods", () -> hot.getChildCount() > 0
                && ((ViewGroup) main.findViewById(R.id.ll_Brands)).getChildCount() > 0);
        // Scrolling and then advancing lets position 1 be bound, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(1);
        advance(100);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        GoodsDetailActivity detail = follow(main, GoodsDetailActivity.class);
        waitForShop(detail);
        printScreen(detail);

        // Final price 129 - coupon 20, struck price, rebate 109 x 20% x half, coins, coupon, sales, shop.
        for (String text : new String[] {"占 碎花雪纺连衣裙 夏季新款", "109.00", "129", "10.90", "购买得109小宝币",
                "满99元减20元", "满99元可用", "2026-01-01~2035-12-31", "3521", "花间衣橱"}) {
            // Each expected text is also the assertion message, so a failure names the text that
            // is missing.
            assertTrue(text, visibleTexts(detail).contains(text));
        }
        // The main picture, then the three others.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner_top)).getChildAt(0);
        // Four pages: the main picture plus the three others.
        assertEquals(4, banner.getAdapter().getCount());

        WebView web = detail.findViewById(R.id.webview);
        // The page body arrives through loadDataWithBaseURL, so the test waits until the shadow
        // has recorded that call. The html must contain an img tag and the goods id.
        waitUntil("detail html", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img") && html.contains(DRESS));
    }

    @Test
    public void j24_j29_noCouponHidesCouponBlock_noMatchingShopHidesShopRowAndShopTabDoesNothing() {
        // The jacket has no coupon, so the coupon block is GONE and only its price, 159.00, is
        // shown.
        GoodsDetailActivity detail = openDetail(JACKET);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_Coupon).getVisibility());
        assertTrue(visibleTexts(detail).contains("159.00"));

        // A goods whose shop name matches no shop is added. The stub server answers its detail,
        // but no shop is found for it.
        server.addGoods("[{\"numIid\": \"600100000099\", \"title\": \"手工陶瓷杯\", \"categoryId\": \"6\","
                + " \"nick\": \"无名小店\", \"provcity\": \"江西 景德镇\", \"userType\": 0, \"zkFinalPrice\": 39.0,"
                + " \"couponAmount\": 0, \"couponOverAmount\": 0, \"couponStart\": \"\", \"couponEnd\": \"\","
                + " \"commissionRate\": 0.2, \"volume\": 12, \"selected\": false, \"newcomerQuota\": 0}]");
        GoodsDetailActivity cup = openDetail("600100000099");
        View shopRow = cup.findViewById(R.id.fl_GotoShop);
        // With no shop, the shop row turns INVISIBLE. Tapping the shop tab then starts no
        // activity.
        waitUntil("no shop", () -> shopRow.getVisibility() == View.INVISIBLE);
        cup.findViewById(R.id.tv_Shop).performClick();
        assertNull(shadowOf(cup).getNextStartedActivity());
    }

    @Test
    public void j24_notRebateGoodsShowsNoRebateDialog() {
        // startDetail is used instead of openDetail because the test waits for the dialog rather
        // than for the shop row.
        GoodsDetailActivity back = startDetail(NOT_REBATE);
        waitUntil("dialog", () -> visibleTexts(back).contains("您选择的商品没有优惠券和返现哦"));
        assertNull(ShadowToast.getTextOfLatestToast()); // 9995 is not toasted
        // The return button finishes the screen without starting anything.
        clickText(back, "返回");
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());

        GoodsDetailActivity toTaobao = startDetail(NOT_REBATE);
        waitUntil("dialog", () -> visibleTexts(toTaobao).contains("去淘宝"));
        // The other button finishes the screen and opens the goods' own link through ACTION_VIEW.
        clickText(toTaobao, "去淘宝");
        assertTrue(toTaobao.isFinishing());
        Intent view = shadowOf(toTaobao).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(itemUrl(NOT_REBATE), view.getDataString());
    }

    // ---- J25 buy through the rebate link ----

    @Test
    public void j25_buyAuthorisesTaobaoThenOpensRebateLink() throws Exception {
        // The account's server user id ends the rebate link's pid.
        String token = signIn("13800000025");
        String userId = serverCall("queryUserInfo", "accessToken", token).getAsJsonObject("result").get("id")
                .getAsString();
        GoodsDetailActivity detail = openDetail(DRESS);

        clickText(detail, "领券购买");
        // peek leaves the intent in place for the get that follows, which consumes it.
        waitUntil("taobao page", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The first buy authorises the account and sets the sync flag. It then opens the goods
        // link with the pid appended.
        assertEquals(itemUrl(DRESS) + "&pid=mm_1000_2000_" + userId,
                buy.getDataString());
        assertTrue(SpfUtils.getInstance().isTaobaoAuthSync());

        // Authorised now: the coupon block goes straight to the link.
        detail.findViewById(R.id.ll_Coupon).performClick();
        waitUntil("taobao page again", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(buy.getDataString(), shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void j25_buySignedOutOpensLoginAndRefusedAuthorisationClearsTheFlag() throws Exception {
        // Signed out, the buy button starts the login screen and nothing else.
        GoodsDetailActivity detail = openDetail(DRESS);
        clickText(detail, "领券购买");
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // A session the server no longer knows: Taobao login works, the server refuses the auth.
        SpfUtils.getInstance().setAccessToken("stale-token");
        SpfUtils.getInstance().setIsTaobaoAuthSync(true);
        clickText(detail, "领券购买");
        waitUntil("refused", () -> !SpfUtils.getInstance().isTaobaoAuthSync());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---- J26 favourite / unfavourite ----

    @Test
    public void j26_favourTogglesTheStoredFavouritesAndShowsOnReopen() {
        // Checking the box stores the dress as the only favourite. A new detail of the same goods
        // shows it checked, and unchecking empties the list.
        GoodsDetailActivity detail = openDetail(DRESS);
        CheckBox favor = detail.findViewById(R.id.cb_Favor);
        assertFalse(favor.isChecked());
        favor.performClick();
        assertEquals(DRESS, FavorManager.getInstance().getFavorList().get(0).getNumIid());

        GoodsDetailActivity again = openDetail(DRESS);
        CheckBox favorAgain = again.findViewById(R.id.cb_Favor);
        assertTrue(favorAgain.isChecked());
        favorAgain.performClick();
        assertTrue(FavorManager.getInstance().getFavorList().isEmpty());
    }

    @Test
    public void j26_favourBeforeGoodsLoadedStoresNothing() {
        // This goods only shows the no-rebate dialog, so the detail is never loaded; tapping
        // favour then leaves the list empty.
        GoodsDetailActivity detail = startDetail(NOT_REBATE);
        waitUntil("dialog", () -> visibleTexts(detail).contains("去淘宝"));
        detail.findViewById(R.id.cb_Favor).performClick();
        assertTrue(FavorManager.getInstance().getFavorList().isEmpty());
    }

    // ---- J27 my favourites ----

    @Test
    public void j27_myTabListsFavouritesNewestFirstAndRowOpensDetail() {
        // The dress is favoured first and the jacket second; newest-first order then puts the
        // jacket above the dress.
        openDetail(DRESS).findViewById(R.id.cb_Favor).performClick();
        openDetail(JACKET).findViewById(R.id.cb_Favor).performClick();

        // The intent opens the main screen on its fifth tab, where the favourites entry lives.
        Intent toMy = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.INPUT_WHICH_PAGE, MainActivity.VIEW_PAGE_TAB5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMy).setup().get();
        main.findViewById(R.id.ll_MyFavor).performClick();
        MyFavorActivity favors = follow(main, MyFavorActivity.class);
        RecyclerView list = favors.findViewById(R.id.rv_list);
        advance(100);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = visibleTexts(favors);
        assertTrue(texts.indexOf("占 休闲牛仔外套 女 春秋") < texts.indexOf("占 碎花雪纺连衣裙 夏季新款"));

        // Position 1 is the dress, the older favourite. Its row opens the detail with the dress's
        // id and goods link.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent toDetail = shadowOf(favors).getNextStartedActivity();
        assertEquals(DRESS, toDetail.getStringExtra(GoodsDetailActivity.INPUT_GOODS_ID));
        assertEquals(itemUrl(DRESS), toDetail.getStringExtra(GoodsDetailActivity.INPUT_GOODS_URL));
    }

    @Test
    public void j27_noFavouritesShowsTheEmptyView() {
        // No favourites were stored, so the list shows its empty view.
        MyFavorActivity favors = Robolectric.buildActivity(MyFavorActivity.class).setup().get();
        assertTrue(visibleTexts(favors).contains("暂无数据"));
    }

    @Test
    public void j27_longPressDeletesAfterConfirmationAndStaysDeleted() throws Exception {
        openDetail(DRESS).findViewById(R.id.cb_Favor).performClick();
        openDetail(JACKET).findViewById(R.id.cb_Favor).performClick();
        ActivityController<MyFavorActivity> controller = Robolectric.buildActivity(MyFavorActivity.class).setup();
        MyFavorActivity favors = controller.get();
        RecyclerView list = favors.findViewById(R.id.rv_list);
        advance(100);

        // The first long press is cancelled and both favourites remain. The second is confirmed,
        // which deletes the row at position 0, the newer jacket.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        advance(100);
        clickText(favors, "取消");
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        advance(100);
        assertTrue(visibleTexts(favors).contains("确认删除该收藏？"));
        clickText(favors, "确认");
        assertEquals(1, list.getAdapter().getItemCount());
        // The screen is destroyed before the cache is cleared, so the reopened screen is a new
        // instance.
        controller.pause().stop().destroy();

        // As after a restart of the app: the favourites are read back from storage.
        Field cached = FavorManager.class.getDeclaredField("mFavorList");
        cached.setAccessible(true);
        cached.set(FavorManager.getInstance(), null);
        MyFavorActivity reopened = Robolectric.buildActivity(MyFavorActivity.class).setup().get();
        advance(100);
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(DRESS, FavorManager.getInstance().getFavorList().get(0).getNumIid());
    }

    // ---- J28 goods share screen ----

    @Test
    public void j28_shareScreenShowsPricesInviteLinkAndQrCard() throws Exception {
        signIn("13800000028");
        storeUserInfo();
        // The invite code comes from the user info just stored, and must not be empty for the link
        // checks below.
        String invite = UserManager.getInstance().getInviteCode();
        assertFalse(invite.isEmpty());
        GoodsShareActivity share = openShare(DRESS);
        String text = ((EditText) share.findViewById(R.id.et_ShareText)).getText().toString();
        // The dress sells at 129 and costs 109 after its 20 coupon. The rebate is 10.9, which
        // matches 109 × 20% × half from the detail screen.
        assertTrue(text, text.startsWith("【在售价】￥129\n【券后价】￥109\n【免费下载省小宝下单】再返还￥10.9\n"));
        assertTrue(text, text.contains("https://app.example/h5/invite?code=" + invite + "\n【官方登录邀请码】" + invite));
        // The token is any run of word characters between two currency signs. The QR check below
        // reuses the matched group.
        Matcher tkl = Pattern.compile("￥\\w+￥").matcher(text);
        assertTrue(text, tkl.find());

        // There are four thumbnails, and the first starts selected.
        ViewGroup thumbs = share.findViewById(R.id.ll_ImageList);
        assertEquals(4, thumbs.getChildCount());
        assertEquals(View.VISIBLE, thumbs.getChildAt(0).findViewById(R.id.iv_SelStatus).getVisibility());
        // The card's prices match the share text. Its QR code, decoded back, must be the share
        // link with the invite code and the token.
        View card = shareView(share);
        assertEquals("109", ((TextView) card.findViewById(R.id.tv_FinalPrice)).getText().toString());
        assertEquals("券20元", ((TextView) card.findViewById(R.id.tv_CouponInfo)).getText().toString());
        assertEquals("+10.90", ((TextView) card.findViewById(R.id.tv_Rebate)).getText().toString());
        assertEquals("https://share.example/h5/invite?code=" + invite + "&tkl=" + tkl.group(), qrText(card));

        // Selecting the third thumbnail moves the mark to it. The card is rebuilt, so mShareView
        // then holds a different view.
        thumbs.getChildAt(2).performClick();
        assertEquals(View.INVISIBLE, thumbs.getChildAt(0).findViewById(R.id.iv_SelStatus).getVisibility());
        assertEquals(View.VISIBLE, thumbs.getChildAt(2).findViewById(R.id.iv_SelStatus).getVisibility());
        assertNotSame(card, shareView(share));
    }

    @Test
    public void j28_modesCopyAndShareTargets() throws Exception {
        signIn("13800000029");
        GoodsShareActivity share = openShare(JACKET);
        EditText box = share.findViewById(R.id.et_ShareText);
        // The jacket has no coupon, so the text has no after-coupon price line.
        assertFalse(box.getText().toString().contains("【券后价】")); // no coupon
        // Text the user adds is part of what gets copied, because the clipboard must equal the
        // whole box.
        box.append("\n自己加的话");
        clickText(share, "复制文案");
        assertEquals("淘口令已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(box.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Image mode (the default).
        assertTrue(visibleTexts(share).contains("分享图片至"));
        assertEquals("您还未安装微信客户端", shareTo(share, R.id.tv_ShareWechat));
        assertEquals("您还未安装微信客户端", shareTo(share, R.id.tv_ShareWechatquan));
        assertEquals("QQ分享失败：QQ is not available", shareTo(share, R.id.tv_ShareQQ));
        assertEquals("QQ分享失败：QQ is not available", shareTo(share, R.id.tv_ShareQQZone));

        // Tapping the text entry switches to text mode and unchecks the image box. The same
        // buttons then give the text-mode messages.
        share.findViewById(R.id.ll_ShareText).performClick();
        assertTrue(visibleTexts(share).contains("分享文案至"));
        assertFalse(((CheckBox) share.findViewById(R.id.cb_ShareImage)).isChecked());
        assertEquals("您还未安装微信客户端", shareTo(share, R.id.tv_ShareWechat));
        assertEquals("要分享的应用不存在", shareTo(share, R.id.tv_ShareQQ));
        assertEquals("暂不支持分享文字到QQ空间", shareTo(share, R.id.tv_ShareQQZone));

        // Tapping the image entry switches back and checks the box again.
        share.findViewById(R.id.ll_ShareImage).performClick();
        assertTrue(((CheckBox) share.findViewById(R.id.cb_ShareImage)).isChecked());
    }

    // ---- J29 open the shop ----

    @Test
    public void j29_shopTabOpensTheShopPage() {
        // The dress's shop tab opens WebActivity with its shop page.
        GoodsDetailActivity detail = openDetail(DRESS);
        clickText(detail, "店铺");
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop3301.taobao.com", web.getStringExtra(WebActivity.INPUT_LOAD_URL));
    }

    // ---- helpers ----

    /** The goods link the server gives: the dress is a Tmall goods, the others Taobao ones. */
    private static String itemUrl(String id) {
        return (id.equals(DRESS) ? "https://detail.tmall.com" : "https://item.taobao.com") + "/item.htm?id=" + id;
    }

    /** The detail screen as a goods row opens it (ActivityManager.gotoGoodsDetailActivity). */
    private static GoodsDetailActivity startDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra(GoodsDetailActivity.INPUT_GOODS_ID, id)
                .putExtra(GoodsDetailActivity.INPUT_GOODS_URL, itemUrl(id));
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    /** Opens the detail and waits until the goods and its shop arrived. */
    private static GoodsDetailActivity openDetail(String id) {
        GoodsDetailActivity detail = startDetail(id);
        waitForShop(detail);
        return detail;
    }

    private static void waitForShop(GoodsDetailActivity detail) {
        // Loading ends in one of two ways. When the shop is found, the shop row gets a click
        // listener; when it is not, the row turns INVISIBLE. Waiting for either covers both kinds
        // of goods.
        View shopRow = detail.findViewById(R.id.fl_GotoShop);
        waitUntil("goods and shop", () -> shadowOf(shopRow).getOnClickListener() != null
                || shopRow.getVisibility() == View.INVISIBLE);
    }

    /**
     * Consumes the next started intent and checks that it targets the given class. It then builds
     * and sets up that activity with the same intent, so its extras reach the new screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /**
     * Opens the detail, waits for it to load, and follows its share button to the share screen.
     */
    private GoodsShareActivity openShare(String id) {
        GoodsDetailActivity detail = openDetail(id);
        clickText(detail, "分享");
        return follow(detail, GoodsShareActivity.class);
    }

    private static String shareTo(Activity share, int buttonId) {
        // Toasts are reset first, so a null result means the tap showed no toast. The 100 ms
        // advance lets a later toast appear.
        ShadowToast.reset();
        share.findViewById(buttonId).performClick();
        advance(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View shareView(GoodsShareActivity share) throws Exception {
        // The share card is read from the private mShareView field, which holds the view currently
        // built for sharing.
        Field field = GoodsShareActivity.class.getDeclaredField("mShareView");
        field.setAccessible(true);
        return (View) field.get(share);
    }

    /** Reads the share card's QR code back with ZXing. */
    private static String qrText(View card) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_QRCode)).getDrawable()).getBitmap();
        // getPixels fills the array in rows of the bitmap's width, the layout RGBLuminanceSource
        // reads. The binarised image is then decoded by QRCodeReader, which throws if it finds no
        // QR code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}
