/*
 * Receives callbacks from the Xiaomi push SDK and hands them to the app's PushCallback, which is
 * fetched from the PushManager singleton on every call and skipped when it is null. The three
 * message callbacks record the message's topic, or else its alias, before forwarding. Command
 * results are routed by comparing the command name string, and results with code 0 update the
 * matching field. After any register command result, the XiaomiBridge registering flag is cleared
 * so that its requireToken stops deferring.
 */
package com.liulishuo.havok.xiaomi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.liulishuo.havok.PushBridge;
import com.liulishuo.havok.PushCallback;
import com.liulishuo.havok.PushManager;
import com.liulishuo.havok.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * These fields are written from the message callbacks and from successful command results, and
     * they are kept only on this receiver instance.
     */
    private String alias;
    private String account;
    private String acceptStartTime;
    private String acceptEndTime;
    private String topic;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.d("MiPushReceiver", "onReceivePassThroughMessage is called. " + miPushMessage.toString());

        // Topic wins over alias. A message with both records only the topic, and a message with
        // neither leaves both fields as they were. The clicked and arrived callbacks below apply
        // the same rule.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }

        PushCallback eventCallback = PushManager.getInstance().getPushCallback();
        Bundle extra = new Bundle();
        // The whole message goes into the Bundle under this key, so the callback can read fields
        // beyond the content. putSerializable accepts it because MiPushMessage is Serializable.
        extra.putSerializable("com.liulishuo.havok.mi.extra", miPushMessage);
        if (eventCallback != null) {
            eventCallback.onMessageReceived(miPushMessage.getContent(), extra);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.d("MiPushReceiver", "onNotificationMessageClicked is called. " + miPushMessage.toString());

        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }

        PushCallback eventCallback = PushManager.getInstance().getPushCallback();
        if (eventCallback != null) {
            // Only the content string is passed here. Unlike the pass-through path, no Bundle
            // holding the full message is built.
            eventCallback.onNotificationOpened(miPushMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Logger.d("MiPushReceiver", "onNotificationMessageArrived is called. " + miPushMessage.toString());

        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }

        PushCallback eventCallback = PushManager.getInstance().getPushCallback();
        if (eventCallback != null) {
            // The arrival callback forwards the notify id, message id, title and content, while
            // the clicked callback sends the content only.
            eventCallback.onNotificationReceived(
                    miPushMessage.getNotifyId(),
                    miPushMessage.getMessageId(),
                    miPushMessage.getTitle(),
                    miPushMessage.getContent());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.d("MiPushReceiver", "onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Missing arguments become null instead of throwing. For arguments ["abc"], cmdArg1 is
        // "abc" and cmdArg2 is null. For a null list, both are null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // A result code of 0 is treated as success. Any other code only logs the SDK's reason.
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger.d("MiPushReceiver", "Register success with " + cmdArg1);
                PushCallback eventCallback = PushManager.getInstance().getPushCallback();
                // No token is delivered when a successful result carries no first argument.
                if (eventCallback != null && cmdArg1 != null) {
                    eventCallback.onTokenReceived(cmdArg1);
                }
            } else {
                Logger.d("MiPushReceiver", "Register failed with " + miPushCommandMessage.getReason());
            }

            // This runs after both success and failure, so requireToken no longer defers after a
            // failed registration either. A bridge of another type, or a null bridge, fails the
            // instanceof check and is left alone.
            PushBridge bridge = PushManager.getInstance().getBridge();
            if (bridge instanceof XiaomiBridge) {
                ((XiaomiBridge) bridge).setRegistering(false);
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                Logger.d("MiPushReceiver", "Set alias success with " + alias);
            } else {
                Logger.d("MiPushReceiver", "Set alias failed with " + miPushCommandMessage.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                Logger.d("MiPushReceiver", "Unset alias success with " + alias);
            } else {
                Logger.d("MiPushReceiver", "Unset alias failed with " + miPushCommandMessage.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                account = cmdArg1;
                Logger.d("MiPushReceiver", "Set account success with " + account);
            } else {
                Logger.d("MiPushReceiver", "Set account failed with " + miPushCommandMessage.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                account = cmdArg1;
                Logger.d("MiPushReceiver", "Unset account success with " + account);
            } else {
                Logger.d("MiPushReceiver", "Unset account failed with " + miPushCommandMessage.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
                Logger.d("MiPushReceiver", "Subscribe topic success success with " + topic);
            } else {
                Logger.d("MiPushReceiver", "Subscribe topic success failed with " + miPushCommandMessage.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
                Logger.d("MiPushReceiver", "Unsubscribe topic success success with " + topic);
            } else {
                Logger.d("MiPushReceiver", "Unsubscribe topic failed success with " + miPushCommandMessage.getReason());
            }
        } else if ("accept-time".equals(command)) {
            // The accept window takes two arguments. If only one is present, the end time is
            // stored as null.
            if (miPushCommandMessage.getResultCode() == 0L) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                Logger.d("MiPushReceiver", "Set accept time success with " + acceptStartTime + " " + acceptEndTime);
            } else {
                Logger.d("MiPushReceiver", "Set accept time failed with " + miPushCommandMessage.getReason());
            }
        } else {
            Logger.d("MiPushReceiver", "Unknown failed with " + miPushCommandMessage.getReason());
        }
    }

    /**
     * Handles the register result the same way as the register branch of onCommandResult, but it
     * does not clear the bridge's registering flag, so a deferred requireToken is released only
     * through onCommandResult. If the SDK calls both methods for one registration, onTokenReceived
     * fires once from each.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.d("MiPushReceiver", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger.d("MiPushReceiver", "Register success with " + cmdArg1);
                PushCallback eventCallback = PushManager.getInstance().getPushCallback();
                if (eventCallback != null && cmdArg1 != null) {
                    eventCallback.onTokenReceived(cmdArg1);
                }
            } else {
                Logger.d("MiPushReceiver", "Register failed with " + miPushCommandMessage.getReason());
            }
        } else {
            Logger.d("MiPushReceiver", "Unknown failed with " + miPushCommandMessage.getReason());
        }
    }
}
