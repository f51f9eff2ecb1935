/*
 * Binds InviteUserBean rows into item_invited_list for the BaseQuickAdapter library. Full profile
 * details appear only for users with status 1; others get a default avatar and a pending text.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.InviteUserBean;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.fresco.FrescoHelper;

public class InvitedListAdapter extends BaseQuickAdapter<InviteUserBean, BaseViewHolder> {

    public InvitedListAdapter() {
        super(R.layout.item_invited_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteUserBean bean) {
        helper.setText(R.id.tv_Nickname, bean.getName());

        SimpleDraweeView sdvAvart = helper.getView(R.id.sdv_Avart);
        // Any status other than 1 takes the else branch, including unknown values.
        if (bean.getStatus() == 1) {
            // UserManager picks the avatar drawable from the user's level v. The same v is shown
            // after "V", so level 3 reads V3.
            FrescoHelper.setImageResource(UserManager.getInstance()
                    .getUserAdvert(bean.getV()), sdvAvart);
            // recycled views may have been hidden for an inactive user
            helper.setVisible(R.id.tv_UserType, true);
            helper.setVisible(R.id.tv_UserLevel, true);
            helper.setVisible(R.id.tv_UserStatus, true);
            helper.setText(R.id.tv_UserType, UserManager.getInstance()
                    .getUserTypeDesc(bean.getType()));
            helper.setText(R.id.tv_UserLevel, "V" + bean.getV());
            helper.setText(R.id.tv_RegisterTime, "注册时间：" +
                    CalendarUtil.dateToString("yyyy-MM-dd", bean.getRegistTime()));
        } else {
            // tv_RegisterTime stays visible here and shows the pending text in place of a date.
            FrescoHelper.setImageResource(R.drawable.img_avart_def, sdvAvart);
            helper.setVisible(R.id.tv_UserType, false);
            helper.setVisible(R.id.tv_UserLevel, false);
            helper.setVisible(R.id.tv_UserStatus, false);
            helper.setText(R.id.tv_RegisterTime, "待激活");
        }
    }
}
