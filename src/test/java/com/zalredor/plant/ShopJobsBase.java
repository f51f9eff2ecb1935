/*
 * Supplies screen-driving helpers on top of AppTestBase. Activities are opened through Robolectric
 * controllers kept in opened, so they can later be recreated. Other helpers follow the intent one
 * screen started, tap views and find views and texts by walking the visible view tree, and wait
 * for toasts and list rows. The helpers that act on the UI idle the main looper afterwards, so the
 * next read sees the effect. Two server-side helpers place an order and post the payment
 * notification the way the pay screen and the payment service do.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskSwitch;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Screen helpers shared by the grocery, order and coupon job tests. */
public abstract class ShopJobsBase extends AppTestBase {


    /**
     * setup takes the activity through create, start and resume to visible. The controller is
     * recorded so rebuild can find it later.
     */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Idling runs work the activity posted while starting, before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The system rebuilds the screen from its saved state, as after a rotation. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rebuild(T activity) {
        // The controller is matched by identity. After recreate, controller.get() returns the new
        // instance, so callers must use the returned activity and drop the old reference.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                return (T) controller.get();
            }
        }
        // Only activities opened through open can be rebuilt.
        throw new AssertionError("not opened: " + activity);
    }

    /** The intent with which the activity started the given screen. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        // Each call takes intents off the activity's started queue. Implicit intents and intents
        // for other screens are skipped and consumed, so a later call cannot see them. When the
        // queue runs out, assertNotNull fails.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", next);
        } while (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Combines started and open: the child screen is built from the exact intent its parent
     * started.
     */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** Hands the finished child's result back to the parent that started it with the intent. */
    protected static void giveResult(Activity child, Activity parent, Intent startedWith) {
        // The child must have finished, so its result code and intent are final.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(startedWith, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: only on an enabled view. */
    protected static void tap(View view) {
        // Asserting enabled keeps a test from pressing a button a user could not press.
        assertTrue("the view is disabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text as a finger would: the nearest view around it that takes clicks. */
    protected static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the text view to the first ancestor with a click listener, for example a row
        // layout around its label. If none has one, the walk stops at the topmost View, which is
        // then tapped.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    protected static View findText(View root, String text) {
        List<View> found = new ArrayList<>();
        // contentEquals compares the CharSequence directly, so styled text matches. The first
        // match in walk's parent-first order wins.
        walk(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
        return found.isEmpty() ? null : found.get(0);
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        List<View> found = new ArrayList<>();
        walk(root, type::isInstance, found);
        // When no view of the type is visible, found.get(0) throws IndexOutOfBoundsException.
        return type.cast(found.get(0));
    }

    /** The visible texts of a view and its children. */
    protected static List<String> texts(View root) {
        List<View> found = new ArrayList<>();
        // Empty texts are skipped and the rest are trimmed, so padding spaces in the layout do not
        // affect matches.
        walk(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0, found);
        List<String> out = new ArrayList<>();
        for (View v : found) {
            out.add(((TextView) v).getText().toString().trim());
        }
        return out;
    }

    private static void walk(View view, java.util.function.Predicate<View> wanted, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden texts
        // never match. Matches are collected parent first, then children in index order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
    }

    protected static String text(View root, int id) {
        // String.valueOf gives a String even where getText returns another CharSequence. The cast
        // fails if the id is not a TextView.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text that was since
        // replaced is not seen.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        // The index counts only fragments of the given type, in the order the fragment manager
        // lists them.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
        }
        return found.get(index);
    }

    protected static RecyclerView list(View root) {
        return root.findViewById(R.id.rv_list);
    }

    protected static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** Waits until the list holds at least n rows and has laid them out. */
    protected static void waitRows(RecyclerView list, int n) {
        // An item count alone is not enough. getChildCount > 0 also requires that the list has
        // laid out at least one row.
        waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n
                && list.getChildCount() > 0);
    }

    /** The row of the list that shows the text, scrolled into view. */
    protected static View row(RecyclerView list, String text) {
        // Each position is scrolled to and the looper idled, so its row is bound before the
        // attached children are searched. The returned view belongs to the list and may be rebound
        // after it scrolls again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (texts(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        // fail throws, so the return exists only for the compiler.
        fail("no row shows \"" + text + "\"");
        return null;
    }

    /** An order placed on the server as the pay screen places it; its result. */
    protected JsonObject preorder(String token, String goodsId, String specId, String couponId) throws Exception {
        // The spec id is passed as goodsUuid.
        JsonObject reply = serverCall("preorder", "accessToken", token, "goodsId", goodsId, "goodsUuid", specId,
                "couponId", couponId, "coin", "0");
        // The whole reply is the failure message, so a refusal shows the server's reason.
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        return reply.getAsJsonObject("result");
    }

    /** The payment service's notification to the server that the order was paid in full. */
    protected void notifyPaid(JsonObject order) throws Exception {
        // Locale.US keeps a dot as the decimal separator, and the amount has two decimals, so 59.9
        // becomes "59.90". The form is not URL-encoded, so the order number must need no encoding.
        String form = String.format(Locale.US, "out_trade_no=%s&trade_status=TRADE_SUCCESS&total_amount=%.2f",
                order.get("orderNo").getAsString(), order.get("amount").getAsDouble());
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "notify/alipay").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The server must answer with the body "success". An error status makes getInputStream
        // throw instead.
        assertEquals("success", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
