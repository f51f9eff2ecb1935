/*
 * Declares share actions alongside an empty view interface, so the view declares no result
 * callbacks of its own. SMS and copy take either a single text or a title, summary, target url and
 * image url set. The other four targets also accept a Bitmap.
 */
package com.zalredor.plant.contract;

import android.graphics.Bitmap;

import com.zalredor.plant.base.IBaseView;

public interface IShareDialogContract {

    /**
     * Adds nothing beyond IBaseView.
     */
    interface IView extends IBaseView {

    }

    /**
     * Each share target has overloads: a single text or bitmap, or title, summary, target url and
     * image url together.
     */
    interface IPresenter {

        void shareToSMS(String text);

        void shareToSMS(String title, String summary, String targetUrl, String imageUrl);

        void copyShareContent(String text);

        void copyShareContent(String title, String summary, String targetUrl, String imageUrl);

        void shareToWechatquan(String text);

        void shareToWechatquan(String title, String summary, String targetUrl, String imageUrl);

        void shareToWechatFriend(String text);

        void shareToWechatFriend(String title, String summary, String targetUrl, String imageUrl);

        void shareToWechatquan(Bitmap imgBitmap);

        void shareToWechatFriend(Bitmap imgBitmap);

        void shareToQQZone(String text);

        void shareToQQZone(Bitmap imgBitmap);

        void shareToQQ(String text);

        void shareToQQZone(String title, String summary, String targetUrl, String imageUrl);

        void shareToQQ(Bitmap imgBitmap);

        void shareToQQ(String title, String summary, String targetUrl, String imageUrl);

    }

}
