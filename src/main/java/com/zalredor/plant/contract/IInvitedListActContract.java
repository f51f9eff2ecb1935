/*
 * Invited users list, fetched one page at a time: each page's users reach onDataList, and
 * onDataLoaded reports whether paging has finished and whether the request succeeded.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.InviteUserBean;

import java.util.List;

public interface IInvitedListActContract {

    interface IView extends IBaseView {

        void onDataList(List<InviteUserBean> inviteUserBeanList);

        void onDataLoaded(boolean isCompleted, boolean isSuccess);

    }

    interface IPresenter {

        /**
         * Paged, 20 per page. Unlike IRelationshipActContract.queryInviteUser(), which takes no
         * arguments.
         */
        void queryInviteUser(int pageNo);

    }

}
