/*
 * Stand-in for the Sensors Data analytics SDK's push auto-tracking hook (an analytics vendor, not
 * served here in this form): the hook the app's activities call, recording nothing.
 */
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onNewIntent(Object activity, Intent intent) {
    }
}
