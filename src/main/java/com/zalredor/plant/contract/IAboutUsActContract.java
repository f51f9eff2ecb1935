package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.UpgradeConfig;

/**
 * About screen: upgrade check. onVersionLoad gets null when the server has no upgrade object.
 */
public interface IAboutUsActContract {

    interface IAboutUsActView extends IBaseView {

        void onVersionLoad(UpgradeConfig.UpgradeVersionObjBean bean);

    }

    interface IAboutUsActPresenter {

        void checkNewVersion();

    }

}
