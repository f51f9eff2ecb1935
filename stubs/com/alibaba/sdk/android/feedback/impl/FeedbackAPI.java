/*
 * Stand-in for the Alibaba feedback SDK (an outside service, not rebuilt), written from the app's
 * callers. The app only sets it up and never opens a feedback page, so both calls do nothing.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setBackIcon(int drawableRes) {
    }
}
