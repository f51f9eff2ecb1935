/*
 * Runs three background tasks for the main screen: a version check that may open an upgrade
 * dialog, a lookup of the user's new coupons, and a goods search driven by clipboard text.
 * checkNewVersion compares the offered version with the installed version code and with an ignored
 * version code kept in preferences. queryUserNewCoupon passes only the first coupon to the view.
 * searchClipboard differs from the other two: it uses a plain RxSubscriber, reads the success flag
 * on the wrapper bean itself, and returns its subscription instead of registering it.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.bean.UpgradeConfig;
import com.zalredor.plant.contract.IMainActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.utils.LogUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MainActPresenterImpl extends BasePresenter<IMainActContract.IMainActView>
    implements IMainActContract.IMainActPresenter {
    public MainActPresenterImpl(IMainActContract.IMainActView view) {
        attachView(view);
    }

    @Override
    public void checkNewVersion() {
        int versionCode = Utils.getVersionCode(getView().getContext());
        // Sends "A" together with the installed version code; the response carries the upgrade
        // details.
        Subscription subscription = RetrofitUtils.getSererApi().upgradeVersion("A", versionCode)
            .subscribe(new BaseObjectObserver<UpgradeConfig>(getView()) {

                @Override
                public void onSuccess(UpgradeConfig result) {
                    super.onSuccess(result);
                    LogUtils.e("checkNewVersion成功：");
                    if (null != result) {
                        //忽略当前版本
                        int ignoreVersionCode = SpfUtils.getInstance().getIgnoreUpgradeVersionCode();
                        UpgradeConfig.UpgradeVersionObjBean upgradeVersionObj
                            = result.getUpgradeVersionObj();
                        // The dialog appears only when upgrade details exist, the offered version
                        // is not the ignored one, and it is newer than the installed one. For
                        // example, with 12 installed and 13 ignored, an offer of 13 shows nothing,
                        // while an offer of 14 shows the dialog.
                        if (null != upgradeVersionObj
                            && upgradeVersionObj.getVersion() != ignoreVersionCode
                            && upgradeVersionObj.getVersion()
                            > Utils.getVersionCode(getView().getContext())) {
                            getView().showUpdateDialog(upgradeVersionObj.getVersion(),
                                upgradeVersionObj.getVersionName(),
                                upgradeVersionObj.getVersionFeature(),
                                upgradeVersionObj.isForceUpgrade(),
                                upgradeVersionObj.getDownloadUrl(),
                                upgradeVersionObj.getDownloadUrl());
                        }
                    }
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void queryUserNewCoupon() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi()
            .queryUserNewCoupon(accessToken, 1, 20)
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObjectObserver<List<CouponBean>>(getView()) {
                @Override
                public void onSuccess(List<CouponBean> bean) {
                    super.onSuccess(bean);
                    // Only the first coupon of a page of up to 20 is shown; an empty or null list
                    // shows nothing.
                    if (Utils.isListNotEmpty(bean)) {
                        getView().onUserNewCoupon(bean.get(0));
                    }
                }
            });
        addSubscription(subscription);
    }

    @Override
    public Subscription searchClipboard(final String content) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        // Searches page 1 with 20 items, passing the two false flags and the null as they stand
        // and the clipboard text as the query.
        Subscription subscription = RetrofitUtils.getSererApi()
            .queryTbkGoodsGeneral(accountToken, 1, 20, false, false, null, content)
            .subscribe(new RxSubscriber<BaseObjectBean<List<TkGoodsBean>>>() {
                @Override
                public void onNext(BaseObjectBean<List<TkGoodsBean>> superSearchBean) {
                    if (superSearchBean.success) {
                        // The text is recorded on every successful response, even when no dialog
                        // follows, so the same clipboard content can be recognised on a later
                        // check.
                        SpfUtils.getInstance().setLastClipboardContent(content);
                        // The clipboard is cleared and the summary dialog shown only for exactly
                        // one match; zero matches or several leave the clipboard untouched.
                        if (Utils.isListNotEmpty(superSearchBean.result)
                            && superSearchBean.result.size() == 1) {
                            Utils.clearClipboardContent(getView().getContext());
                            getView().showSummaryDialog(superSearchBean.result.get(0));
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Errors are only logged; the view is not notified.
                    LogUtils.e(t);
                }
            });
        // Not passed to addSubscription, so the caller holds the only reference and decides when
        // to unsubscribe.
        return subscription;
    }
}
