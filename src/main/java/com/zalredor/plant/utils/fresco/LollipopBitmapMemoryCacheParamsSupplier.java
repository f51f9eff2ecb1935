package com.zalredor.plant.utils.fresco;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Bitmap memory cache sized from the app's heap class. From Lollipop on, decoded bitmaps live in
 * the Java heap, so the cache takes only a quarter of it.
 */
public class LollipopBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MB = 1024 * 1024;
    private static final int MAX_CACHE_ENTRIES = 256;

    private final ActivityManager mActivityManager;

    public LollipopBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        return new MemoryCacheParams(
                maxCacheSize,           // total size of the cache
                MAX_CACHE_ENTRIES,      // number of entries in the cache
                maxCacheSize,           // size of the eviction queue
                Integer.MAX_VALUE,      // entries in the eviction queue
                maxCacheSize);          // largest single entry
    }

    private int getMaxCacheSize() {
        int maxMemory = (int) Math.min((long) mActivityManager.getMemoryClass() * MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * MB) {
            return 4 * MB;
        } else if (maxMemory < 64 * MB) {
            return 6 * MB;
        }
        return maxMemory / 4;
    }
}
