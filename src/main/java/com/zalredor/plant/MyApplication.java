/*
 * Sets up app-wide services once in the main process and keeps static handles to the application
 * and its context. A static block registers the default pull-to-refresh header and footer
 * factories. onCreate stores the statics, then in the main process only it initializes
 * preferences, the favor and user managers, Tencent stats, Fresco, push, the feedback SDK and the
 * Alibaba trade SDK, and finally starts counting live activities. Other code reads this state
 * through getInstance, getContext and isSingleActivity.
 */
package com.zalredor.plant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.igexin.sdk.PushManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.zalredor.plant.adapter.ActivityLifecycleCallbacksAdapter;
import com.zalredor.plant.manager.FavorManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.service.PushIntentService;
import com.zalredor.plant.service.PushService;
import com.zalredor.plant.utils.LogUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.LollipopBitmapMemoryCacheParamsSupplier;
import com.zalredor.plant.view.SmartRefreshViewHeader;

public class MyApplication extends MultiDexApplication {

    private static MyApplication mInstance;

    private static Context mContext;

    /**
     * Counts activities created minus activities destroyed; it changes only in the main process,
     * because the callbacks are registered after the process check.
     */
    private int mActivityCount;

    static {
        // This block runs when the class loads, before onCreate. The factories build views from
        // the static mContext, not from the context they are given, so they rely on onCreate
        // having set it.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new SmartRefreshViewHeader(mContext);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(mContext);
                // Every default footer gets the same fixed title text size and drawable size.
                footer.setTextSizeTitle(14);
                footer.setDrawableSize(15);
                return footer;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The statics are set before the process check, so getInstance and getContext work in
        // every process, even those where the SDKs are never started.
        mContext = getApplicationContext();
        mInstance = this;

        // Secondary processes return here and skip all SDK setup and activity counting.
        if (!Utils.isMainProcess(getApplicationContext())) {
            return;
        }

        SpfUtils.init(this);
        FavorManager.init(this);
        UserManager.init(this);

        // Debug output is turned off before init, and the stats lifecycle callbacks are registered
        // after it.
        StatConfig.setDebugEnable(false);
        StatConfig.init(this);
        StatService.registerActivityLifecycleCallbacks(this);

        initFresco();

        PushManager.getInstance().initialize(getApplicationContext(),PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(),PushIntentService.class);

        // The feedback app id and key come from string resources.
        FeedbackAPI.init(this, getString(R.string.feedback_app_id),
                getString(R.string.feedback_app_key));
        FeedbackAPI.setBackIcon(R.drawable.ic_common_back_black);

        alibcInit();

        // On API 24 and later, this installs a VM policy built with no checks enabled, replacing
        // whatever VM policy was active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        registerActivityLifecycle();
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns true when at most one activity is alive, including zero, for example after the last
     * one is destroyed.
     */
    public boolean isSingleActivity() {
        if (mActivityCount <= 1) {
            return true;
        }

        return false;
    }

    private void alibcInit() {
        // Initialization runs asynchronously, and both outcomes are only logged, so a failure does
        // not stop startup.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.e("ali init success");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("code:" + code + ", msg:" + msg);
            }
        });
    }

    private void initFresco() {
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                // Memory caches are cleared only when the suggested ratio matches one of three
                // trim types. The match is by ratio value through Utils.isDoubleEqual, so any trim
                // type with the same ratio also clears them.
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (Utils.isDoubleEqual(MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio(), suggestedTrimRatio)
                        || Utils.isDoubleEqual(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio(), suggestedTrimRatio)
                        || Utils.isDoubleEqual(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio(), suggestedTrimRatio)
                        ) {
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });

        // 20MB / 10MB / 5MB
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(this.getCacheDir())
                .setBaseDirectoryName(getString(R.string.app_name))
                .setMaxCacheSize(20971520L)
                .setMaxCacheSizeOnLowDiskSpace(10485760L)
                .setMaxCacheSizeOnVeryLowDiskSpace(5242880L)
                .build();

        // Bitmaps are decoded as RGB_565, at two bytes per pixel with no alpha, and downsampling
        // is on. The small-image disk cache lives in a folder named after the app inside the cache
        // directory.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);

        ImagePipelineConfig config = configBuilder
                .setBitmapMemoryCacheParamsSupplier(new LollipopBitmapMemoryCacheParamsSupplier((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)))
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
        // Fresco must be initialized with this config before any code, including the trim callback
        // above, calls Fresco.getImagePipeline.
        Fresco.initialize(this, config);
    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only creation and destruction change the count, so stopped activities still in
                // the back stack remain counted.
                mActivityCount++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityCount--;
            }
        });
    }

}
