package com.zalredor.plant.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from places without a base view, such as adapters.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
