/*
 * Hosts a web page whose address arrives in the intent extra INPUT_LOAD_URL. initVariables reads
 * the address, and initViews sets up the handler and progress bar. loadUrl decides how to open it:
 * network and asset URLs load in the web view, with extra query parameters for hosts whose
 * second-level label is "riceboom", while a "native" scheme goes to handleNative. Downloads are
 * passed to an external app, and a successful login result reloads the current page through the
 * same path. setShareButtonVisible stores share data and reveals the share button.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseWebAct;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.LogUtils;
import com.zalredor.plant.utils.UrlParse;
import com.zalredor.plant.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class WebActivity extends AppBaseWebAct {
    public static final String INPUT_IS_SHARE  = "input_is_share";
    public static final String INPUT_LOAD_URL  = "input_load_url";
    private final int HANDLER_CODE_VISIBLE_SHARE_BTN = 10001;
    private String mLoadUrl;
    /**
     * Bound to the looper of the thread that runs initViews. It is null until then, so
     * setShareButtonVisible must not be called earlier.
     */
    private Handler mHandler;
    private ProgressBar pbLoadProgress;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used here, so getPresenter() would yield null.
        return null;
    }

    @Override
    protected void initVariables() {
        mLoadUrl = getIntent().getStringExtra(INPUT_LOAD_URL);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        super.initViews(saveInstanceState);
        initHandler();
        pbLoadProgress = (ProgressBar) findViewById(R.id.pb_LoadProgress);
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_CODE_VISIBLE_SHARE_BTN:
                        ivRight.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void initWebSettings(WebSettings ws) {
        super.initWebSettings(ws);
        wvCommonWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                // The web view does not save files itself; each download URL is handed to
                // downloadByBrowser instead.
                downloadByBrowser(url);
            }
        });
    }


    @Override
    protected void loadUrl() {
        if (!TextUtils.isEmpty(mLoadUrl)) {
            LogUtils.d("mLoadUrl::" + mLoadUrl);
            // Only network and asset URLs load directly; anything else is checked for a custom
            // scheme.
            if (URLUtil.isNetworkUrl(mLoadUrl) || URLUtil.isAssetUrl(mLoadUrl)) {
                // Parameters are appended in this order: accessToken (only when one is stored),
                // version, then userAgent=1. Other hosts load the URL unchanged.
                if (isRiceboomHost(mLoadUrl)) {
                    String token = SpfUtils.getInstance().getAccessToken();
                    if (!TextUtils.isEmpty(token)) {
                        mLoadUrl = UrlParse.addParams(mLoadUrl, "accessToken", token);
                    }
                    mLoadUrl = UrlParse.addParams(mLoadUrl, "version", Utils.getVersionName(mContext));
                    mLoadUrl = UrlParse.addParams(mLoadUrl, "userAgent", "1");
                }
                wvCommonWebView.loadUrl(mLoadUrl);
            } else {
                Uri uri = Uri.parse(mLoadUrl);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    // Any other scheme, or no scheme, loads nothing.
                    if (scheme.equals("native")) {
                        handleNative(mLoadUrl, true);
                    }
                }
            }
        }
    }

    @Override
    protected OnWebViewLoadListener createWebViewLoadListener() {
        return new OnWebViewLoadListener() {
            @Override
            public void onPageStarted() {
                pbLoadProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbLoadProgress.setProgress(newProgress);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityManager.REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    // Reloads the page the web view currently shows, not the original extra. A
                    // matching host therefore passes through the parameter step again and picks up
                    // whatever token is stored at that point.
                    mLoadUrl = wvCommonWebView.getUrl();
                    loadUrl();
                }
                break;

            default:
                break;
        }
    }

    public void setShareButtonVisible(String title, String summary, String targetUrl, String imageUrl) {
        mShareTitle = title;
        mShareSummary = summary;
        mShareTargetUrl = targetUrl;
        mShareImageUrl = imageUrl;
        // The fields are set directly, but the visibility change goes through the handler so it
        // runs on the handler's thread.
        mHandler.sendEmptyMessage(HANDLER_CODE_VISIBLE_SHARE_BTN);
    }

    /**
     * Matches on the second-to-last host label, ignoring case. "m.riceboom.com" splits into m,
     * riceboom, com and matches, while "a.riceboom.co.uk" yields co and fails. Malformed URIs and
     * URIs without a host return false.
     */
    private boolean isRiceboomHost(String url) {
        String host;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String[] labels = host.toLowerCase(Locale.ROOT).split("\\.");
        return labels.length >= 2 && "riceboom".equals(labels[labels.length - 2]);
    }

    private void downloadByBrowser(String url) {
        // A browsable VIEW intent lets an outside app fetch the file from its URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

}
