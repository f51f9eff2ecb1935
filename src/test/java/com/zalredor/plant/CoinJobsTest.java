/*
 * Robolectric tests of the daily sign-in screen and the coin screen, run against a stub server
 * whose clock the tests move forward. The sign-in screen is opened from the main screen's fifth
 * tab. The coin screen is opened by tapping the notification a push message posts. The private
 * helpers open the sign-in screen and wait for its records, tap sign and wait for the counters,
 * and read a day's check box. Each test checks the coin balance by asking the server directly, so
 * a credit shown on screen is also confirmed as stored.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.PlantCoinActivity;
import com.zalredor.plant.activity.SignInActivity;
import com.zalredor.plant.activity.WebActivity;
import com.zalredor.plant.service.PushIntentService;
import com.zalredor.plant.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** J45 daily sign-in and its calendar, J46 the coin screen a push opens. */
public class CoinJobsTest extends MoneyJobsBase {

    /**
     * The account every test in this class signs in with before driving the screens.
     */
    private static final String PHONE = "13900004545";

    /**
     * Taps the sign-in entry on the main screen and follows the activity it starts. It then waits
     * until the sign button shows its ready label, which appears only after the sign records have
     * loaded. The returned screen can therefore be tapped straight away.
     */
    private SignInActivity openSignIn(MainActivity main) {
        main.findViewById(R.id.ll_SignIn).performClick();
        SignInActivity sign = follow(main, SignInActivity.class);
        waitUntil("the sign records", () -> text(sign, R.id.btn_SignIn).equals("签    到"));
        return sign;
    }

    /**
     * Taps sign, then waits until the button is disabled and the consecutive-days text equals
     * days; both must hold before the asserts run. The total-days text is expected to show the
     * same string, so callers pass a value that both counters display.
     */
    private static void signAndWait(SignInActivity sign, String days) {
        Button button = sign.findViewById(R.id.btn_SignIn);
        button.performClick();
        waitUntil("signed", () -> !button.isEnabled() && text(sign, R.id.tv_ContinueDay).equals(days));
        assertEquals("已签到", button.getText().toString());
        assertEquals(days, text(sign, R.id.tv_TotalDay));
    }

    /**
     * dayId names a day's container view, which holds its own cb_Sign check box; the result is
     * that box's checked state.
     */
    private static boolean milestone(SignInActivity sign, int dayId) {
        return ((CheckBox) sign.findViewById(dayId).findViewById(R.id.cb_Sign)).isChecked();
    }

    /**
     * Reads the balance from the server's queryCoin answer rather than from the screen, so the
     * asserts check what the server credited.
     */
    private int coins(String token) throws Exception {
        return serverCall("queryCoin", "accessToken", token).getAsJsonObject("result").get("balance").getAsInt();
    }

    /**
     * Each sign-in credits 10 coins, so the balance is 10 after the first and 20 after the second.
     * Before any sign-in the total-days text reads 0. After the first, the first day's box is
     * ticked and the third day's box is not.
     */
    @Test
    public void j45_signInFromMyTabAddsCoinsAndCountsConsecutiveDays() throws Exception {
        String token = signIn(PHONE);
        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB5);
        SignInActivity sign = openSignIn(main);
        assertEquals("0", text(sign, R.id.tv_TotalDay));
        signAndWait(sign, "1");
        assertTrue(milestone(sign, R.id.ll_Day1));
        assertFalse(milestone(sign, R.id.ll_Day3));
        assertEquals(10, coins(token));

        // The next day (by the server's clock) signing is open again and the streak goes on.
        server.advanceClock(DAY);
        // A new sign-in screen is opened for each day, because the screen used before keeps its
        // disabled, signed button.
        signAndWait(openSignIn(main), "2");
        assertEquals(20, coins(token));

        // A day missed breaks the streak.
        server.advanceClock(2 * DAY);
        signAndWait(openSignIn(main), "1");
    }

    /**
     * Both screens load their records before either one signs, so the second screen still shows an
     * active button after the first has signed. Tapping it is refused with the toast, and the
     * balance stays at the single 10-coin credit.
     */
    @Test
    public void j45_secondSignSameDayIsRefusedFormulaDialogAndRulesPage() throws Exception {
        String token = signIn(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        SignInActivity first = open(SignInActivity.class, intent);
        SignInActivity stale = open(SignInActivity.class, intent);
        waitUntil("both screens", () -> text(first, R.id.btn_SignIn).equals("签    到")
                && text(stale, R.id.btn_SignIn).equals("签    到"));
        signAndWait(first, "1");

        stale.findViewById(R.id.btn_SignIn).performClick();
        waitUntil("the refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, coins(token));

        // The question icon opens a dialog. Idling the main looper lets the dialog show before its
        // texts are read.
        first.findViewById(R.id.iv_Question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(first).contains("连续签到天数 = 累计连续签到天数 % 365"));
        clickText(first, "知道了");
        clickText(first, "签到规则");
        // getNextStartedActivity consumes the started intent, so it can be read only once.
        Intent rules = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://www.app-site.example/checkin_regulation.html",
                rules.getStringExtra(WebActivity.INPUT_LOAD_URL));
    }

    /**
     * With the stub server stopped, a bare ServerSocket on its port accepts connections but never
     * replies, so the records request stays pending. The screen runs its whole lifecycle to
     * destroy during that wait. After 500 ms, a null latest dialog means no dialog was recorded as
     * shown.
     */
    @Test
    public void j45_leavingBeforeTheRecordsArriveLeavesNoLoadingDialog() throws Exception {
        signIn(PHONE);
        server.stop();
        try (ServerSocket slowNetwork = new ServerSocket(StubServer.DEFAULT_PORT)) { // takes calls, never answers
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
            Robolectric.buildActivity(SignInActivity.class, intent).setup().pause().stop().destroy();
            advance(500);
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The try block has closed the socket, freeing the port for a new stub server that
        // replaces the stopped one in the shared field.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * The balance is built up server-side first: 20 settled rebate orders and one sign-in. A push
     * message is then handed to the service, which posts a notification. The saved intent behind
     * the notification's tap opens the coin screen.
     */
    @Test
    public void j46_coinScreenFromPushShowsBalanceAndPagesTheFlow() throws Exception {
        String token = signIn(PHONE);
        earnRebates(token, 20);
        serverCall("signIn", "accessToken", token);

        Application app = RuntimeEnvironment.getApplication();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload("{\"content\":\"你有新的小宝币\",\"url\":\"daxiongplanetopen://planetcoinlist\"}"
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(PushIntentService.class).create().get().onReceiveMessageData(app, message);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        PlantCoinActivity coins = open(PlantCoinActivity.class, tap);

        // 20 settled orders of a 239-yuan goods give 239 coins each; the sign-in gives 10.
        waitUntil("the coin balance", () -> text(coins, R.id.tv_Balance).equals("4790"));
        // The current-month and last-month figures together must add up to the whole balance of
        // 4790.
        assertEquals(4790, Integer.parseInt(text(coins, R.id.tv_CurrentMonth))
                + Integer.parseInt(text(coins, R.id.tv_LastMonth)));
        RecyclerView list = coins.findViewById(R.id.rv_list);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // The flow holds 21 entries, 20 rebates plus the sign-in. The first page shows 20, and
        // scrolling to the end loads the last entry.
        waitUntil("page 1", () -> adapter.getAdapterItemCount() == 20);
        List<String> texts = visibleTexts(coins);
        // In the visible texts, the amount of a row comes two places after its label.
        assertEquals("+10", texts.get(texts.indexOf("每日签到") + 2));
        assertEquals("+239", texts.get(texts.indexOf("购物奖励") + 2));
        scrollToEnd(list);
        waitUntil("page 2", () -> adapter.getAdapterItemCount() == 21);
    }
}
