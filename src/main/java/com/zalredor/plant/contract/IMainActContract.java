package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.TkGoodsBean;

import rx.Subscription;

/**
 * Main screen: upgrade check, new-user coupon and clipboard search. The activity also hands its
 * RxBus subscriptions to the presenter.
 */
public interface IMainActContract {

    interface IMainActView extends IBaseView {

        /**
         * The presenter passes the download URL twice (downloadUrl and defaultDownloadUrl).
         */
        void showUpdateDialog(int versionCode, String versionName, String updateDesc, boolean isForce,
                              String downloadUrl, String defaultDownloadUrl);

        void showSummaryDialog(TkGoodsBean dataBean);

        void onUserNewCoupon(CouponBean bean);

    }

    interface IMainActPresenter {

        void checkNewVersion();

        void queryUserNewCoupon();

        /**
         * Returns the Subscription without registering it; MainActivity cancels it in onStop.
         */
        Subscription searchClipboard(String content);

        /**
         * Implemented by BasePresenter, not by MainActPresenterImpl.
         */
        void addSubscription(Subscription subscription);

    }

}
