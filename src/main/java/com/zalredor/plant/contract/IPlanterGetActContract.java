/*
 * The presenter fetches a member goods list with no arguments, and the view receives it as a
 * single list.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.MemberGoodsBean;

import java.util.List;

public interface IPlanterGetActContract {

    interface IView extends IBaseView {

        void onDataLoad(List<MemberGoodsBean> data);

    }

    interface IPresenter {

       void queryMemberGoodsList();

    }

}
