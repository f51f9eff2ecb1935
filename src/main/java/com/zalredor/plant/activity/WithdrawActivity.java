/*
 * Screen for withdrawing an amount to the Alipay account saved in preferences. On first visibility
 * it reads the minimum withdrawal from the stored app configuration and asks the presenter for
 * account data and an advert. The presenter answers through onAccountInfoFetch, which sets the
 * withdrawable balance, and onAdvertFetch, which fills in and expands the activity banner. The
 * next-step button validates the account, the amount format and the minimum before it calls the
 * presenter's withdraw. onWithdrawSuccess then reports RESULT_OK and leaves.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.TextWatcherAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.ConfigurationBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.contract.IWithdrawActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.WithdrawActPresenterImpl;
import com.zalredor.plant.utils.AnimUtils;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;

public class WithdrawActivity extends AppBaseActivity<IWithdrawActContract.IPresenter> implements IWithdrawActContract.IView {

    private TextView tvAlipayAccount;
    private TextView tvBalence;
    private TextView tvAllWithdraw;
    private EditText etValue;
    private Button btnNextStep;
    private TextView tvActivityContent;

    private View llActivity;

    /**
     * 可提现
     */
    private double mBalence;

    /**
     * Fallback minimum until onFirstVisible replaces it with the configured "withdrawAmountLimit";
     * both the validation and the hint dialog read it.
     */
    private int mMinWithdraw = 10;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected IWithdrawActContract.IPresenter createPresenter() {
        return new WithdrawActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();

        tvAlipayAccount = (TextView) findViewById(R.id.tv_AlipayAccount);
        tvBalence = (TextView) findViewById(R.id.tv_Balence);
        tvAllWithdraw = (TextView) findViewById(R.id.tv_AllWithdraw);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);
        etValue = (EditText) findViewById(R.id.et_Value);

        llActivity = findViewById(R.id.ll_Activity);
        tvActivityContent = (TextView) findViewById(R.id.tv_ActivityContent);

        View.OnClickListener listener = createClickListener();
        btnNextStep.setOnClickListener(listener);
        tvAllWithdraw.setOnClickListener(listener);
        findViewById(R.id.tv_WithdrawHint).setOnClickListener(listener);
        findViewById(R.id.iv_CloseActivity).setOnClickListener(listener);

        initWithdrawEdit();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Must run before the hint is formatted so the hint shows the configured minimum rather
        // than the default 10.
        mMinWithdraw = ConfigurationBean.getConfiguration(SpfUtils.getInstance().getAppConfiguration(), "withdrawAmountLimit").getIntegerValue();
        etValue.setHint(String.format(getString(R.string.withdraw_hint), mMinWithdraw));
        showLoadingDialog("");
        getPresenter().queryAccount();
        getPresenter().queryAdvert();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so account details saved to preferences while this screen was
        // stopped appear on return.
        updateAliPayAccount();
    }

    private void initTitle() {
        LinearLayout llHead = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) llHead.findViewById(R.id.tv_TitleName);
        tvTitle.setText("提现");
        ImageView ivBack = (ImageView) llHead.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initWithdrawEdit() {
        // An empty field shows the hint in smaller, normal text; any input switches to 16 and fake
        // bold.
        etValue.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    etValue.setTextSize(14);
                    etValue.getPaint().setFakeBoldText(false);
                } else {
                    etValue.setTextSize(16);
                    etValue.getPaint().setFakeBoldText(true);
                }
            }
        });
        // Allows at most two decimal places. With "12.34" in the field, substring from the dot is
        // ".34" (length 3), so a further insertion after the dot is dropped; the integer part
        // may still be edited.
        etValue.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A lone "." typed into an empty field is replaced with "0.", so the value never
                // starts with a dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength >= 3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null accepts the insertion unchanged.
                return null;
            }
        }});
    }

    private void updateAliPayAccount() {
        String name = SpfUtils.getInstance().getAliPayName();
        String account = SpfUtils.getInstance().getAliPayAccount();
        // If either the name or the account is empty, the label keeps its layout text.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account)) {
            name = Utils.hideSensitiveChar(name, 1, name.length());
            tvAlipayAccount.setText(name + "(" + Utils.hideSensitiveAccount(account) + ")");
        }
    }

    /**
     * Runs its checks in order, and the first failure shows a toast and returns false: Alipay name
     * and account stored, field not empty, MoneyUtils.isMoney accepts the text, value at least
     * mMinWithdraw. With a minimum of 10, "9.99" fails and "10" passes.
     */
    private boolean checkNextValid() {
        String name = SpfUtils.getInstance().getAliPayName();
        String account = SpfUtils.getInstance().getAliPayAccount();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
            showToast("请先完善支付宝账号信息");
            return false;
        }

        if (TextUtils.isEmpty(etValue.getText().toString())) {
            showToast("请输入提现金额");
            return false;
        }
        if (MoneyUtils.isMoney(etValue.getText().toString())) {
            // Parsed only after isMoney accepted the text.
            double withdraw = Double.valueOf(etValue.getText().toString());
            if (withdraw < mMinWithdraw) {
                showToast("最低提现金额不能小于" + mMinWithdraw + "元");
                return false;
            }
        } else {
            showToast("请输入正确的金额数值");
            return false;
        }
        return true;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep:
                        if (checkNextValid()) {
                            // The text has just passed checkNextValid, so it is parsed again here
                            // for the request.
                            double amount = Double.valueOf(etValue.getText().toString());
                            showLoadingDialog(null);
                            getPresenter().withdraw(amount);
                        }
                        break;
                    case R.id.tv_AllWithdraw:
                        etValue.setText(MoneyUtils.formatMoney(mBalence));
                        break;
                    case R.id.tv_WithdrawHint:
                        // The text is built on each click, so it reflects the configured minimum
                        // once onFirstVisible has loaded it.
                        CustomDialog.showKnownDialog(getViewFragmentManager(), "1.单次最低提现金额为" + mMinWithdraw + "元，即满" + mMinWithdraw + "元才可以提现；\n" +
                                "2.提现申请预计24小时内审批到账，请耐心等待；\n" +
                                "3.提现到账查询：支付宝->我的->账单。若有名称为「省小宝提现」的账单，即为成功到账；");
                        break;
                    case R.id.iv_CloseActivity:
                        hideActivityContent();
                        break;
                }
            }
        };
    }

    /**
     * Expands the banner to the dimension height over 200 ms, then moves focus onto the banner and
     * away from the amount field.
     */
    private void showActivityContent() {
        int height = getResources().getDimensionPixelSize(R.dimen.msg_activity_height);
        AnimUtils.showViewHeightAnim(llActivity, height, 200);
        llActivity.setFocusable(true);
        llActivity.setFocusableInTouchMode(true);
        llActivity.requestFocus();
    }

    private void hideActivityContent() {
        AnimUtils.hideViewHeightAnim(llActivity, 200);
    }

    @Override
    public void onAdvertFetch(LinkBean bean) {
        // Captured in a final local so the click listener opens the link that belongs to this
        // advert.
        final String link = bean.getLink();
        tvActivityContent.setText(bean.getTitle());
        tvActivityContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.gotoWebActivity(mContext, link);
            }
        });
        showActivityContent();
    }

    @Override
    public void onAccountInfoFetch(AccountInfoBean bean) {
        // The withdrawable amount excludes frozen funds; a balance of 100.5 with 20 frozen gives
        // 80.5.
        mBalence = DoubleOperation.doubleSub(bean.getBalance(), bean.getFrozenAmount()).getDouble();
        tvBalence.setText(MoneyUtils.formatMoney(mBalence));
    }

    @Override
    public void onWithdrawSuccess() {
        showToast(" 提现申请已提交，预计24小时内到账");
        // Delivers RESULT_OK to the activity that started this one for a result before closing.
        setResult(RESULT_OK);
        onBackPressed();
    }
}
