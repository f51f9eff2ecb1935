/*
 * Exercises PushIntentService by calling its Getui callbacks directly rather than through the push
 * SDK. The client-id callback must store the id in SpfUtils. Each pass-through message whose JSON
 * payload holds content and url must post a notification on channel_1 whose tap intent opens the
 * screen named after the url's scheme. deliver builds the payload, lets the service run, and finds
 * the posted notification by its text. The intent saved for the minecenter message is then used to
 * start MainActivity and check which pager page it shows.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.igexin.sdk.message.GTTransmitMessage;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MyOrderActivity;
import com.zalredor.plant.activity.PlantCoinActivity;
import com.zalredor.plant.activity.RelationshipActivity;
import com.zalredor.plant.activity.WithdrawRecordActivity;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.service.PushIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

/** J58: a pass-through push message becomes a notification whose tap opens the screen its URL names. */
public class PushJobsTest extends AppTestBase {

    @Test
    public void j58_pushMessageBecomesANotificationThatOpensItsScreen() {
        // The service is created without being started and serves as its own Context in the
        // callbacks.
        PushIntentService push = Robolectric.buildIntentService(PushIntentService.class).create().get();
        push.onReceiveClientId(push, "cid-7");
        assertEquals("cid-7", SpfUtils.getInstance().getGetuiClientId());

        // urls and screens are parallel arrays: urls[i] must open screens[i]. minecenter and
        // promotion both reach MainActivity and differ only in extras.
        String[] urls = {"orderlist", "planetalliance", "withdraw", "planetcoinlist", "minecenter", "promotion"};
        Class<?>[] screens = {MyOrderActivity.class, RelationshipActivity.class, WithdrawRecordActivity.class,
                PlantCoinActivity.class, MainActivity.class, MainActivity.class};
        Intent mine = null;
        for (int i = 0; i < urls.length; i++) {
            // Each message gets distinct content, so deliver can pick out this message's
            // notification among those already posted.
            Notification shown = deliver(push, "消息" + i, "daxiongplanetopen://" + urls[i]);
            assertEquals("channel_1", shown.getChannelId());
            // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            // The url is the assertion message, so a failure names the message that went wrong.
            assertEquals(urls[i], screens[i].getName(), tap.getComponent().getClassName());
            if ("orderlist".equals(urls[i])) {
                // The default of -1 makes a missing extra fail, rather than reading as tab 0.
                assertEquals(0, tap.getIntExtra(MyOrderActivity.INPUT_WHICH_ITEM, -1));
            } else if ("promotion".equals(urls[i])) {
                assertEquals(MainActivity.VIEW_PAGE_TAB1, tap.getIntExtra(MainActivity.INPUT_WHICH_PAGE, -1));
            } else if ("minecenter".equals(urls[i])) {
                mine = tap;
            }
        }
        // setup runs the activity through create, start and resume with the saved minecenter
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        assertEquals("minecenter opens the My tab", MainActivity.VIEW_PAGE_TAB5,
                ((ViewPager) main.findViewById(R.id.vp_FragmentContainer)).getCurrentItem());
    }

    @Test
    public void j58_messageWithoutPayloadPostsNothing() {
        PushIntentService push = Robolectric.buildIntentService(PushIntentService.class).create().get();
        // A message with no payload set must be dropped without posting.
        push.onReceiveMessageData(push, new GTTransmitMessage());
        assertEquals(0, shadowOf(manager(push)).size());
    }

    private Notification deliver(PushIntentService push, String content, String url) {
        GTTransmitMessage message = new GTTransmitMessage();
        // The JSON is built by concatenation with no escaping, so content and url must not contain
        // quotes or backslashes.
        message.setPayload(("{\"content\":\"" + content + "\",\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
        push.onReceiveMessageData(push, message);
        // Notifications are read only after advance(10), so work the service queued while handling
        // the message has run.
        advance(10);
        for (Notification n : shadowOf(manager(push)).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so it is compared rather than
            // throwing.
            if (content.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        // content is never null here, so this assertion always fails, with a message naming the
        // content. The return only satisfies the compiler.
        assertNull("no notification shows " + content, content);
        return null;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
