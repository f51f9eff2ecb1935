package com.zalredor.plant.contract;

import android.graphics.Bitmap;

import com.zalredor.plant.base.IBaseView;

/**
 * Share contract; the view side adds nothing beyond IBaseView.
 */
public interface IShareDialogContract {

    interface IView extends IBaseView {

    }

    /**
     * Each share target has overloads: a single path or bitmap, or title, content, type and path
     * together.
     */
    interface IPresenter {

        void shareToSMS(String sms);

        void shareToSMS(String title, String content, String type, String path);

        void copyShareContent(String content);

        void copyShareContent(String title, String content, String type, String path);

        void shareToWechatquan(String path);

        void shareToWechatquan(String title, String content, String type, String path);

        void shareToWechatFriend(String path);

        void shareToWechatFriend(String title, String content, String type, String path);

        void shareToWechatquan(Bitmap imgBitmap);

        void shareToWechatFriend(Bitmap imgBitmap);

        void shareToQQZone(String path);

        void shareToQQZone(Bitmap imgBitmap);

        void shareToQQ(String path);

        void shareToQQZone(String title, String content, String type, String path);

        void shareToQQ(Bitmap imgBitmap);

        void shareToQQ(String title, String content, String type, String path);

    }

}
