/*
 * Asks the server whether a newer app version exists and reports the answer to the about-us view.
 * checkNewVersion reads the installed version code from the view's context and sends it with the
 * fixed argument "A" to upgradeVersion. The resulting subscription is registered through
 * addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.UpgradeConfig;
import com.zalredor.plant.contract.IAboutUsActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.utils.LogUtils;
import com.zalredor.plant.utils.Utils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 关于我们界面的 Presenter 层实现类
 * </pre>
 */
public class AboutUsActPresenterImpl extends BasePresenter<IAboutUsActContract.IAboutUsActView>
                                implements IAboutUsActContract.IAboutUsActPresenter {

    public AboutUsActPresenterImpl(IAboutUsActContract.IAboutUsActView view) {
        attachView(view);
    }

    /**
     * 检查新版本情况
     */
    @Override
    public void checkNewVersion() {
        // getView() is dereferenced before any request is made, so a view must already be attached
        // when checkNewVersion is called.
        int versionCode = Utils.getVersionCode(getView().getContext());
        Subscription subscription = RetrofitUtils.getSererApi()
                .upgradeVersion("A", versionCode)
                .subscribe(new BaseObjectObserver<UpgradeConfig>(getView()){
                    @Override
                    public void onSuccess(UpgradeConfig config) {
                        super.onSuccess(config);
                        LogUtils.e("checkNewVersion成功：");
                        // A null config and a config without an upgrade object both reach the view
                        // as null, so onVersionLoad must accept null.
                        if (config == null || config.getUpgradeVersionObj() == null){
                            getView().onVersionLoad(null);
                        } else {
                            getView().onVersionLoad(config.getUpgradeVersionObj());
                        }
                    }
                });

        addSubscription(subscription);
    }
}
