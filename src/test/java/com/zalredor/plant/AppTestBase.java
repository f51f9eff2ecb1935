package com.zalredor.plant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's setup for the app under Robolectric, as a device would do it: native libraries are
 * not loaded (SoLoader test mode), and the stand-in server listens on the port that the app's
 * server_base_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {

    protected StubServer server;

    /** Keeps test runs of several builds on this machine from sharing the server's port at once. */
    private FileChannel portLockChannel;
    private FileLock portLock;

    @Before
    public void startHost() throws Exception {
        SoLoader.setInTestMode();
        // Each test is a fresh install: the app's preference singletons would otherwise outlive
        // the test's application (tests share one class loader) and keep the last test's values.
        for (Class<?> holder : new Class<?>[] {SpfUtils.class, com.zalredor.plant.manager.FavorManager.class}) {
            java.lang.reflect.Field instance = holder.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SpfUtils.init(RuntimeEnvironment.getApplication());
        com.zalredor.plant.manager.FavorManager.init(RuntimeEnvironment.getApplication());
        portLockChannel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "plant-stub-server.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        portLock = portLockChannel.lock();
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    /** Screens a test opened; each is closed after the test. */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    @After
    public void stopHost() throws Exception {
        if (server != null) {
            server.stop();
        }
        portLock.release();
        portLockChannel.close();
    }

    /** Calls the stand-in server directly, as another device would, and returns its envelope. */
    protected JsonObject serverCall(String method, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "api/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Registers the phone on the server and stores the session the way the login screen does, so a
     * test can start on a screen that needs a login. Returns the access token.
     */
    protected String signIn(String phone) throws Exception {
        RuntimeEnvironment.getApplication();
        String smsId = serverCall("sendSmsCode", "phone", phone).getAsJsonObject("result").get("id").getAsString();
        JsonObject reply = serverCall("regist", "phone", phone, "smsId", smsId, "smsCode", server.smsCode(phone),
                "inviteCode", "", "desDid", "test");
        if (!reply.get("success").getAsBoolean()) {
            smsId = serverCall("sendSmsCode", "phone", phone).getAsJsonObject("result").get("id").getAsString();
            reply = serverCall("login", "phone", phone, "smsId", smsId, "smsCode", server.smsCode(phone),
                    "cid", "", "desDid", "test");
        }
        JsonObject bean = reply.getAsJsonObject("result");
        SpfUtils.getInstance().setLoginedUserId(bean.get("id").getAsString());
        SpfUtils.getInstance().setAccessToken(bean.get("token").getAsString());
        SpfUtils.getInstance().setUserPhoneNum(bean.get("phone").getAsString());
        return bean.get("token").getAsString();
    }

    /** Fetches the signed-in user's info from the server and stores it, as the My tab does. */
    protected void storeUserInfo() throws Exception {
        JsonObject info = serverCall("queryUserInfo", "accessToken", SpfUtils.getInstance().getAccessToken())
                .getAsJsonObject("result");
        SpfUtils.getInstance().setUserInfo(new com.google.gson.Gson().fromJson(info,
                com.zalredor.plant.bean.UserInfoBean.class));
    }

    /** Runs the main looper until the condition holds, while network calls finish on their threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, firing what was posted with a delay. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The texts a user sees on the activity and its dialogs, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), texts);
                }
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints what the screen shows, for a person following the run. */
    protected static void printScreen(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : visibleTexts(activity)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }

    /** Taps the first visible view showing exactly this text, on the activity or one of its dialogs. */
    protected static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null && activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (view == null && fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    view = findText(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), text);
                }
            }
        }
        if (view == null) {
            fail("no view shows \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + visibleTexts(activity));
        }
        // As a finger would, a tap on text that takes no clicks lands on its nearest clickable parent.
        for (View v = view; !view.isClickable() && v.getParent() instanceof View; ) {
            v = (View) v.getParent();
            if (v.isClickable()) {
                view = v;
            }
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
