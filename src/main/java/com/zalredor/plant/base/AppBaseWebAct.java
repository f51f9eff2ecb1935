package com.zalredor.plant.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.dialog.ShareDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.utils.UrlParse;

import java.net.URLDecoder;
import java.util.Map;

public abstract class AppBaseWebAct extends AppBaseActivity {

    protected WebView wvCommonWebView;
    protected ImageView ivRight;
    protected String mShareTitle, mShareSummary, mShareImageUrl, mShareTargetUrl;
    /**
     * Request code for the file chooser, checked in onActivityResult.
     */
    private static final int RESULT_CODE_FILE_CHOOSER = 1;
    private static final String
            kSkyResidentVCKey = "native://SkyResidentVC",
            kShareVCKey = "native://ShareVC",                               //分享
            kLoginVCKey = "native://LoginVC",                               //登录
            kGoodsDetailVCKey = "native://GoodsDetailVC",                   //商品详情
            kPlanetGoodsDetailVCKey = "native://PlanetGoodsDetailVC",       //商品详情
            kTodaySalesListVCKey = "native://TodaySalesListVC",
            kNewUserGoodsListVCKey = "native://NewUserGoodsListVC",         //新人专享
            kPlanetPlanVCKey = "native://PlanetPlanVC";                     //关系地图

    private TextView tvTopTitle;
    private TextView tvLeft;
    /**
     * Holds the page's file callback from onShowFileChooser until onActivityResult answers it.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    private OnWebViewLoadListener mLoadListener;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initWebView();
    }


    private void initTitle() {
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.rl_Title);
        tvTopTitle = (TextView) llTitle.findViewById(R.id.tv_TitleName);
        tvLeft = (TextView) llTitle.findViewById(R.id.tv_Left);
        ivRight = (ImageView) llTitle.findViewById(R.id.iv_Right);
        ImageView ivLeft = (ImageView) llTitle.findViewById(R.id.iv_Left);

        // The share icon is invisible but still takes up space; handleNative's share case clicks
        // it in code to open the dialog.
        ivRight.setImageResource(R.drawable.ic_share_entry);
        ivRight.setVisibility(View.INVISIBLE);

        // The back icon goes through onBackPressed and so steps back through web history first;
        // the close text finishes the screen directly.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBaseWebAct.this.onBackPressed();
            }
        });

        tvLeft.setText("关闭");
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBaseWebAct.this.finish();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets whatever share fields handleNative last set; they are null until
                // a share link has arrived.
                ShareDialog.newInstance(mShareTitle, mShareSummary, mShareImageUrl, mShareTargetUrl).show(getViewFragmentManager(), "");
            }
        });
    }

    private void initWebView() {
        wvCommonWebView = (WebView) findViewById(R.id.wv_CommonWebView);
        // The listener is created before any client is installed, because the clients call it on
        // every page start, finish and progress event without a null check, so the subclass must
        // not return null.
        mLoadListener = createWebViewLoadListener();
        WebSettings ws = wvCommonWebView.getSettings();
        initWebSettings(ws);

        // The subclass's loadUrl runs after the settings are applied and before the WebView and
        // Chrome clients are set.
        loadUrl();

        wvCommonWebView.setWebViewClient(createWebViewClient());

        wvCommonWebView.setWebChromeClient(createWebChromeClient());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initWebSettings(WebSettings ws) {
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        // 让webView支持执行Js
        ws.setJavaScriptEnabled(true);
        // 隐藏webView缩放按钮
        ws.setDisplayZoomControls(false);
        // 设置WebView是否允许访问文件数据
        ws.setAllowFileAccess(true);
        // 设置WebView是否使用缩放功能
        ws.setBuiltInZoomControls(true);
        // 设置WebView是否支持缩放
        ws.setSupportZoom(true);
        // 设置WebView加载的页面的模式
        ws.setLoadWithOverviewMode(true);

        // The WebView is not allowed to save passwords for form fields.
        ws.setSavePassword(false);

        ws.setAppCacheEnabled(true);

        ws.setDomStorageEnabled(true);

        ws.setDatabaseEnabled(true);

        // 允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvCommonWebView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    protected abstract void loadUrl();

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadListener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadListener.onPageFinished(view, url);

                if (URLUtil.isNetworkUrl(view.getTitle())) {
                    tvTopTitle.setText("加载中...");
                } else {
                    tvTopTitle.setText(view.getTitle());
                }

                // The close text appears only when there is history to go back through, so the
                // user can leave without stepping back page by page.
                if (view.canGoBack()) {
                    tvLeft.setVisibility(View.VISIBLE);
                } else {
                    tvLeft.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means the WebView does not load the link itself. Only network links that
                // are not sent to goods detail fall through to super, which lets the WebView load
                // them. Every non-network link is reported as handled, even one with an unknown
                // scheme.
                boolean handled = true;
                Uri decodeUri = Uri.parse(url);
                if (URLUtil.isNetworkUrl(url)) {
                    // itemId is tried first, then item_id, then id. Example: a link whose host and
                    // path contain "detail" with the query id=42 and neither item parameter opens
                    // goods detail with "42" and the full link.
                    String itemid = UrlParse.getUriParam(decodeUri, "itemId");
                    if (TextUtils.isEmpty(itemid)) {
                        itemid = UrlParse.getUriParam(decodeUri, "item_id");
                    }
                    String id = UrlParse.getUriParam(decodeUri, "id");
                    String urlPath = UrlParse.getUrlHostAndPath(url);
                    if (urlPath.contains("detail")) {
                        if (!TextUtils.isEmpty(itemid)) {
                            ActivityManager.gotoGoodsDetailActivity(mContext, itemid, url);
                            return handled;
                        }
                        if (!TextUtils.isEmpty(id)) {
                            ActivityManager.gotoGoodsDetailActivity(mContext, id, url);
                            return handled;
                        }
                    }
                    handled = super.shouldOverrideUrlLoading(view, url);
                } else {
                    String scheme = decodeUri.getScheme();
                    if (!TextUtils.isEmpty(scheme)) {
                        switch (scheme) {
                            case "native":
                                // false keeps this web screen open after the native link is
                                // handled.
                                handleNative(url, false);
                                break;
                            case "tel":
                            case "sms":
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // A device without a dialer or messaging app drops the link.
                                try {
                                    // The link goes to whatever app handles it, such as the dialer
                                    // for tel.
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return handled;
            }
        };
    }

    /**
     * @param isFinish true：处理之后finish掉该页面
     */
    protected void handleNative(String url, boolean isFinish) {
        String urlPath = UrlParse.getUrlHostAndPath(url);
        switch (urlPath) {
            case kSkyResidentVCKey:
                if (UserManager.getInstance().checkLoginValid(mContext))
                    ActivityManager.gotoPlanterGetActivity(mContext);
                break;
            case kShareVCKey:
                // 分享事件
                Map<String, String> paramsMap = UrlParse.getUrlParams(url);
                if (!paramsMap.isEmpty()) {
                    mShareTitle = getDecodeStr(paramsMap.get("title"));
                    mShareSummary = getDecodeStr(paramsMap.get("summary"));
                    mShareImageUrl = getDecodeStr(paramsMap.get("imageUrl"));
                    mShareTargetUrl = getDecodeStr(paramsMap.get("targetUrl"));
                    ivRight.performClick();
                }
                break;
            case kLoginVCKey:               //登录
                ActivityManager.gotoLoginActivity(mContext);
                break;
            case kGoodsDetailVCKey:
            case kPlanetGoodsDetailVCKey:       //商品详情
                break;
            case kTodaySalesListVCKey:
                ActivityManager.gotoTodayFavorActivity(mContext);
                break;
            case kNewUserGoodsListVCKey:        //新人专享
                ActivityManager.gotoNewerExclusiveActivity(mContext);
                break;
            case kPlanetPlanVCKey:          //关系地图
                if (UserManager.getInstance().checkLoginValid(mContext))
                    ActivityManager.gotoRelationshipActivity(mContext);
                break;
            default:
                showToast("未知页面");
                break;
        }
        if (isFinish) finish();
    }

    private String getDecodeStr(String s) {
        // Null or empty input is returned as is. Decoding also turns '+' into a space, so
        // "a%20b+c" becomes "a b c". A '%' that starts no escape, as in "100%", keeps the value
        // undecoded.
        try {
            return !TextUtils.isEmpty(s) ? URLDecoder.decode(s) : s;
        } catch (IllegalArgumentException e) {
            return s;
        }

    }

    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means the callback will be answered; openFileChooserImpl keeps it
                // and onActivityResult answers it.
                openFileChooserImpl(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The received title is shown at once; onPageFinished may replace it later.
                tvTopTitle.setText(title);
            }

            /**
             * 处理加载进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The subclass listener sees the progress before the default handling runs.
                mLoadListener.onProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    protected abstract OnWebViewLoadListener createWebViewLoadListener();

    /**
     * 处理文件选择器回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the chooser's request code with a pending callback is handled. The callback is
        // answered in every case and then cleared: a chosen file gives a one-element array, while
        // a cancel such as RESULT_CANCELED or a missing intent gives an empty array.
        if (requestCode == RESULT_CODE_FILE_CHOOSER && null != mUploadMessage) {
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
            if (result != null) {
                mUploadMessage.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessage.onReceiveValue(new Uri[]{});
            }
            mUploadMessage = null;
        }
    }

    /**
     * 实现android平台返回键具备html返回功能
     */
    @Override
    public void onBackPressed() {
        // Back goes to the previous web page while there is history and leaves the screen only at
        // its first page.
        if (wvCommonWebView.canGoBack()) {
            wvCommonWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri[]> uploadMsg) {
        // Callback used to send a selected file back to the WebView, after
        // calling WebChromeClient.onShowFileChooser().
        mUploadMessage = uploadMsg;
        // Only openable image content is offered, wrapped in a system chooser titled "Image
        // Chooser".
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, RESULT_CODE_FILE_CHOOSER);
    }

    /**
     * Supplied by the subclass through createWebViewLoadListener. The WebView client calls
     * onPageStarted and onPageFinished, and the Chrome client calls onProgressChanged.
     */
    public interface OnWebViewLoadListener {
        void onPageStarted();

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);
    }
}
