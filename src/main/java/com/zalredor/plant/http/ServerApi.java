/*
 * Declares the app server's endpoints as Retrofit methods, grouped by area: account, wallet,
 * sign-in and coins, content, affiliate goods, grocery store and coupons. Retrofit builds the
 * implementation from the annotations alone, so the HTTP method, path and form field names here
 * are the whole contract with the server. Calls made for a user send its accessToken as the first
 * field, and the rest send none, so their answers cannot depend on who asks. Paged lists take
 * pageNo and pageSize; the fragments in this program start at page 1 and advance only after a
 * successful page. Passing an envelope to CommonHandleResponse.handle turns success=false into a
 * ResponseException on the error path.
 */
package com.zalredor.plant.http;

import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.CapitalFlowBean;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.bean.CategoryShopBean;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.CoinFlowBean;
import com.zalredor.plant.bean.CommissionBean;
import com.zalredor.plant.bean.CommissionRecBean;
import com.zalredor.plant.bean.ConfigurationBean;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.bean.GroceryOrderBean;
import com.zalredor.plant.bean.GroceryOrderDetailBean;
import com.zalredor.plant.bean.HotSearch;
import com.zalredor.plant.bean.InviteUserBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.LoginBean;
import com.zalredor.plant.bean.MagicBoxBean;
import com.zalredor.plant.bean.MemberGoodsBean;
import com.zalredor.plant.bean.MsgBoxBean;
import com.zalredor.plant.bean.PreorderBean;
import com.zalredor.plant.bean.RebateOrderBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.bean.SignRecordBean;
import com.zalredor.plant.bean.SmsCodeBean;
import com.zalredor.plant.bean.SubCategoryBean;
import com.zalredor.plant.bean.TBShopBean;
import com.zalredor.plant.bean.TkConvertBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.bean.UpgradeConfig;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.bean.VipHotGoodsBean;
import com.zalredor.plant.bean.WithdrawRecordBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app server. Every call is a form POST to api/<method name> whose form fields carry the
 * parameter names; every answer is the BaseObjectBean envelope. A refusal comes back as
 * success=false with its code and message, not as an HTTP error. The Observables returned through
 * RetrofitUtils.getSererApi() already run on the io scheduler and deliver on the main thread.
 */
public interface ServerApi {

    // ---- Sign-up, login and profile ----

    /** Succeeds when the phone may still register; code 2021 when it is registered already. */
    @FormUrlEncoded
    @POST("api/checkRegistPhone")
    Observable<BaseObjectBean<Object>> checkRegistPhone(@Field("phone") String phone);

    /** Sends a verification code to the phone. */
    @FormUrlEncoded
    @POST("api/sendSmsCode")
    Observable<BaseObjectBean<SmsCodeBean>> sendSmsCode(@Field("phone") String phone);

    /** Registers the phone (inviteCode may be empty) and logs in; desDid is the encrypted device id. */
    @FormUrlEncoded
    @POST("api/regist")
    Observable<BaseObjectBean<LoginBean>> regist(@Field("phone") String phone, @Field("smsId") String smsId, @Field("smsCode") String smsCode, @Field("inviteCode") String inviteCode, @Field("desDid") String desDid);

    /** Logs in with an sms code; cid is the push client id (may be absent). */
    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseObjectBean<LoginBean>> login(@Field("phone") String phone, @Field("smsId") String smsId, @Field("smsCode") String smsCode, @Field("cid") String cid, @Field("desDid") String desDid);

    /**
     * The Object result carries nothing: only success or refusal matters. cid is the same push
     * client id that login sends.
     */
    @FormUrlEncoded
    @POST("api/logout")
    Observable<BaseObjectBean<Object>> logout(@Field("accessToken") String accessToken, @Field("cid") String cid);

    /**
     * Sends only the token, so the profile returned is always the token owner's.
     */
    @FormUrlEncoded
    @POST("api/queryUserInfo")
    Observable<BaseObjectBean<UserInfoBean>> queryUserInfo(@Field("accessToken") String accessToken);

    /**
     * The Object result means success=false with its message is the only feedback the app gets.
     */
    @FormUrlEncoded
    @POST("api/modifyUserNickname")
    Observable<BaseObjectBean<Object>> modifyUserNickname(@Field("accessToken") String accessToken, @Field("nickname") String nickname);

    /** gender: 1 male, 2 female. */
    @FormUrlEncoded
    @POST("api/modifyGender")
    Observable<BaseObjectBean<Object>> modifyGender(@Field("accessToken") String accessToken, @Field("gender") int gender);

    /** Binds an Alipay account; the sms code was sent to the phone. */
    @FormUrlEncoded
    @POST("api/bindAliPayAccount")
    Observable<BaseObjectBean<Object>> bindAliPayAccount(@Field("accessToken") String accessToken, @Field("name") String name, @Field("aliPayAccount") String aliPayAccount, @Field("idCardNo") String idCardNo, @Field("phone") String phone, @Field("smsCode") String smsCode, @Field("smsId") String smsId);

    // ---- Wallet, withdrawal and commission ----

    @FormUrlEncoded
    @POST("api/queryAccount")
    Observable<BaseObjectBean<AccountInfoBean>> queryAccount(@Field("accessToken") String accessToken);

    /** Result: the withdrawal number. */
    @FormUrlEncoded
    @POST("api/withdrawApply")
    Observable<BaseObjectBean<String>> withdrawApply(@Field("accessToken") String accessToken, @Field("amount") double amount);

    /**
     * Withdrawal history of the token's user, one page of pageSize rows per call.
     */
    @FormUrlEncoded
    @POST("api/queryWithdrawRecord")
    Observable<BaseObjectBean<List<WithdrawRecordBean>>> queryWithdrawRecord(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /** Newest first. */
    @FormUrlEncoded
    @POST("api/queryCapitalFlow")
    Observable<BaseObjectBean<List<CapitalFlowBean>>> queryCapitalFlow(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * A single CommissionBean rather than a page, so only the token is sent.
     */
    @FormUrlEncoded
    @POST("api/queryCommission")
    Observable<BaseObjectBean<CommissionBean>> queryCommission(@Field("accessToken") String accessToken);

    /** Moves settled commission to the balance. */
    @FormUrlEncoded
    @POST("api/commissionOut")
    Observable<BaseObjectBean<Object>> commissionOut(@Field("accessToken") String accessToken, @Field("amount") double amount);

    /**
     * Paged history of the commission entries of the token's user.
     */
    @FormUrlEncoded
    @POST("api/queryCommissionRecord")
    Observable<BaseObjectBean<List<CommissionRecBean>>> queryCommissionRecord(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /** The envelope count is the total number of invited users. */
    @FormUrlEncoded
    @POST("api/queryInviteUser")
    Observable<BaseObjectBean<List<InviteUserBean>>> queryInviteUser(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    // ---- Sign-in and coins ----

    /** Server time in epoch milliseconds. */
    @POST("api/getServerTime")
    Observable<BaseObjectBean<Long>> getServerTime();

    /**
     * No date is sent, so the server decides which day is signed. supplementSign is the variant
     * that names a date.
     */
    @FormUrlEncoded
    @POST("api/signIn")
    Observable<BaseObjectBean<Object>> signIn(@Field("accessToken") String accessToken);

    /** Newest first. */
    @FormUrlEncoded
    @POST("api/querySignRecord")
    Observable<BaseObjectBean<List<SignRecordBean>>> querySignRecord(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * The Integer comes straight out of the envelope's result, with no bean around it.
     */
    @FormUrlEncoded
    @POST("api/queryContinueSignTimes")
    Observable<BaseObjectBean<Integer>> queryContinueSignTimes(@Field("accessToken") String accessToken);

    /** date: yyyyMMdd. */
    @FormUrlEncoded
    @POST("api/supplementSign")
    Observable<BaseObjectBean<Object>> supplementSign(@Field("accessToken") String accessToken, @Field("date") String date);

    /**
     * The coin balance as one CoinBean. queryCoinFlow lists the individual entries.
     */
    @FormUrlEncoded
    @POST("api/queryCoin")
    Observable<BaseObjectBean<CoinBean>> queryCoin(@Field("accessToken") String accessToken);

    /**
     * Paged coin entries of the token's user.
     */
    @FormUrlEncoded
    @POST("api/queryCoinFlow")
    Observable<BaseObjectBean<List<CoinFlowBean>>> queryCoinFlow(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    // ---- Configuration, categories and content ----

    @POST("api/querySystemParam")
    Observable<BaseObjectBean<List<ConfigurationBean>>> querySystemParam();

    @POST("api/hotSearch")
    Observable<BaseObjectBean<List<HotSearch>>> hotSearch();

    /**
     * Paged top-level categories. No token is sent, so every user gets the same list.
     */
    @FormUrlEncoded
    @POST("api/queryCategory")
    Observable<BaseObjectBean<List<CategoryBean>>> queryCategory(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * Children of the category named by categoryId, paged.
     */
    @FormUrlEncoded
    @POST("api/querySubcategory")
    Observable<BaseObjectBean<List<SubCategoryBean>>> querySubcategory(@Field("categoryId") String categoryId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * Sends pageNo and pageSize like the list calls, yet its result is one CategoryShopBean rather
     * than a List.
     */
    @FormUrlEncoded
    @POST("api/queryShop")
    Observable<BaseObjectBean<CategoryShopBean>> queryShop(@Field("categoryId") String categoryId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * type selects which banner set is returned, in the same LinkBean shape as queryLink and
     * queryAdvert.
     */
    @FormUrlEncoded
    @POST("api/queryBanner")
    Observable<BaseObjectBean<List<LinkBean>>> queryBanner(@Field("type") int type);

    /**
     * Returns a list of LinkBean for type, whereas queryAdvert returns a single one.
     */
    @FormUrlEncoded
    @POST("api/queryLink")
    Observable<BaseObjectBean<List<LinkBean>>> queryLink(@Field("type") int type);

    /** type: 1/4 home (normal/VIP), 2/5 discovery, 3/6 my page, 7 withdraw. */
    @FormUrlEncoded
    @POST("api/queryAdvert")
    Observable<BaseObjectBean<LinkBean>> queryAdvert(@Field("type") int type);

    /**
     * Paged messages of the token's user. countUnreadMessage gives the count alone without
     * fetching any page.
     */
    @FormUrlEncoded
    @POST("api/querySystemMessage")
    Observable<BaseObjectBean<List<MsgBoxBean>>> querySystemMessage(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * An Integer result, with no message rows fetched.
     */
    @FormUrlEncoded
    @POST("api/countUnreadMessage")
    Observable<BaseObjectBean<Integer>> countUnreadMessage(@Field("accessToken") String accessToken);

    /** platform "A" is Android. */
    @FormUrlEncoded
    @POST("api/upgradeVersion")
    Observable<BaseObjectBean<UpgradeConfig>> upgradeVersion(@Field("platform") String platform, @Field("versionCode") int versionCode);

    // ---- Affiliate goods ----

    /** q is a keyword, goods id or goods url; code 9995 when the goods is not an affiliate item. */
    @FormUrlEncoded
    @POST("api/queryTbkGoodsGeneral")
    Observable<BaseObjectBean<List<TkGoodsBean>>> queryTbkGoodsGeneral(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("isTmall") boolean isTmall, @Field("hasCoupon") boolean hasCoupon, @Field("sort") String sort, @Field("q") String q);

    /**
     * Shop search by nick, paged, without a token, unlike the affiliate goods search above it.
     */
    @FormUrlEncoded
    @POST("api/queryTbkShop")
    Observable<BaseObjectBean<List<TBShopBean>>> queryTbkShop(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("nick") String nick);

    /** Result: HTML of the detail pictures. */
    @FormUrlEncoded
    @POST("api/queryTbkGoodsDetail")
    Observable<BaseObjectBean<String>> queryTbkGoodsDetail(@Field("numIid") String numIid);

    /**
     * The token is sent with the item id, so the TkConvertBean returned can differ from one user
     * to another.
     */
    @FormUrlEncoded
    @POST("api/tbkConvertUrl")
    Observable<BaseObjectBean<TkConvertBean>> tbkConvertUrl(@Field("accessToken") String accessToken, @Field("numIid") String numIid);

    /**
     * openId and tbId are sent as given. The Object result only reports success or refusal.
     */
    @FormUrlEncoded
    @POST("api/taobaoAuth")
    Observable<BaseObjectBean<Object>> taobaoAuth(@Field("accessToken") String accessToken, @Field("openId") String openId, @Field("tbId") String tbId);

    /**
     * Sends the token along with the page fields, unlike queryHotGoods below.
     */
    @FormUrlEncoded
    @POST("api/querySelectedGoods")
    Observable<BaseObjectBean<List<SelGoodsBean>>> querySelectedGoods(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * No token is sent, so the hot list is the same for everyone.
     */
    @FormUrlEncoded
    @POST("api/queryHotGoods")
    Observable<BaseObjectBean<List<SelGoodsBean>>> queryHotGoods(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * Paged like querySelectedGoods and returns the same SelGoodsBean rows.
     */
    @FormUrlEncoded
    @POST("api/queryDayPreferential")
    Observable<BaseObjectBean<List<SelGoodsBean>>> queryDayPreferential(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * Same fields and row type as the two calls above. The newer-exclusive presenter asks for one
     * fixed page of 50.
     */
    @FormUrlEncoded
    @POST("api/queryTbkGoodsForNewUser")
    Observable<BaseObjectBean<List<SelGoodsBean>>> queryTbkGoodsForNewUser(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * No token is sent, and the rows are VipHotGoodsBean, not the SelGoodsBean used by the other
     * goods lists.
     */
    @FormUrlEncoded
    @POST("api/queryMemHotGoods")
    Observable<BaseObjectBean<List<VipHotGoodsBean>>> queryMemHotGoods(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /** code 2902 past the last page. */
    @FormUrlEncoded
    @POST("api/queryMemRebateGoods")
    Observable<BaseObjectBean<List<SelGoodsBean>>> queryMemRebateGoods(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /** orderTime: yyyyMMddHHmmss. */
    @FormUrlEncoded
    @POST("api/bindRebateOrder")
    Observable<BaseObjectBean<String>> bindRebateOrder(@Field("accessToken") String accessToken, @Field("orderNo") String orderNo, @Field("orderTime") String orderTime);

    /** queryType 0 = all. */
    @FormUrlEncoded
    @POST("api/queryRebateOrder")
    Observable<BaseObjectBean<List<RebateOrderBean>>> queryRebateOrder(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("queryType") int queryType);

    // ---- Grocery store, membership, orders and payment ----

    /** date: yyyyMMdd. */
    @FormUrlEncoded
    @POST("api/queryGroceryGoodsList")
    Observable<BaseObjectBean<List<GroceryBean>>> queryGroceryGoodsList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("date") String date);

    /**
     * id is a string, the same kind of id that gotoGroceryDetailActivity carries for a list row.
     */
    @FormUrlEncoded
    @POST("api/queryGroceryGoodsInfo")
    Observable<BaseObjectBean<GroceryBean>> queryGroceryGoodsInfo(@Field("id") String id);

    /**
     * Paged membership goods, sent without a token.
     */
    @FormUrlEncoded
    @POST("api/queryMemberGoodsList")
    Observable<BaseObjectBean<List<MemberGoodsBean>>> queryMemberGoodsList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /** goodsUuid is the specification id; coin the number of coins to spend. */
    @FormUrlEncoded
    @POST("api/preorder")
    Observable<BaseObjectBean<PreorderBean>> preorder(@Field("accessToken") String accessToken, @Field("goodsId") String goodsId, @Field("goodsUuid") String goodsUuid, @Field("couponId") String couponId, @Field("coin") int coin);

    /** Result: the Alipay order string. */
    @FormUrlEncoded
    @POST("api/orderPay")
    Observable<BaseObjectBean<String>> orderPay(@Field("accessToken") String accessToken, @Field("orderNo") String orderNo, @Field("payType") int payType);

    /**
     * status is sent as a String here, whereas queryUserCoupon sends its status as an int.
     */
    @FormUrlEncoded
    @POST("api/queryGroceryOrder")
    Observable<BaseObjectBean<List<GroceryOrderBean>>> queryGroceryOrder(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("status") String status);

    /**
     * orderNo is the key shared with orderPay and aftersaleApply.
     */
    @FormUrlEncoded
    @POST("api/queryOrderInfo")
    Observable<BaseObjectBean<GroceryOrderDetailBean>> queryOrderInfo(@Field("accessToken") String accessToken, @Field("orderNo") String orderNo);

    /**
     * The Object result means the application is only accepted or refused.
     */
    @FormUrlEncoded
    @POST("api/aftersaleApply")
    Observable<BaseObjectBean<Object>> aftersaleApply(@Field("accessToken") String accessToken, @Field("orderNo") String orderNo);

    // ---- Coupons ----

    /** type: 0 normal, 1 VIP. */
    @FormUrlEncoded
    @POST("api/queryCoupon")
    Observable<BaseObjectBean<List<MagicBoxBean>>> queryCoupon(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("type") int type);

    /**
     * couponId alone picks the coupon. The Object result reports only success or refusal.
     */
    @FormUrlEncoded
    @POST("api/drawCoupon")
    Observable<BaseObjectBean<Object>> drawCoupon(@Field("accessToken") String accessToken, @Field("couponId") String couponId);

    /** status: 0 valid, 3 used or expired. */
    @FormUrlEncoded
    @POST("api/queryUserCoupon")
    Observable<BaseObjectBean<List<CouponBean>>> queryUserCoupon(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("status") int status);

    /**
     * Same page fields as queryUserCoupon, but with no status filter.
     */
    @FormUrlEncoded
    @POST("api/queryUserNewCoupon")
    Observable<BaseObjectBean<List<CouponBean>>> queryUserNewCoupon(@Field("accessToken") String accessToken, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);
}
