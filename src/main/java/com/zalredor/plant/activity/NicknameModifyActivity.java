/*
 * Lets the user enter a new nickname, sends it to the presenter after a non-empty check, and
 * returns it to the caller on success. The result carries the text under the key
 * code_new_nick_name with RESULT_OK. onModify re-reads the value from the EditText, so it is
 * whatever the field holds when the presenter reports back.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.contract.IUserInfoModifyContract;
import com.zalredor.plant.presenter.UserInfoModifyPresenterImpl;

/**
 * 修改昵称页面
 */
public class NicknameModifyActivity extends AppBaseActivity<IUserInfoModifyContract.IPresenter>
        implements IUserInfoModifyContract.IView {
    private EditText etNickName;
    private Button btnNextStep;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_nickname_modify;
    }

    @Override
    protected IUserInfoModifyContract.IPresenter createPresenter() {
        // The presenter gets this view and calls onModify once the change is accepted.
        return new UserInfoModifyPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        etNickName = (EditText) findViewById(R.id.et_NickName);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);
        View.OnClickListener listener = createClickListener();
        // Only the next-step button uses this listener; its switch ignores any other id.
        btnNextStep.setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitle.setText("修改用户名");

        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep: {
                        if (checkNextStepValid()) {
                            // The text is sent exactly as typed, without trimming.
                            getPresenter().modifyUserNickname(etNickName.getText().toString());
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Only an empty field is rejected. TextUtils.isEmpty checks length only, so a nickname of a
     * single space passes.
     */
    private boolean checkNextStepValid() {
        boolean isValid;
        if (TextUtils.isEmpty(etNickName.getText().toString())) {
            showToast("用户名不能为空");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onModify() {
        showToast("修改成功");
        Intent intent = new Intent();
        // The caller reads the new nickname from this extra in its result handler.
        intent.putExtra("code_new_nick_name", etNickName.getText().toString());
        // RESULT_OK is set only here, so a screen closed with back or the title's back icon
        // returns no nickname.
        setResult(RESULT_OK, intent);
        finish();
    }
}
