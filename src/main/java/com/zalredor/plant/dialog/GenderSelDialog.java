/*
 * A gender picker dialog. Tapping either option shows a loading dialog, sends gender code 1 or 2
 * to the presenter and records the matching label. When the presenter calls onModify, the dialog
 * shows a toast, passes that label to the optional finish listener and dismisses itself.
 */
package com.zalredor.plant.dialog;

import android.os.Bundle;
import android.view.View;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.contract.IUserInfoModifyContract;
import com.zalredor.plant.presenter.UserInfoModifyPresenterImpl;

public class GenderSelDialog extends AppBaseDlgFrag<IUserInfoModifyContract.IPresenter> implements IUserInfoModifyContract.IView {

    /**
     * Label of the last tapped option, set on tap and read in onModify to report the choice.
     */
    private String mSel;

    private OnFinishListener mListener;

    @Override
    protected IUserInfoModifyContract.IPresenter createPresenter() {
        // The presenter is given this dialog as its view, so its success comes back through
        // onModify here.
        return new UserInfoModifyPresenterImpl(this);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_gender_sel;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        View.OnClickListener listener = createOnClickListener();
        view.findViewById(R.id.tv_Man).setOnClickListener(listener);
        view.findViewById(R.id.tv_Women).setOnClickListener(listener);
    }


    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options share one listener and are told apart by view id; any other id does
                // nothing.
                switch (v.getId()) {
                    case R.id.tv_Man:
                        showLoadingDialog("");
                        getPresenter().modifyGender(1);
                        mSel = "男";
                        break;
                    case R.id.tv_Women:
                        showLoadingDialog("");
                        getPresenter().modifyGender(2);
                        mSel = "女";
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onModify() {
        showToast("设置成功");
        // The listener is optional; without it the dialog still shows the toast and dismisses.
        if (mListener != null) {
            mListener.onFinish(mSel);
        }
        dismiss();
    }

    /**
     * Callers receive the chosen label string, not the numeric code sent to the presenter.
     */
    public interface OnFinishListener {

        void onFinish(String gender);

    }
}
