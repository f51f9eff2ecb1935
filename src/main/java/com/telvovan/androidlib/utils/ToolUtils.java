package com.telvovan.androidlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ToolUtils {

    /**
     * Compresses the bitmap to JPEG bytes of at most maxBytes. The quality goes down first; if the
     * lowest quality is still too large the picture is scaled down until it fits. The bitmap
     * passed in is left untouched.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxBytes) {
        Bitmap current = bitmap;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (true) {
            for (int quality = 100; quality >= 10; quality -= 10) {
                output.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, output);
                if (output.size() <= maxBytes) {
                    if (current != bitmap) {
                        current.recycle();
                    }
                    return output.toByteArray();
                }
            }
            int width = Math.max(1, (int) (current.getWidth() * 0.8f));
            int height = Math.max(1, (int) (current.getHeight() * 0.8f));
            Bitmap scaled = Bitmap.createScaledBitmap(current, width, height, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = scaled;
            if (width == 1 && height == 1) {
                output.reset();
                current.compress(Bitmap.CompressFormat.JPEG, 10, output);
                current.recycle();
                return output.toByteArray();
            }
        }
    }

    /**
     * 当前应用的版本名，取不到时返回空串
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
