/*
 * Lists goods for new users and gates each purchase behind three checks: a valid app login, the
 * new-user flag, and an AlibcLogin session marked as synced by the SpfUtils flag. On first
 * visibility the screen either loads goods at once or starts the AlibcLogin flow. A successful
 * login goes to the presenter through tbAuthLogin. The presenter then answers through
 * onTBAuthLoginSuccess, which stores the session details, sets the sync flag and loads goods, or
 * onTBAuthLoginFailed, which logs out and closes. That sync flag is the shared state linking these
 * paths. onStart asks the presenter for user info on every start.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.NewerExclusiveAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.contract.INewerExclusiveActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.AliApiManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.NewerExclusiveActPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * 新居民福利 页面
 */
public class NewerExclusiveActivity extends AppBaseActivity<INewerExclusiveActContract.IPresenter>
        implements INewerExclusiveActContract.IView {
    private RecyclerView rvList;
    private NewerExclusiveAdapter mAdapter;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_newer_exclusive;
    }

    @Override
    protected INewerExclusiveActContract.IPresenter createPresenter() {
        // The presenter receives this view and reports back through onDataList and the two auth
        // callbacks.
        return new NewerExclusiveActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();
        // Only the rule hint is wired to this listener; its switch ignores any other id.
        View.OnClickListener listener = createClickListener();
        findViewById(R.id.tv_RuleHint).setOnClickListener(listener);
    }


    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitle.setText("新居民福利社");

        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        mAdapter = new NewerExclusiveAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Nothing happens unless checkLoginValid passes.
                if (UserManager.getInstance().checkLoginValid(mContext)) {
                    SelGoodsBean goodsBean = mAdapter.getItem(position);
                    // New users open the converted url directly, which needs a logged-in, synced
                    // session. Without one, login starts instead and the tap is not repeated
                    // afterwards. Users who are no longer new get the warning dialog.
                    if (UserManager.getInstance().isNewer()) {
                        SelGoodsBean.ConvertUrlBean bean = goodsBean.getConvertUrl();
                        if (AlibcLogin.getInstance().isLogin() && SpfUtils.getInstance().isTaobaoAuthSync()) {
                            // A goods item without a converted url cannot be opened, so only a
                            // toast is shown.
                            if (bean == null) {
                                showToast("获取商品信息错误");
                            } else {
                                AliApiManager.openGoodsUrlDetail(mContext, bean.getUrl(), bean.getPid());
                            }
                        } else {
                            taobaoLogin();
                        }
                    } else {
                        showNoNewerDialog(goodsBean.getNumIid(), goodsBean.getItemUrl());
                    }

                }
            }
        });
        // The adapter shows this layout while it holds no items.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_RuleHint: {
                        // Opens the rules page in the in-app web screen.
                        ActivityManager.gotoWebActivity(mContext, "http://www.shop-app.example/new_regulation.html");
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    private void taobaoLogin() {
        // A successful login does not load data directly. The result of the presenter's
        // tbAuthLogin arrives in onTBAuthLoginSuccess or onTBAuthLoginFailed.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Session session = AlibcLogin.getInstance().getSession();
                // tbId is the last six characters of the access token; for example, a token ending
                // in "9k2mxa" gives "9k2mxa".
                String tbId = session.topAccessToken.substring(session.topAccessToken.length()-6);
                showLoadingDialog("");
                getPresenter().tbAuthLogin(session.openId, tbId);

            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("获取授权失败，请重试");
                // A failed login shows a toast and closes this screen.
                finish();
            }
        });
    }

    private void taobaoLogout() {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                // The sync flag is cleared only when logout succeeds. On failure it keeps its old
                // value.
                SpfUtils.getInstance().setIsTaobaoAuthSync(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("取消授权失败，请重试");
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Both conditions are required. A logged-in session without the sync flag goes through
        // login again, so tbAuthLogin runs once more.
        if (AlibcLogin.getInstance().isLogin() && SpfUtils.getInstance().isTaobaoAuthSync()) {
            showLoadingDialog("");
            loadData();
        } else {
            taobaoLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to the screen refreshes user info
        // again.
        getPresenter().queryUserInfo();
    }

    private void loadData() {
        getPresenter().queryTbkGoodsForNewUser();
    }

    /**
     * Shown to users whose isNewer is false. Continuing opens the regular detail screen with the
     * item's numIid and itemUrl instead of the converted url.
     */
    private void showNoNewerDialog(final String goodsId, final String goodsUrl) {
        final CustomDialog dialog = new CustomDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("您已经购买过0元购商品，继续购买将只享受正常返现优惠");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityManager.gotoGoodsDetailActivity(mContext, goodsId, goodsUrl);
            }
        });
        dialog.setRightBtnName("继续购买");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }


    @Override
    public void onDataList(List<SelGoodsBean> list) {
        // A null or empty result leaves the adapter's current items in place, so with nothing
        // loaded before, the empty view stays.
        if (Utils.isListEmpty(list) == false) {
            mAdapter.replaceData(list);
        }
    }

    @Override
    public void onTBAuthLoginSuccess() {
        Session session = AlibcLogin.getInstance().getSession();
        // With no session nothing is stored and no goods are requested.
        if (session != null) {
            SpfUtils.getInstance().setTaobaoNickName(session.nick);
            SpfUtils.getInstance().setTaobaoAvartUrl(session.avatarUrl);
            // Once set, later first-visible checks and item clicks skip the login step.
            SpfUtils.getInstance().setIsTaobaoAuthSync(true);
            showLoadingDialog("");
            loadData();
        }
    }

    @Override
    public void onTBAuthLoginFailed() {
        // Logout is started before finish; its callback clears the sync flag.
        taobaoLogout();
        finish();
    }
}
