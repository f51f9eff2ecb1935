/*
 * Stand-in for the GeTui push SDK (push, an outside service, not rebuilt), written from the app's
 * callers. No push server is reached, so registering the app's services does nothing and no
 * client id or message ever arrives.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context,
                                                                      Class<T> userIntentServiceClass) {
    }
}
