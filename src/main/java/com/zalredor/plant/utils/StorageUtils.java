package com.zalredor.plant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files the app writes for other apps to read, such as share images.
 */
public class StorageUtils {

    /**
     * Saves the bitmap as a JPEG in the app's external pictures folder (internal files when no
     * external storage is mounted) and returns the file, e.g. for QQ's imageLocalUrl.
     */
    public static File saveImage(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtils.e("saveImage failed", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
        return file;
    }
}
