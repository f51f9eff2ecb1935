package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zalredor.plant.activity.LoginActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MsgBoxActivity;
import com.zalredor.plant.fragment.MessageFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** J51 system messages: the messages tab, the message box from home, and the home badge. */
public class MessageJobsTest extends MoneyJobsBase {

    private static final String PHONE = "13900005151";

    private static Fragment messageTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no messages tab");
    }

    private static void assertMessages(List<String> texts, String inviteCode) {
        int welcome = texts.indexOf("欢迎注册");
        assertTrue(texts.toString(), welcome >= 0);
        assertTrue(texts.get(welcome + 2).contains("你的邀请码是 " + inviteCode));
    }

    /** Leaves the home tab for another tab and comes back, which re-counts the unread messages. */
    private static void backToHome(MainActivity main) {
        main.findViewById(R.id.rbtn_TAB2).performClick();
        main.findViewById(R.id.rbtn_TAB1).performClick();
    }

    @Test
    public void j51_messagesTabListsMessagesAndTheUnreadCountDrivesTheHomeBadge() throws Exception {
        String token = signIn(PHONE);
        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB1);
        // The tabs load as the app starts, so the messages tab has the welcome message read.
        waitUntil("the messages", () -> visibleTexts(main).contains("欢迎注册"));
        assertMessages(visibleTexts(main), inviteCode(token));
        View badge = main.findViewById(R.id.iv_UnreadHint);
        main.findViewById(R.id.rbtn_TAB4).performClick(); // its first showing keeps the loaded list
        backToHome(main);
        waitUntil("no badge", () -> badge.getVisibility() == View.INVISIBLE);

        registerInvited(inviteCode(token), "13900005152");
        backToHome(main);
        waitUntil("the unread badge", () -> badge.getVisibility() == View.VISIBLE);

        // Returning to the messages tab shows the new message, which counts as read then.
        main.findViewById(R.id.rbtn_TAB4).performClick();
        waitUntil("the new message", () -> visibleTexts(main).contains("新的邀请"));
        main.findViewById(R.id.rbtn_TAB1).performClick();
        waitUntil("the badge cleared", () -> badge.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void j51_messageBoxFromHomeShowsTheMessages() throws Exception {
        String token = signIn(PHONE);
        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB1);
        main.findViewById(R.id.iv_MsgBox).performClick();
        MsgBoxActivity box = follow(main, MsgBoxActivity.class);
        waitUntil("the messages", () -> visibleTexts(box).contains("欢迎注册"));
        assertMessages(visibleTexts(box), inviteCode(token));
        assertEquals(0, serverCall("countUnreadMessage", "accessToken", token).get("result").getAsInt());
    }

    @Test
    public void j51_loggedOutTheTabShowsItsLoginPromptAndAfterLoginTheMessages() throws Exception {
        MainActivity main = openMainTab(MainActivity.VIEW_PAGE_TAB4);
        View prompt = main.findViewById(R.id.ll_UnloginView);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.INVISIBLE, messageTab(main).getView().findViewById(R.id.xrv_refresh_view).getVisibility());
        // The tab's login gate opened the login screen; the prompt opens it too.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        clickText(main, "去登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The logged-out load answers an empty page and moves the tab's page on.
        Fragment tab = messageTab(main);
        Field pageNo = MessageFragment.class.getDeclaredField("mPageNo");
        pageNo.setAccessible(true);
        waitUntil("the logged-out load", () -> {
            try {
                return pageNo.getInt(tab) > 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        String token = signIn(PHONE);
        comeBack(main);
        waitUntil("the messages", () -> visibleTexts(main).contains("欢迎注册"));
        assertMessages(visibleTexts(main), inviteCode(token));
    }
}
