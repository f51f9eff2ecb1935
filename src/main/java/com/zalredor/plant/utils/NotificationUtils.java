/*
 * Builds and posts local notifications from push data and opens the system notification settings.
 * sendNotification uses a PushIntentService.NotificationBean's content as the text and its url to
 * pick a destination through getPendingIntent. getPendingIntent maps the fixed url constants to
 * ActivityManager intents and falls back to the main screen's first tab. The static sRequestCode
 * counter is the only state, shared by every pending intent created here.
 */
package com.zalredor.plant.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zalredor.plant.R;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.service.PushIntentService;

public class NotificationUtils {

    /**
     * Matched by exact equality in getPendingIntent's switch; any other url, including an empty
     * one, opens MainActivity at VIEW_PAGE_TAB1.
     */
    private static final String kOrderListKey = "daxiongplanetopen://orderlist";
    private static final String kPlanetAllianceKey = "daxiongplanetopen://planetalliance";
    private static final String kWithdrawKey = "daxiongplanetopen://withdraw";
    private static final String kLevelChangedKey = "daxiongplanetopen://minecenter";
    private static final String kPlanetCoinGetKey = "daxiongplanetopen://planetcoinlist";
    /**
     * Incremented before each PendingIntent so each one gets a new request code; with
     * FLAG_UPDATE_CURRENT, a reused code on an equivalent intent would overwrite earlier extras.
     */
    private static int sRequestCode;

    public static boolean isNotificationEnable(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        return notificationManager.areNotificationsEnabled();
    }

    public static void sendNotification(Context context, PushIntentService.NotificationBean bean) {

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From Android O a notification needs a channel; re-creating "channel_1" on every call is
        // allowed, and the system keeps an existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel_1";
            NotificationChannel channel = new NotificationChannel(id, "notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, id);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Notification notification = builder.setContentText(bean.content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push_small)
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent(context, bean.url))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push))
                .build();

        // The id is the current millisecond modulo 100000, so it ranges over 0–99999; two
        // notifications with the same remainder share an id, and the later one replaces the
        // earlier if it is still shown.
        manager.notify((int) (System.currentTimeMillis() % 100000), notification);
    }

    private static PendingIntent getPendingIntent(Context context, String url) {
        Intent intent;
        // A switch on a String throws NullPointerException for null, so url must be non-null.
        switch (url) {
            case kOrderListKey:
                intent = ActivityManager.getMyOrderActivityIntent(context, 0);
                break;
            case kPlanetAllianceKey:
                intent = ActivityManager.getRelationshipActivityIntent(context);
                break;
            case kLevelChangedKey:
                intent = ActivityManager.getMainActivityIntent(context, MainActivity.VIEW_PAGE_TAB5);
                break;
            case kWithdrawKey:
                intent = ActivityManager.getWithdrawRecordActivityIntent(context);
                break;
            case kPlanetCoinGetKey:
                intent = ActivityManager.getPlantCoinActivityIntent(context);
                break;
            default:
                intent = ActivityManager.getMainActivityIntent(context, MainActivity.VIEW_PAGE_TAB1);
                break;
        }
        sRequestCode ++;
        return PendingIntent.getActivity(context, sRequestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 跳转到通知设置界面
     */
    public static void enableNotification(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 按系统版本选择跳转的设置页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O, the standard action with EXTRA_APP_PACKAGE opens this app's notification
            // settings.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Between Lollipop and O the same action is given as a literal string, and the screen
            // reads the package and uid from the "app_package" and "app_uid" extras.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            // Below Lollipop, this falls back to the app's details page, addressed by a package:
            // URI.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        // Any failure, such as no activity handling the intent, is swallowed, so the call then
        // does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
