package com.zalredor.plant.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifies this device to the server (sent, encrypted, with login and registration).
 */
public class DeviceManager {

    private static final String SPF_NAME = "device_spf";
    private static final String KEY_DID = "did";

    private static DeviceManager sInstance;

    private final Context mContext;

    private DeviceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        return sInstance;
    }

    /**
     * The device id: the system's ANDROID_ID, or, where the system gives none, a random id made
     * once and kept, so the value stays the same across launches.
     */
    public String getDid() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences spf = mContext.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        String did = spf.getString(KEY_DID, null);
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString().replace("-", "");
            spf.edit().putString(KEY_DID, did).apply();
        }
        return did;
    }
}
