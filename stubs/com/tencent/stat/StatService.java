/*
 * Stand-in for the Tencent MTA analytics SDK (analytics, an outside service, not rebuilt), written
 * from the app's callers. Nothing is collected or sent, so every report does nothing.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackBeginPage(Context context, String pageName) {
    }

    public static void trackEndPage(Context context, String pageName) {
    }
}
