package com.zalredor.plant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * The push SDK's own service, registered through PushManager.initialize. The SDK runs its
 * connection inside it; the app adds nothing and binding returns no interface.
 */
public class PushService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
