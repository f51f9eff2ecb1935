/*
 * Runs the splash screen: it starts the app's init service, subscribes to FetchSplashEvent and
 * then either shows the user agreement dialog or starts a short countdown. When the countdown
 * ends, the next screen opens. That is the guide page or the main page, depending on a stored
 * flag. The countdown is a single Runnable re-posted on the base activity's Handler once a second
 * and sharing the mCountDown counter. Tapping the countdown view cancels it and jumps ahead. On
 * the agreement dialog, refusing ends the process, and accepting starts the countdown. The event
 * subscription is released in onDestroy.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxBus;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.rx.event.FetchSplashEvent;
import com.zalredor.plant.service.AppInitService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 闪屏页
 */
public class SplashActivity extends AppBaseActivity {
    private ImageView ivDefaultImage;
    private TextView tvCountdown;
    /**
     * Ticks needed before moving on, so the splash lasts about this many seconds.
     */
    private final int MAX_COUNT_DOWN = 2;       //最大倒计时（秒）
    /**
     * Counts ticks already run; reset to 0 in initVariables, so each activity instance starts a
     * fresh countdown.
     */
    private int mCountDown;                     //倒计时秒数
    private Runnable mCountDownRunnable;
    private Subscription mSubscription;

    @Override
    protected void initVariables() {
        mCountDown = 0;
        // Each run adds one tick. With MAX_COUNT_DOWN at 2, the first tick leaves 1 and re-posts,
        // and the second leaves 0 and opens the next page without re-posting.
        mCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                mCountDown++;
                int remaining = MAX_COUNT_DOWN - mCountDown;
                setupCountdownText(remaining);
                if (remaining <= 0) {
                    gotoNextActivity();
                } else {
                    getHandler().postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        ivDefaultImage = (ImageView) findViewById(R.id.iv_DefaultImage);
        tvCountdown = (TextView) findViewById(R.id.tv_Countdown);
        tvCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending tick is removed first; otherwise it could still fire after this tap
                // and open the next page a second time.
                cannelCountdown();
                gotoNextActivity();
            }
        });
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The init service and the event subscription start before the dialog check, so they run
        // whether or not the agreement is shown.
        startAppInitService();
        registerEvent();
        if (SpfUtils.getInstance().isShowProtocolDlg()) {
            showProtocolAndPrivacyDlg();
        } else {
            countdown();
        }
    }

    @Override
    protected void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        // Fullscreen is set in the base options hook, which lets the flag apply with the other
        // window setup the base class performs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 开始倒计时
     */
    private void countdown() {
        setupCountdownText(MAX_COUNT_DOWN);
        // The first tick is delayed one second, so the page stays up for the whole count and not
        // just part of it.
        getHandler().postDelayed(mCountDownRunnable, 1000);
    }

    /**
     * 跳转到下一个页面
     */
    private void gotoNextActivity() {
        if (SpfUtils.getInstance().isShowGuide()) {
            // finish() follows either branch so Back from the next page does not return to the
            // splash.
            ActivityManager.gotoGuideActivity(mContext);
        } else {
            ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
        }
        finish();
        // The fade transition is set right after finish so it replaces the default exit animation
        // for this switch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 注册订阅事件
     */
    private void registerEvent() {
        // The subscription is kept in a field so onDestroy can release it. Events are moved to the
        // main thread before onNext runs.
        mSubscription = RxBus.getDefault().observer(FetchSplashEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FetchSplashEvent>() {
                    @Override
                    public void onNext(FetchSplashEvent event) {
                    }
                });
    }

    /**
     * 设置倒计时文字
     */
    private void setupCountdownText(int countdown) {
        // Whatever count is passed, the countdown view is only made invisible; it stays clickable
        // only in the sense the platform allows for invisible views.
        tvCountdown.setVisibility(View.INVISIBLE);
    }

    /**
     * 取消倒计时
     */
    public void cannelCountdown() {
        // Removing the Runnable by identity works because the same mCountDownRunnable instance is
        // always the one posted.
        getHandler().removeCallbacks(mCountDownRunnable);
    }

    /**
     * 开启服务，app的初始化
     */
    private void startAppInitService() {
        Intent intent = new Intent(getApplicationContext(), AppInitService.class);
        startService(intent);
    }

    /**
     * 展示协议和隐私协议
     */
    private void showProtocolAndPrivacyDlg() {
        CustomDialog customDialog = new CustomDialog();
        customDialog.setTitle("用户协议与隐私保护");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The app name comes from resources so the greeting follows the app's configured name.
        String indexContent = "感谢您选择" + getString(R.string.app_name) + "App!\n\n";
        ssb.append(indexContent);
        ssb.append("我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读");
        // The two clickable link pieces are spliced into the running text so only those parts open
        // the agreement pages.
        ssb.append(setupProtocolCharSequence()).append("与").append(setupPrivacyCharSequence()).append("内的所有条款。\n\n");
        ssb.append("如您同意以上协议内容，请点击「同意并继续」，开始使用我们的产品和服务！");
        customDialog.setContent(ssb);
        customDialog.setContentGravity(Gravity.LEFT);
        customDialog.setLeftBtnName("不同意");
        customDialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                // Refusing the agreement terminates the whole process instead of just finishing
                // this activity.
                System.exit(0);
            }
        });
        customDialog.setRightBtnName("同意并继续");
        customDialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown starts only after acceptance, and the stored flag is turned off so
                // the dialog is skipped on later launches.
                countdown();
                SpfUtils.getInstance().disableShowProtocolDlg();
                customDialog.dismiss();
            }
        });
        // The dialog's class name is its fragment tag.
        customDialog.show(getViewFragmentManager(), customDialog.getClass().getSimpleName());
    }

    /**
     * 包装协议
     */
    private CharSequence setupProtocolCharSequence() {
        SpannableString protocol = new SpannableString("《服务协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityManager.gotoWebActivity(mContext, "http://www.app-site.example/user_protocol.htm", 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Color is set after super, so the link keeps the base span's drawing (such as
                // underline) but uses the app's blue text color.
                ds.setColor(mRes.getColor(R.color.textBlueColor));
            }
        };
        // The span covers the whole bracketed title, and EXCLUSIVE_EXCLUSIVE keeps text appended
        // next to it from joining the link.
        protocol.setSpan(clickableSpan, 0, protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return protocol;
    }

    /**
     * 包装隐私政策
     */
    private CharSequence setupPrivacyCharSequence() {
        SpannableString privacy = new SpannableString("《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityManager.gotoWebActivity(mContext, "http://www.app-site.example/privacy.htm", 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mRes.getColor(R.color.textBlueColor));
            }
        };
        // Same span setup as the service agreement, with the full bracketed title clickable.
        privacy.setSpan(clickableSpan, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return privacy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1003 is handled; any other result is ignored and the countdown or
            // dialog keeps control.
            case 1003:
                gotoNextActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back and Home key events, so the user cannot leave the
            // splash through these keys while it runs.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check and reset to null protect against releasing the subscription twice.
        // Unsubscribing before super stops events from arriving during teardown.
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
        super.onDestroy();
    }
}
