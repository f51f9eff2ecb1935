package com.zalredor.plant.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.LogUtils;
import com.zalredor.plant.utils.NotificationUtils;
import com.zalredor.plant.utils.Utils;

import java.nio.charset.Charset;

/**
 * Receives the push client id and the pass-through messages. The client id is stored for login
 * and settings; a message, JSON {"content": text, "url": target link}, is shown as a notification
 * that opens the target.
 */
public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.d("push client id: " + clientid);
        SpfUtils.getInstance().setGetuiClientId(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        String json = new String(payload, Charset.forName("UTF-8"));
        LogUtils.d("push message: " + json);
        NotificationBean bean = Utils.convertJsonToObject(json, new TypeToken<NotificationBean>() {
        });
        NotificationUtils.sendNotification(context, bean);
    }

    /**
     * 透传消息内容
     */
    public static class NotificationBean {
        /** 通知文字 */
        public String content;
        /** 点击后打开的链接，如 daxiongplanetopen://orderlist */
        public String url;
    }
}
