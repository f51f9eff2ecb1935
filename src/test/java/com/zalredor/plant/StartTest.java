/*
 * Launches the app screen by screen. Each next screen is built only from the intent the previous
 * one started, and its class is asserted first, so the test fails if any step goes elsewhere. The
 * guide is paged to its last page before its enter button is looked for. The home list is polled
 * until it holds more than one item, before MainActivity is printed and checked for visible text.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zalredor.plant.activity.GuideActivity;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, as the host does it: the launcher SplashActivity, the first-run agreement and the
 * guide, then MainActivity with its home tab filled from the stand-in server. It prints what each
 * screen shows; the README names it as the command that starts the app.
 */
public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesHomeWithGoodsFromServer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        printScreen(splash);
        clickText(splash, "同意并继续");
        // The guide intent is read only after advance(2500), so a start that the splash schedules
        // after a delay is already recorded.
        advance(2500);

        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        printScreen(guide);
        ViewPager pager = guide.findViewById(R.id.vp_guide_layout);
        // Page index 2 is the third guide page, counted from zero.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickGuideEnter(pager);

        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // More than one item is required, so a list holding only a single entry does not count as
        // filled from the server.
        waitUntil("home goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        printScreen(main);
        assertTrue(visibleTexts(main).size() > 5);
    }

    private static void clickGuideEnter(ViewPager pager) {
        // The pager keeps neighbouring pages attached, so each child page is checked. findViewById
        // returns null on pages without the button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View enter = pager.getChildAt(i).findViewById(R.id.iv_guide_enter);
            if (enter != null && enter.getVisibility() == android.view.View.VISIBLE) {
                enter.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("the guide's enter button is not shown on its last page");
    }
}
