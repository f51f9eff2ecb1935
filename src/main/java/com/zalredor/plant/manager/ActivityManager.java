/*
 * Gathers screen navigation into static helpers, so callers never build intents or know extra keys
 * themselves. Most goto* methods take an Activity, either because they call
 * startActivityForResult, whose results return to that activity's onActivityResult under the
 * REQUEST_CODE_* values, or because they start inside its task. Only gotoLoginActivity accepts any
 * Context. The main-screen and web intents are built once, in getMainIntent and getWebIntent, and
 * used by both the goto* and get*Intent paths, so their flags and extras match on both.
 */
package com.zalredor.plant.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalredor.plant.activity.AboutUsActivity;
import com.zalredor.plant.activity.AliBindActivity;
import com.zalredor.plant.activity.BalanceActivity;
import com.zalredor.plant.activity.CapitalFlowActivity;
import com.zalredor.plant.activity.CouponSelActivity;
import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.activity.GoodsListActivity;
import com.zalredor.plant.activity.GoodsShareActivity;
import com.zalredor.plant.activity.GroceryDetailActivity;
import com.zalredor.plant.activity.GroceryListActivity;
import com.zalredor.plant.activity.GroceryOrderDetailActivity;
import com.zalredor.plant.activity.GroceryPayActivity;
import com.zalredor.plant.activity.GuideActivity;
import com.zalredor.plant.activity.InvitedListActivity;
import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.LoginSecActivity;
import com.zalredor.plant.activity.MagicBoxActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MsgBoxActivity;
import com.zalredor.plant.activity.MyCouponActivity;
import com.zalredor.plant.activity.MyFavorActivity;
import com.zalredor.plant.activity.MyOrderActivity;
import com.zalredor.plant.activity.NewerExclusiveActivity;
import com.zalredor.plant.activity.NicknameModifyActivity;
import com.zalredor.plant.activity.PayResultActivity;
import com.zalredor.plant.activity.PlantCoinActivity;
import com.zalredor.plant.activity.PlanterGetActivity;
import com.zalredor.plant.activity.RelationshipActivity;
import com.zalredor.plant.activity.SettingsActivity;
import com.zalredor.plant.activity.SignInActivity;
import com.zalredor.plant.activity.SuperSearchActivity;
import com.zalredor.plant.activity.TodayFavorActivity;
import com.zalredor.plant.activity.UploadOrderActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.activity.WithdrawActivity;
import com.zalredor.plant.activity.WithdrawRecordActivity;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * 页面跳转。Each goto* starts its screen with the extras that screen reads, under the screen's own
 * keys; beans travel as Gson JSON strings. The get*Intent methods build intents for notification
 * PendingIntents, which start outside any activity task.
 */
public class ActivityManager {

    /** 登录 (LoginActivity, LoginSecActivity) */
    public static final int REQUEST_CODE_LOGIN = 1001;
    /** 选择优惠券 */
    public static final int REQUEST_CODE_COUPON_SEL = 1007;
    /** 修改昵称 */
    public static final int REQUEST_CODE_NICKNAME = 1009;
    /** 设置 */
    public static final int REQUEST_CODE_SETTINGS = 1010;
    /** 百宝箱 */
    public static final int REQUEST_CODE_MAGIC_BOX = 1011;

    /**
     * Screens with no input are started plainly in the caller's task, with no extras and no result
     * expected.
     */
    public static void gotoAboutUsActivity(Activity context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    public static void gotoAliBindActivity(Activity context) {
        context.startActivity(new Intent(context, AliBindActivity.class));
    }

    public static void gotoBalanceActivity(Activity context) {
        context.startActivity(new Intent(context, BalanceActivity.class));
    }

    public static void gotoCapitalFlowActivity(Activity context) {
        context.startActivity(new Intent(context, CapitalFlowActivity.class));
    }

    /**
     * The chosen coupon comes back under "code_coupon_result" for request 1007.
     */
    public static void gotoCouponSelActivity(Activity context, List<CouponBean> couponList, String selCouponId) {
        // The coupon list is sent as JSON text, so CouponSelActivity rebuilds its own copies
        // rather than receiving these objects. selCouponId marks the coupon already chosen.
        Intent intent = new Intent(context, CouponSelActivity.class);
        intent.putExtra(CouponSelActivity.INPUT_COUPON_SEL, selCouponId);
        intent.putExtra(CouponSelActivity.INPUT_COUPON_LIST, Utils.convertObjectToJson(couponList));
        // The choice returns to this activity's onActivityResult under REQUEST_CODE_COUPON_SEL.
        context.startActivityForResult(intent, REQUEST_CODE_COUPON_SEL);
    }

    /**
     * @return false, and nothing is opened, when there is no goods id
     */
    public static boolean gotoGoodsDetailActivity(Activity context, String goodsId, String goodsUrl) {
        // TextUtils.isEmpty treats both null and "" as no id, so either returns false before any
        // intent is built.
        if (TextUtils.isEmpty(goodsId)) {
            return false;
        }
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(GoodsDetailActivity.INPUT_GOODS_ID, goodsId);
        // The url is passed unchecked and may be null; only the id is required.
        intent.putExtra(GoodsDetailActivity.INPUT_GOODS_URL, goodsUrl);
        context.startActivity(intent);
        return true;
    }

    public static void gotoGoodsShareActivity(Activity context, TkGoodsBean goodsBean) {
        Intent intent = new Intent(context, GoodsShareActivity.class);
        // The bean travels as JSON text under the share screen's key, not as a Parcelable.
        intent.putExtra(GoodsShareActivity.INPUT_BEAN_JSON, Utils.convertObjectToJson(goodsBean));
        context.startActivity(intent);
    }

    public static void gotoGroceryDetailActivity(Activity context, String goodsId, boolean isTomorrow) {
        Intent intent = new Intent(context, GroceryDetailActivity.class);
        // Carries the same day flag a StoreFragment row was listed with, so the detail matches
        // that list.
        intent.putExtra(GroceryDetailActivity.INPUT_GOODS_ID, goodsId);
        intent.putExtra(GroceryDetailActivity.INPUT_IS_TOMORROW, isTomorrow);
        context.startActivity(intent);
    }

    public static void gotoGroceryListActivity(Activity context) {
        context.startActivity(new Intent(context, GroceryListActivity.class));
    }

    public static void gotoGroceryOrderDetailActivity(Activity context, String orderNo) {
        Intent intent = new Intent(context, GroceryOrderDetailActivity.class);
        intent.putExtra(GroceryOrderDetailActivity.INPUT_ORDER_ID, orderNo);
        context.startActivity(intent);
    }

    public static void gotoGroceryPayActivity(Activity context, String goodsId, String specificationId,
                                              String couponId, int coinDeduct) {
        // The selection goes as four separate extras, the same pieces ServerApi.preorder takes:
        // goods id, specification id, coupon id and number of coins.
        Intent intent = new Intent(context, GroceryPayActivity.class);
        intent.putExtra(GroceryPayActivity.INPUT_GOODS_ID, goodsId);
        intent.putExtra(GroceryPayActivity.INPUT_SPECIFICATION_ID, specificationId);
        intent.putExtra(GroceryPayActivity.INPUT_COUPON_ID, couponId);
        intent.putExtra(GroceryPayActivity.INPUT_COIN_DEDUCT, coinDeduct);
        context.startActivity(intent);
    }

    public static void gotoGuideActivity(Activity context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    public static void gotoInvitedListActivity(Activity context) {
        context.startActivity(new Intent(context, InvitedListActivity.class));
    }

    /**
     * Opens the login screen for request 1001, unless one is already open. Outside an activity it
     * starts in a new task, without a result.
     */
    public static void gotoLoginActivity(Context context) {
        // sIsCreated is a static flag on LoginActivity. While it is set, further calls return
        // here, so requests from several places at once open only one login screen.
        if (LoginActivity.sIsCreated) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Only an Activity can start another for a result. Any other Context has no task of its
        // own, so Android needs FLAG_ACTIVITY_NEW_TASK, and no result can come back to the caller.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void gotoLoginSecActivity(Activity context, boolean isReg, String phoneNum) {
        Intent intent = new Intent(context, LoginSecActivity.class);
        intent.putExtra(LoginSecActivity.INPUT_IS_REG, isReg);
        intent.putExtra(LoginSecActivity.INPUT_PHONE_NUM, phoneNum);
        // Uses the same request code as LoginActivity, so a caller handles both login steps in a
        // single onActivityResult branch.
        context.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public static void gotoMagicBoxActivity(Activity context) {
        // The result returns under REQUEST_CODE_MAGIC_BOX.
        context.startActivityForResult(new Intent(context, MagicBoxActivity.class), REQUEST_CODE_MAGIC_BOX);
    }

    /**
     * Brings back the main screen over anything above it; a running one gets the page through
     * onNewIntent.
     */
    public static void gotoMainActivity(Activity context, int page) {
        // The flags that make this clear the screens above the main one are set in getMainIntent.
        context.startActivity(getMainIntent(context, page));
    }

    public static void gotoMsgBoxActivity(Activity context) {
        context.startActivity(new Intent(context, MsgBoxActivity.class));
    }

    public static void gotoMyCouponActivity(Activity context, boolean isValid) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        // isValid is the only input and is read by MyCouponActivity under its own key.
        intent.putExtra(MyCouponActivity.INPUT_IS_VALID, isValid);
        context.startActivity(intent);
    }

    public static void gotoMyFavorActivity(Activity context) {
        context.startActivity(new Intent(context, MyFavorActivity.class));
    }

    public static void gotoMyOrderActivity(Activity context, int whichItem) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        // whichItem is passed unchanged. getMyOrderActivityIntent sets the same extra for
        // notifications.
        intent.putExtra(MyOrderActivity.INPUT_WHICH_ITEM, whichItem);
        context.startActivity(intent);
    }

    public static void gotoNewerExclusiveActivity(Activity context) {
        context.startActivity(new Intent(context, NewerExclusiveActivity.class));
    }

    public static void gotoNicknameModifyActivity(Activity context) {
        // The result returns under REQUEST_CODE_NICKNAME.
        context.startActivityForResult(new Intent(context, NicknameModifyActivity.class), REQUEST_CODE_NICKNAME);
    }

    public static void gotoPayResultActivity(Activity context, boolean isSuccess, String reason) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(PayResultActivity.INPUT_IS_SUCCESS, isSuccess);
        // reason is sent whether or not isSuccess is true.
        intent.putExtra(PayResultActivity.INPUT_REASON, reason);
        context.startActivity(intent);
    }

    public static void gotoPlanterGetActivity(Activity context) {
        context.startActivity(new Intent(context, PlanterGetActivity.class));
    }

    public static void gotoRelationshipActivity(Activity context) {
        context.startActivity(new Intent(context, RelationshipActivity.class));
    }

    /**
     * Opens the goods list for a search. resultJson is the first page already found (a JSON list
     * of TkGoodsBean); an empty one makes the list load it.
     */
    public static void gotoSearchGoodsActivity(Activity context, String title, String searchKey, String resultJson) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        // Title, search key and first-page result all travel as String extras under
        // GoodsListActivity's keys.
        intent.putExtra(GoodsListActivity.INPUT_TITLE, title);
        intent.putExtra(GoodsListActivity.INPUT_SEARCH_KEY, searchKey);
        intent.putExtra(GoodsListActivity.INPUT_SEARCH_RESULT, resultJson);
        context.startActivity(intent);
    }

    public static void gotoSettingsActivity(Activity context) {
        // The result returns under REQUEST_CODE_SETTINGS.
        context.startActivityForResult(new Intent(context, SettingsActivity.class), REQUEST_CODE_SETTINGS);
    }

    public static void gotoSignInActivity(Activity context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    public static void gotoSuperSearchActivity(Activity context) {
        context.startActivity(new Intent(context, SuperSearchActivity.class));
    }

    public static void gotoTodayFavorActivity(Activity context) {
        context.startActivity(new Intent(context, TodayFavorActivity.class));
    }

    public static void gotoUploadOrderActivity(Activity context) {
        context.startActivity(new Intent(context, UploadOrderActivity.class));
    }

    public static void gotoWebActivity(Activity context, String url) {
        // Without a request code, nothing comes back from the web page.
        context.startActivity(getWebIntent(context, url));
    }

    /**
     * Opens the web page for a result under requestCode.
     */
    public static void gotoWebActivity(Activity context, String url, int requestCode) {
        // The caller picks requestCode and must match it in its own onActivityResult.
        context.startActivityForResult(getWebIntent(context, url), requestCode);
    }

    public static void gotoWithdrawActivity(Activity context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    public static void gotoWithdrawRecordActivity(Activity context) {
        context.startActivity(new Intent(context, WithdrawRecordActivity.class));
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the CLEAR_TOP and SINGLE_TOP of getMainIntent, because a
     * PendingIntent fires from outside any activity.
     */
    public static Intent getMainActivityIntent(Context context, int page) {
        Intent intent = getMainIntent(context, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getMyOrderActivityIntent(Context context, int whichItem) {
        // Same extra as gotoMyOrderActivity, so a notification opens the same item that an in-app
        // call would.
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra(MyOrderActivity.INPUT_WHICH_ITEM, whichItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getRelationshipActivityIntent(Context context) {
        // Like the other get*Intent methods, it only adds NEW_TASK to what the matching goto*
        // starts, and starts nothing itself.
        Intent intent = new Intent(context, RelationshipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getWithdrawRecordActivityIntent(Context context) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getPlantCoinActivityIntent(Context context) {
        Intent intent = new Intent(context, PlantCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent getMainIntent(Context context, int page) {
        // Both the in-app and notification paths to the main screen build their intent here.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.INPUT_WHICH_PAGE, page);
        // CLEAR_TOP finishes every activity above an existing MainActivity, and SINGLE_TOP keeps
        // that instance so the intent reaches its onNewIntent instead of recreating it. Example:
        // in Main, then GoodsDetail, then GroceryPay, gotoMainActivity closes the two upper
        // screens and Main receives the page number.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static Intent getWebIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // The one place the url extra is set, shared by both gotoWebActivity overloads.
        intent.putExtra(WebActivity.INPUT_LOAD_URL, url);
        return intent;
    }
}
