/*
 * Builds the About screen: it shows the installed version name, wires one click listener to the
 * protocol, privacy, new-version and social-account rows, and asks the presenter to check for a
 * newer version the first time the screen becomes visible. The presenter answers through
 * onVersionLoad, which caches the upgrade config in a field. The new-version row later reads that
 * field to choose between the upgrade dialog and an up-to-date toast. The two social rows open
 * confirmation dialogs whose right button hands off to another app, either by an explicit
 * component launch or by a view intent.
 */
package com.zalredor.plant.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.androidlib.utils.ToolUtils;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.UpgradeConfig;
import com.zalredor.plant.contract.IAboutUsActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.dialog.UpgradeDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.AboutUsActPresenterImpl;
import com.zalredor.plant.utils.Utils;

public class AboutUsActivity extends AppBaseActivity<IAboutUsActContract.IAboutUsActPresenter> implements IAboutUsActContract.IAboutUsActView {
    private ImageView ivNewVersionLabel;
    private TextView tvNewVersionName;
    /**
     * Set only by onVersionLoad with a non-null bean. It stays null until the presenter answers,
     * so a tap on the new-version row before then falls through to the up-to-date toast.
     */
    private UpgradeConfig.UpgradeVersionObjBean mUpgradeConfig;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected IAboutUsActContract.IAboutUsActPresenter createPresenter() {
        return new AboutUsActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();

        //Version name
        TextView tvVersionName = (TextView) findViewById(R.id.tv_VersionName);
        // The version name comes from the installed package and gets a leading V, so a package
        // version 2.1.0 shows as V2.1.0.
        tvVersionName.setText("V" + ToolUtils.getAppVersionName(mContext));
        LinearLayout llUserProtocol = (LinearLayout) findViewById(R.id.ll_UserProtocol);
        LinearLayout llNewVersion = (LinearLayout) findViewById(R.id.ll_NewVersion);
        tvNewVersionName = (TextView) findViewById(R.id.tv_NewVersionName);
        ivNewVersionLabel = (ImageView) findViewById(R.id.iv_NewVersionLabel);

        // One listener serves all five rows and dispatches on the view id, so a new row needs both
        // a registration here and a case in createClickListener.
        View.OnClickListener listener = createClickListener();
        llUserProtocol.setOnClickListener(listener);
        llNewVersion.setOnClickListener(listener);
        findViewById(R.id.ll_WeixinHao).setOnClickListener(listener);
        findViewById(R.id.ll_WeiboHao).setOnClickListener(listener);
        findViewById(R.id.ll_UserPrivacy).setOnClickListener(listener);
    }

    private void initTopTitle() {
        TextView tvTitleName = (TextView) findViewById(R.id.tv_TitleName);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_Left);
        tvTitleName.setText("关于");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The version check runs once per screen rather than on each resume; its result arrives
        // later in onVersionLoad.
        getPresenter().checkNewVersion();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    /* 用户许可服务协议 */
                    case R.id.ll_UserProtocol:
                        ActivityManager.gotoWebActivity(mContext, "http://www.app.example/user_protocol.htm");
                        break;

                    /* 检查新版本 */
                    case R.id.ll_NewVersion:
                        // A cached config is not enough: its version code must be strictly greater
                        // than the installed one. For example, a server code of 12 against an
                        // installed 12 shows the toast, while 13 opens the dialog, always as a
                        // non-forced upgrade.
                        if (mUpgradeConfig != null && mUpgradeConfig.getVersion() > Utils.getVersionCode(mContext)) {
                            showUpdateDialog(mUpgradeConfig.getVersion(), mUpgradeConfig.getVersionName(), mUpgradeConfig.getVersionFeature(), false
                                    , mUpgradeConfig.getDownloadUrl(), mUpgradeConfig.getDownloadUrl());
                        } else {
                            showToast("当前已是最新版本");
                        }
                        break;

                    /* 复制省小宝的官方微信号 */
                    case R.id.ll_WeixinHao:
                        // The account id is copied to the clipboard before the dialog opens,
                        // because the dialog text tells the user to search for it inside the chat
                        // app.
                        Utils.copy(mContext, "example_account");
                        showWeixinDialog();
                        break;

                    case R.id.ll_WeiboHao:
                        showWeiboDialog();
                        break;

                    case R.id.ll_UserPrivacy:
                        ActivityManager.gotoWebActivity(mContext, "http://www.app.example/privacy.htm");
                        break;
                }
            }
        };
    }

    private void showWeixinDialog() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setTitle("关注官方微信");
        dialog.setContent("省小宝官方微信公众号已复制到您的剪切板，您可以再「微信」~「通讯录」~「添加朋友」中搜索并关注");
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
                // The dialog is dismissed before handing off to the other app so it is not still
                // showing when the user returns.
                dialog.dismiss();
                gotoWechat();
            }
        });
        dialog.setRightBtnName("去关注");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showWeiboDialog() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setTitle("关注官方微博");
        dialog.setContent("来「省小宝」官方微博和我们互动交流吧");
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
                gotoWeibo();
            }
        });
        dialog.setRightBtnName("打开");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void gotoWechat() {
        // Launches the chat app's launcher activity by explicit component, the same kind of intent
        // the home screen sends. If that package or activity is absent, startActivity throws
        // ActivityNotFoundException and a toast asks the user to install the app.
        try {
            Intent openUrl = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            openUrl.addCategory(Intent.CATEGORY_LAUNCHER);
            openUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openUrl.setComponent(cmp);
            startActivity(openUrl);
        } catch (ActivityNotFoundException e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    private void gotoWeibo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // When the microblog app is installed, its own URI scheme opens the profile directly;
        // otherwise the equivalent http address is opened in whatever app handles web links.
        boolean isInstallWeibo = Utils.isInstallApk(mContext, "com.sina.weibo");
        if (isInstallWeibo) {
            intent.setData(Uri.parse("sinaweibo://userinfo?uid=1234567890"));
        } else {
            intent.setData(Uri.parse("http://weibo.cn/qr/userinfo?uid=1234567890"));
        }
        startActivity(intent);
    }

    /**
     * versionCode and downloadUrl are final because the anonymous callbacks below capture them
     * after this method returns.
     */
    private void showUpdateDialog(final int versionCode, String versionName, String updateDesc, final boolean isForce, final String downloadUrl, final String defaultDownloadUrl) {
        UpgradeDialog dialog = UpgradeDialog.getInstance(versionName, updateDesc, isForce, new UpgradeDialog.OnClickListener() {

            @Override
            public boolean onUpdate(boolean isForce) {
                // The return value tells the dialog whether to close: a forced upgrade opens the
                // download page but returns false so the dialog stays up, while a normal one opens
                // it and returns true.
                boolean dismiss = false;
                if (isForce) {
                    Utils.openBrowserUpdate(mContext, downloadUrl);
                } else {
                    Utils.openBrowserUpdate(mContext, downloadUrl);
                    dismiss = true;
                }
                return dismiss;
            }

            @Override
            public void onCancel(boolean ingore) {
                // Only when the user chooses to ignore this version is its code saved in
                // preferences; a plain cancel stores nothing.
                if (ingore) {
                    SpfUtils.getInstance().setIgnoreUpgradeVersionCode(versionCode);
                }
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onVersionLoad(UpgradeConfig.UpgradeVersionObjBean bean) {
        // A null bean means no upgrade was found, so only the row text changes and the badge keeps
        // the visibility the layout gives it.
        if (bean == null) {
            tvNewVersionName.setText("已是最新版");
        } else {
            // A non-null bean is cached for the click handler, and its name and badge are shown.
            // The click handler still compares version codes before offering the upgrade.
            mUpgradeConfig = bean;
            tvNewVersionName.setText("V" + mUpgradeConfig.getVersionName());
            ivNewVersionLabel.setVisibility(View.VISIBLE);
        }
    }
}
