package com.zalredor.plant.utils.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Sets pictures on Fresco views.
 */
public class FrescoHelper {

    /**
     * Shows the picture at url. A null or empty url clears the view to its placeholder.
     */
    public static void setImageUri(String url, SimpleDraweeView view) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Shows a drawable resource through the pipeline (res:// uri).
     */
    public static void setImageResource(int resId, SimpleDraweeView view) {
        view.setImageURI(UriUtil.getUriForResourceId(resId));
    }
}
