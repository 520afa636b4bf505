/*
 * Receives what a PushBridge gets from its platform: the device token, messages, and notifications
 * that are received or opened.
 */
package com.liulishuo.havok;

import android.os.Bundle;

public interface PushCallback {
    void onTokenReceived(String token);

    void onMessageReceived(String pushMessage, Bundle extras);

    void onNotificationReceived(int id, String messageId, String title, String message);

    void onNotificationOpened(String pushMessage);
}
