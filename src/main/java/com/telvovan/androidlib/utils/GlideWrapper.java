package com.telvovan.androidlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading through Glide. The bitmap loads run on the application context, so they are not
 * paused or cleared with a screen and always end in one of the listener's callbacks, on the main
 * thread.
 */
public class GlideWrapper {

    /**
     * Side in pixels of the thumbnail loaded by glideAsThumb.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Loads url into the image view. A non-zero resId is shown while loading and on failure.
     */
    public static void glideImageView(Context context, String url, ImageView imageView, int resId) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (resId != 0) {
            request.placeholder(resId).error(resId);
        }
        request.into(imageView);
    }

    /**
     * Loads the whole picture as a bitmap.
     */
    public static void glideAsBitmap(Context context, String url, GlideLoadResultListener listener) {
        loadBitmap(context, url, listener, SimpleTarget.SIZE_ORIGINAL);
    }

    /**
     * Loads a small bitmap, fitting THUMB_SIZE x THUMB_SIZE, for share thumbnails.
     */
    public static void glideAsThumb(Context context, String url, GlideLoadResultListener listener) {
        loadBitmap(context, url, listener, THUMB_SIZE);
    }

    private static void loadBitmap(Context context, String url, final GlideLoadResultListener listener, int size) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        listener.onLoadSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        listener.onLoadFailed(e);
                    }
                });
    }

    public interface GlideLoadResultListener {
        void onLoadSuccess(Bitmap resource);

        void onLoadFailed(Exception e);
    }
}
