package com.zalredor.plant.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens Taobao goods pages.
 */
public class AliApiManager {

    /**
     * Opens the goods or coupon url in the Taobao app, or in the browser where the app is not
     * installed. The url from tbkConvertUrl already carries the promotion; pid is the promotion id
     * that belongs with it. The trade SDK's own page API is not part of this build, so pid is not
     * sent separately.
     */
    public static void openGoodsUrlDetail(Activity context, String url, String pid) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }
}
