/*
 * Gives the account and settings tests helpers that open screens and fill or read their fields.
 * start builds and sets up an activity and records its controller in the shared opened list, which
 * the base class's closeScreens tears down after each test. startMyTab goes through start with an
 * intent whose page extra is VIEW_PAGE_TAB5.
 */
package com.zalredor.plant;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.plant.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Screens opened by the account and settings job tests, closed after each test. */
public abstract class AccountJobsBase extends AppTestBase {


    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    protected ActivityController<MainActivity> startMyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.INPUT_WHICH_PAGE, MainActivity.VIEW_PAGE_TAB5);
        return start(MainActivity.class, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        // EditText is a TextView, so this reads typed input as well as labels.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
