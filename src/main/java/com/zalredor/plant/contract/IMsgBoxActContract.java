package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.MsgBoxBean;

import java.util.List;

/**
 * System messages, 20 per page. Implemented by both MsgBoxActivity and MessageFragment.
 */
public interface IMsgBoxActContract {

    interface IView extends IBaseView {

        void onDataLoaded(boolean isCompleted, boolean isSuccess);

        void onDataList(List<MsgBoxBean> list);

    }

    interface IPresenter {

        void querySystemMessage(int currentPageNo);

    }

}
