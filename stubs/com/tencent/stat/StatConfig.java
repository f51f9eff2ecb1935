/*
 * Stand-in for the Tencent MTA analytics SDK (analytics, an outside service, not rebuilt), written
 * from the app's callers. Nothing is collected, so set-up does nothing.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }

    public static void init(Context context) {
    }
}
