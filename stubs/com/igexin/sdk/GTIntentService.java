/*
 * Stand-in for the GeTui push SDK (push, an outside service, not rebuilt), written from the app's
 * callers: the base of the app's PushIntentService, which receives the client id and pass-through
 * messages. The stand-in SDK delivers neither, so the callbacks are empty until a subclass
 * overrides them.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing sends this service intents.
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }
}
