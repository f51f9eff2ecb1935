/*
 * Converts dp to whole pixels with the context's screen density.
 */
package com.telvovan.androidlib.utils;

import android.content.Context;

public class UIUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // 3dp at density 1.5: 4.5 + 0.5 = 5.0, truncated to 5.
        return (int) (dpValue * density + 0.5f);
    }
}
