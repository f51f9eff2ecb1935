/*
 * Hosts the app's five main pages in a ViewPager driven by a row of radio buttons, and shows
 * dialogs that span those pages. The requested page arrives as an intent extra or as a
 * TabSwitchEvent on RxBus. selectViewPage checks the matching button, and the shared
 * checked-change listener then moves the pager to that button's position. On first visibility the
 * presenter checks for a new version and the bus subscriptions are registered; on each start the
 * activity may query new coupons and search the clipboard text. The view-contract methods show the
 * upgrade, summary and new-coupon dialogs, and leaving with the back key takes two presses within
 * two seconds.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalredor.plant.R;
import com.zalredor.plant.adapter.MainFragmentsAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IMainActContract;
import com.zalredor.plant.dialog.NewCouponDialog;
import com.zalredor.plant.dialog.NewerDialog;
import com.zalredor.plant.dialog.TaoSummaryDialog;
import com.zalredor.plant.dialog.UpgradeDialog;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.MainActPresenterImpl;
import com.zalredor.plant.rx.RxBus;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.rx.event.LoginResultEvent;
import com.zalredor.plant.rx.event.TabSwitchEvent;
import com.zalredor.plant.utils.Utils;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 主Activity，做为导航容器，担当多个Fragment切换容器，并处理跨页面的逻辑事件
 */
public class MainActivity extends AppBaseActivity<IMainActContract.IMainActPresenter>
        implements IMainActContract.IMainActView {
    /**
     * Intent extra holding the page index to open; when it is absent, VIEW_PAGE_TAB1 is used.
     */
    public static final String INPUT_WHICH_PAGE = "input_which_page";

    /**
     * Page indexes. They must match the buttons' order inside the RadioGroup, because the listener
     * turns a button's child position into the pager position.
     */
    public static final int VIEW_PAGE_TAB1 = 0;
    public static final int VIEW_PAGE_TAB2 = 1;
    public static final int VIEW_PAGE_TAB3 = 2;
    public static final int VIEW_PAGE_TAB4 = 3;
    public static final int VIEW_PAGE_TAB5 = 4;

    private ViewPager vpFragmentContainer;
    private RadioGroup rgTabButtonGroup;
    private RadioButton rbtnTAB1, rbtnTAB2, rbtnTAB3, rbtnTAB4,rbtnTAB5;
    private Handler mHandler;
    /**
     * Pending task that ends the double-back window; it is null when no window is open.
     */
    private Runnable mDelayExit;
    /**
     * True while a first back press is waiting for a second one; see startChangeExitTipState.
     */
    private boolean mExitTip = true;
    /**
     * Set once the new-coupon dialog has been shown, so later onStart calls stop querying for new
     * coupons.
     */
    private boolean mIsShowNewCouponDlg;

    /**
     * Last requested page index. It is kept even before the buttons are bound, so initViews can
     * apply it later.
     */
    private int mCurrentPage ;
    /**
     * Clipboard text is searched only when it is shorter than this resource value.
     */
    private int mClipboardLength;
    /**
     * Clipboard search started in onStart and cancelled in onStop.
     */
    private Subscription mSubscription;

    @Override
    protected void initVariables() {
        mHandler = new Handler();
        mCurrentPage = getIntent().getIntExtra(INPUT_WHICH_PAGE, VIEW_PAGE_TAB1);
        // The buttons may not be bound yet; in that case selectViewPage only records the page.
        selectViewPage(mCurrentPage) ;
        mClipboardLength = mRes.getInteger(R.integer.search_content_length);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch delivered to this existing instance switches pages, and an intent without the
        // extra falls back to the first page.
        mCurrentPage = intent.getIntExtra(INPUT_WHICH_PAGE, VIEW_PAGE_TAB1);
        selectViewPage(mCurrentPage);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        vpFragmentContainer = findViewById(R.id.vp_FragmentContainer);
        // One listener serves all five buttons and works out the page from the button's position
        // in the group.
        CompoundButton.OnCheckedChangeListener listener = createCheckedChangeListener();

        rgTabButtonGroup = findViewById(R.id.rg_TabButtonGroup);
        rbtnTAB1 = findViewById(R.id.rbtn_TAB1);
        rbtnTAB2 = findViewById(R.id.rbtn_TAB2);
        rbtnTAB3 = findViewById(R.id.rbtn_TAB3);
        rbtnTAB4 = findViewById(R.id.rbtn_TAB4);
        rbtnTAB5 = findViewById(R.id.rbtn_TAB5);

        rbtnTAB1.setOnCheckedChangeListener(listener);
        rbtnTAB2.setOnCheckedChangeListener(listener);
        rbtnTAB3.setOnCheckedChangeListener(listener);
        rbtnTAB4.setOnCheckedChangeListener(listener);
        rbtnTAB5.setOnCheckedChangeListener(listener);

        PagerAdapter adapter = new MainFragmentsAdapter(getSupportFragmentManager());
        vpFragmentContainer.setAdapter(adapter);
        // 设置Fragment缓存数量
        vpFragmentContainer.setOffscreenPageLimit(adapter.getCount());
        // Applies the page stored before the buttons existed; checking the button fires the
        // listener, which moves the pager.
        selectViewPage(mCurrentPage);
    }


    @Override
    protected IMainActContract.IMainActPresenter createPresenter() {
        return new MainActPresenterImpl(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        getPresenter().checkNewVersion();
        // 注册跨组件调用的事件响应
        registerEvent();
        // 首次登录弹出
        if (UserManager.getInstance().isNewer()) {
            showNewerDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 查询是否有新的优惠券
        if (UserManager.getInstance().isLogin() && !mIsShowNewCouponDlg) {
            // Skipped once the new-coupon dialog has appeared in this instance, so returning to
            // the screen does not query again.
            getPresenter().queryUserNewCoupon();
        }
        // 剪贴板监听器
        if(SpfUtils.getInstance().isEnableSearchDialog()) {
            String key = Utils.getClipboardContent(mContext);
            // Empty text, and text at or above mClipboardLength characters, is ignored; for
            // example, with a limit of 30 a 30-character string is skipped.
            if (!TextUtils.isEmpty(key) && key.length() < mClipboardLength) {
                // The subscription is kept so onStop can cancel a search that is still running.
                mSubscription = getPresenter().searchClipboard(key);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the clipboard search when the activity stops, so its result is not delivered to
        // a stopped screen.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any non-default system font scale is replaced by a default Configuration, so text is
        // laid out at scale 1.0 whatever the user's font-size setting; updateConfiguration changes
        // the shared Resources object itself.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return resources;
    }


    private CompoundButton.OnCheckedChangeListener createCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Bold marks the checked tab; the else branch removes it from the button being
                    // unchecked.
                    buttonView.getPaint().setFakeBoldText(true);
                    // The page index is the button's position among the RadioGroup's children, so
                    // the layout order must match the adapter's page order; false switches pages
                    // without a scroll animation.
                    vpFragmentContainer.setCurrentItem(rgTabButtonGroup.indexOfChild(buttonView), false);
                } else {
                    buttonView.getPaint().setFakeBoldText(false);
                }
            }
        };
    }

    /**
     * 注册跨组件调用的事件响应
     */
    private void registerEvent() {
        // Other components switch tabs by posting a TabSwitchEvent; handling runs on the main
        // thread because it touches views.
        Subscription tabSwitchSubscription = RxBus.getDefault().observer(TabSwitchEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TabSwitchEvent>() {
                    @Override
                    public void onNext(TabSwitchEvent event) {
                        int idx = event.getPageIdx();
                        // Indexes below zero or above five are dropped. An index that matches no
                        // case in selectViewPage only updates mCurrentPage.
                        if (idx >= 0 && idx < 6) {
                            selectViewPage(idx);
                        }
                    }
                });
        getPresenter().addSubscription(tabSwitchSubscription);


        // 监听登陆事件
        Subscription loginSubscription = RxBus.getDefault().observer(LoginResultEvent.class)
                .filter(new Func1<LoginResultEvent, Boolean>() {
                    @Override
                    public Boolean call(LoginResultEvent loginResultEvent) {
                        // Only logins by new users pass; every other login result is ignored.
                        return loginResultEvent.isLogin() && loginResultEvent.isNewer();
                    }
                })
                .delay(1, TimeUnit.SECONDS) // 延迟1秒
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LoginResultEvent>() {
                    @Override
                    public void onNext(LoginResultEvent loginResultEvent) {
                        // delay() emits on RxJava's computation scheduler, which is why observeOn
                        // moves back to the main thread before the dialog is shown.
                        showNewerDialog();
                    }
                });
        getPresenter().addSubscription(loginSubscription);
    }

    /**
     * 打开新人有礼对话框。
     */
    private void showNewerDialog() {
        // The preference decides whether the dialog may appear, and both the first-visibility path
        // and the login-event path go through this check.
        if(SpfUtils.getInstance().isShowNewerDialog()) {
            NewerDialog dialog = NewerDialog.getInstance();
            dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
        }
    }

    private void selectViewPage(int currentPage) {
        mCurrentPage = currentPage;
        // Before initViews binds the buttons, this returns right after recording the page.
        if (rbtnTAB1 == null || rbtnTAB2 == null || rbtnTAB3 == null || rbtnTAB4 == null) {
            return;
        }
        // Checking a button fires the shared listener, which moves the pager; an index with no
        // case changes nothing on screen.
        switch (currentPage) {
            case VIEW_PAGE_TAB1:
                rbtnTAB1.setChecked(true);
                break;
            case VIEW_PAGE_TAB2:
                rbtnTAB2.setChecked(true);
                break;
            case VIEW_PAGE_TAB3:
                rbtnTAB3.setChecked(true);
                break;
            case VIEW_PAGE_TAB4:
                rbtnTAB4.setChecked(true);
                break;
            case VIEW_PAGE_TAB5:
                rbtnTAB5.setChecked(true);
                break;
        }
    }

    @Override
    public void showUpdateDialog(final int versionCode, String versionName, String updateDesc, boolean isForce,
                                 final String downloadUrl, String defaultDownloadUrl) {
        UpgradeDialog dialog = UpgradeDialog.getInstance(versionName, updateDesc, isForce, new UpgradeDialog.OnClickListener() {
            @Override
            public boolean onUpdate(boolean isForce) {
                // Both branches open downloadUrl and differ only in the returned flag: false for a
                // forced update, true otherwise. UpgradeDialog decides what that flag does.
                if (isForce) {
                    Utils.openBrowserUpdate(mContext, downloadUrl);
                    return false;
                } else {
                    Utils.openBrowserUpdate(mContext, downloadUrl);
                    return true;
                }
            }

            @Override
            public void onCancel(boolean isIgnore) {
                if (isIgnore) {
                    // Choosing to ignore the update records this versionCode in preferences.
                    SpfUtils.getInstance().setIgnoreUpgradeVersionCode(versionCode);
                }
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void showSummaryDialog(TkGoodsBean dataBean) {
        TaoSummaryDialog dialog = TaoSummaryDialog.getInstance(dataBean);
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onUserNewCoupon(CouponBean bean) {
        NewCouponDialog dialog = NewCouponDialog.getInstance(bean);
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
        // Set after showing, so onStart does not query again while this activity lives.
        mIsShowNewCouponDlg = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: no task is pending, so a two-second task is posted, mExitTip is true
            // and the toast consumes the key. A second press within two seconds finds the task,
            // sets mExitTip to false, cancels the task and finishes. If the two seconds pass
            // first, the task clears itself and the next press starts a new window.
            startChangeExitTipState();
            if (mExitTip) {
                showToast("再按一次退出程序");
                return true;
            } else {
                stopChangeExitTipState();
                this.finish();
            }
        }
        // Keys other than back, and the finishing back press, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }


    private void startChangeExitTipState() {
        if (mDelayExit == null) {
            mDelayExit = new Runnable() {
                @Override
                public void run() {
                    mExitTip = false;
                    // Clearing the task makes the next press open a fresh window instead of
                    // exiting.
                    mDelayExit = null;
                }
            };
            mExitTip = true;
            mHandler.postDelayed(mDelayExit, 2000);
        } else {
            mExitTip = false;
        }
    }

    private void stopChangeExitTipState() {
        // Nothing to cancel when no window is pending.
        if (mHandler == null || mDelayExit == null) {
            return;
        }
        mHandler.removeCallbacks(mDelayExit);
    }
}
