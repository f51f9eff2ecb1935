/*
 * Shares content to QQ, QQ zone and WeChat, and also by SMS and the clipboard. The constructor
 * builds one Tencent instance and one registered WeChat API, and every share method reuses them.
 * There are overloads for bitmaps, for links (title, summary, target URL and image URL) and for
 * plain text. QQ shares fill a Bundle and report through an IUiListener that shows toasts. WeChat
 * shares first check that the app is installed, then send a SendMessageToWX request with a session
 * or timeline scene, and the two scenes share private helpers. Plain text reaches QQ through an
 * explicit ACTION_SEND intent.
 */
package com.zalredor.plant.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telvovan.androidlib.utils.GlideWrapper;
import com.telvovan.androidlib.utils.ToolUtils;
import com.zalredor.plant.R;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.IShareDialogContract;
import com.zalredor.plant.utils.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * 分享Presenter层实现
 */
public class ShareDialogPresenterImpl extends BasePresenter<IShareDialogContract.IView> implements IShareDialogContract.IPresenter {
    private final String APP_ID_TENCENT_SHARE = "YOUR_QQ_APP_ID";
    private Tencent mTencentShare;
    private IWXAPI mWechatShare;


    public ShareDialogPresenterImpl(IShareDialogContract.IView view) {
        attachView(view);
        // The Tencent instance is given the application context rather than the view's context.
        mTencentShare = Tencent.createInstance(APP_ID_TENCENT_SHARE, view.getContext().getApplicationContext());

        mWechatShare = WXAPIFactory.createWXAPI(view.getContext(), "YOUR_WECHAT_APP_ID", true);
        // The app is registered with WeChat here, once, before any sendReq call.
        mWechatShare.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void shareToQQ(Bitmap bitmap) {
        // QQ image sharing takes a local file path, so the bitmap is first written to storage and
        // its absolute path is passed as imageLocalUrl.
        File file = StorageUtils.saveImage(getView().getContext(), bitmap);
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", file.getAbsolutePath());
        mTencentShare.shareToQQ(getView().getContext(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                getView().showToast("QQ分享成功");
            }

            @Override
            public void onCancel() {
                getView().showToast("已取消QQ分享");
            }

            @Override
            public void onError(UiError e) {
                getView().showToast("QQ分享失败：" + e.errorMessage);
            }
        });
    }

    @Override
    public void shareToQQZone(Bitmap bitmap) {
        File file = StorageUtils.saveImage(getView().getContext(), bitmap);
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // This call matches shareToQQ(Bitmap) except for cflag 1; it even shows the same QQ toast
        // texts.
        params.putInt("cflag", 1);
        params.putString("imageLocalUrl", file.getAbsolutePath());
        mTencentShare.shareToQQ(getView().getContext(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                getView().showToast("QQ分享成功");
            }

            @Override
            public void onCancel() {
                getView().showToast("已取消QQ分享");
            }

            @Override
            public void onError(UiError e) {
                getView().showToast("QQ分享失败：" + e.errorMessage);
            }
        });
    }

    @Override
    public void shareToWechatFriend(Bitmap bitmap) {
        if (!mWechatShare.isWXAppInstalled()) {
            getView().showToast("您还未安装微信客户端");
        } else {
            WXImageObject wxImage = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImage;
            // The thumbnail comes from the same bitmap, converted by ToolUtils.bmpToByteArray with
            // 30000 as its second argument.
            msg.thumbData = ToolUtils.bmpToByteArray(bitmap, 30000);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "img" followed by the current time in milliseconds, so two
            // requests get different ids unless they fall in the same millisecond.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            // Session scene sends to a chat; shareToWechatquan builds the same request but uses
            // the timeline scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWechatShare.sendReq(req);
        }
    }

    @Override
    public void shareToWechatquan(Bitmap bitmap) {
        if (!mWechatShare.isWXAppInstalled()) {
            getView().showToast("您还未安装微信客户端");
        } else {
            WXImageObject wxImage = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImage;
            msg.thumbData = ToolUtils.bmpToByteArray(bitmap, 30000);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWechatShare.sendReq(req);
        }
    }

    @Override
    public void shareToQQ(String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        // This link share passes everything as strings, including the app name from resources and
        // a remote imageUrl; no file is saved first.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", getView().getContext().getString(R.string.app_name));
        params.putString("imageUrl", imageUrl);

        mTencentShare.shareToQQ(getView().getContext(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                getView().showToast("QQ分享成功");
            }

            @Override
            public void onCancel() {
                getView().showToast("已取消QQ分享");
            }

            @Override
            public void onError(UiError e) {
                getView().showToast("QQ分享失败：" + e.errorMessage);
            }
        });
    }

    @Override
    public void shareToQQZone(String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", getView().getContext().getString(R.string.app_name));
        params.putString("imageUrl", imageUrl);
        // Apart from cflag 1 and toast texts that say QQZone, this matches the QQ link share.
        params.putInt("cflag", 1);

        mTencentShare.shareToQQ(getView().getContext(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                getView().showToast("QQZone分享成功");
            }

            @Override
            public void onCancel() {
                getView().showToast("已取消QQZone分享");
            }

            @Override
            public void onError(UiError e) {
                getView().showToast("QQZone分享失败：" + e.errorMessage);
            }
        });
    }

    @Override
    public void shareToWechatFriend(String title, String summary, String targetUrl, String imageUrl) {
        // Link shares to either WeChat scene go through the private five-argument shareToWechat,
        // which differs only in the scene.
        shareToWechat(title, summary, targetUrl, imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareToWechatquan(String title, String summary, String targetUrl, String imageUrl) {
        shareToWechat(title, summary, targetUrl, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void shareToSMS(String title, String summary, String targetUrl, String imageUrl) {
        // The smsto URI carries no number, so the user picks the recipient in the SMS app;
        // imageUrl is not used.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", buildPlainText(title, summary, targetUrl));
        getView().getContext().startActivity(intent);
    }

    @Override
    public void copyShareContent(String title, String summary, String targetUrl, String imageUrl) {
        ClipboardManager cmb = (ClipboardManager) getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label, and only title, summary and URL are copied; imageUrl is
        // dropped.
        ClipData clipData = ClipData.newPlainText("", buildPlainText(title, summary, targetUrl));
        cmb.setPrimaryClip(clipData);
        getView().showToast("复制剪切板成功");
    }

    private String buildPlainText(String title, String summary, String targetUrl) {
        StringBuilder sb = new StringBuilder(title);
        sb.append("\n").append(summary).append("\n").append(targetUrl);
        return sb.toString();
    }

    /**
     * With no imageUrl the link is sent at once with no thumbnail. Otherwise a loading dialog is
     * shown and the request is sent only after the thumbnail loads. msg and wxscene are final so
     * the load callback can use them.
     */
    private void shareToWechat(String title, String summary, String targetUrl, String imageUrl, final int wxscene) {
        if (!mWechatShare.isWXAppInstalled()) {
            getView().showToast("您还未安装微信客户端");
        } else {
            final WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = targetUrl;
            final WXMediaMessage msg = new WXMediaMessage(webpageObj);
            msg.title = title;
            msg.description = summary;
            if (TextUtils.isEmpty(imageUrl)) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = wxscene;
                mWechatShare.sendReq(req);
            } else {
                // Both load callbacks hide this dialog, so it never outlives the image load.
                getView().showLoadingDialog(null);
                GlideWrapper.glideAsThumb(getView().getContext(), imageUrl, new GlideWrapper.GlideLoadResultListener() {
                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        getView().hideLoadingDialog();
                        // The fetched thumbnail is converted with a limit argument of 25000,
                        // smaller than the 30000 used for bitmap shares.
                        msg.thumbData = ToolUtils.bmpToByteArray(resource, 25000);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = wxscene;
                        mWechatShare.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        // When the thumbnail fails to load, the dialog is hidden and nothing is
                        // shared, with no toast.
                        getView().hideLoadingDialog();
                    }
                });
            }
        }
    }


    @Override
    public void shareToQQ(String text) {
        // Plain text goes to QQ through an explicit intent with an empty subject, not through the
        // Tencent SDK.
        shareMsg("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "", text);
    }

    @Override
    public void shareToQQZone(String text) {
        // Text shares to QQ zone only show a toast and send nothing.
        getView().showToast("暂不支持分享文字到QQ空间");
    }

    @Override
    public void shareToWechatFriend(String text) {
        shareToWechat(text, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareToWechatquan(String text) {
        shareToWechat(text, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void shareToWechat(String text, final int wxscene) {
        if (!mWechatShare.isWXAppInstalled()) {
            getView().showToast("您还未安装微信客户端");
        } else {
            // The text goes both in the WXTextObject and in the message description.
            WXTextObject wxText = new WXTextObject(text);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxText;
            msg.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = wxscene;
            mWechatShare.sendReq(req);
        }
    }

    @Override
    public void shareToSMS(String text) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", text);
        getView().getContext().startActivity(intent);
    }

    @Override
    public void copyShareContent(String text) {
        ClipboardManager cmb = (ClipboardManager) getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("", text);
        cmb.setPrimaryClip(clipData);
        getView().showToast("复制剪切板成功");
    }

    /**
     * 分享单个文本内容
     */
    private void shareMsg(String packageName, String activityName, String msgTitle, String msgText) {
        // 判断应用是否安装
        if (!isAppInstalled(getView().getContext(), packageName)) {
            // If the package is missing, the user sees a toast and no intent is started.
            getView().showToast("要分享的应用不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain"); // 纯文本
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Intent targets this exact activity, but isAppInstalled checks only that the package is
        // installed.
        intent.setComponent(new ComponentName(packageName, activityName));
        getView().getContext().startActivity(intent);
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName 应用包名
     */
    private boolean isAppInstalled(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Checks each installed package in turn, comparing names without regard to case. It
        // returns false when the list is empty or nothing matches.
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

}
