/*
 * Turns text into a black-on-white QR code bitmap of the requested pixel size. ZXing's
 * QRCodeWriter builds the module matrix at that size, and each matrix cell is then copied into an
 * ARGB_8888 bitmap. Empty content, a non-positive size or a WriterException give null instead of a
 * bitmap.
 */
package com.zalredor.plant.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images.
 */
public class ZXingUtils {

    /**
     * A black on white QR code of the given size, or null for empty content or when the content
     * cannot be encoded.
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix) {
        // Checked first because a zero or negative size would fail in the pixel array or in
        // createBitmap.
        if (TextUtils.isEmpty(content) || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row: pixel (x, y) sits at y * widthPix + x, which matches
            // the stride widthPix passed to setPixels. With width 200, (3, 2) is index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.e("createQRImage failed", e);
            return null;
        }
    }
}
