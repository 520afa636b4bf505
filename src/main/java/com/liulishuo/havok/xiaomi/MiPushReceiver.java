package com.liulishuo.havok.xiaomi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.liulishuo.havok.ReviewProgressResult;
import com.liulishuo.havok.PushBridge;
import com.liulishuo.havok.PredefProvider;
import com.liulishuo.havok.HttpClientFactory;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.m;

import java.util.List;

public class MiPushReceiver extends m {

    private String alias;
    private String account;
    private String acceptStartTime;
    private String acceptEndTime;
    private String topic;

    @Override
    public void a(Context context, MiPushMessage miPushMessage) {
        HttpClientFactory.d("MiPushReceiver", "onReceivePassThroughMessage is called. " + miPushMessage.toString());

        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }

        PredefProvider eventCallback = ReviewProgressResult.getInstance().getCallback();
        Bundle extra = new Bundle();
        extra.putSerializable("com.liulishuo.havok.mi.extra", miPushMessage);
        if (eventCallback != null) {
            eventCallback.onPassThroughMessage(miPushMessage.getContent(), extra);
        }
    }

    @Override
    public void b(Context context, MiPushMessage miPushMessage) {
        HttpClientFactory.d("MiPushReceiver", "onNotificationMessageClicked is called. " + miPushMessage.toString());

        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
    }

    @Override
    public void c(Context context, MiPushMessage miPushMessage) {
        HttpClientFactory.d("MiPushReceiver", "onNotificationMessageArrived is called. " + miPushMessage.toString());

        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }

        PredefProvider eventCallback = ReviewProgressResult.getInstance().getCallback();
        if (eventCallback != null) {
            eventCallback.onNotificationArrived(
                    miPushMessage.getNotifyId(),
                    miPushMessage.getMessageId(),
                    miPushMessage.getTitle(),
                    miPushMessage.getContent());
        }
    }

    @Override
    public void a(Context context, MiPushCommandMessage miPushCommandMessage) {
        HttpClientFactory.d("MiPushReceiver", "onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                HttpClientFactory.d("MiPushReceiver", "Register success with " + cmdArg1);
                PredefProvider eventCallback = ReviewProgressResult.getInstance().getCallback();
                if (eventCallback != null && cmdArg1 != null) {
                    eventCallback.onToken(cmdArg1);
                }
            } else {
                HttpClientFactory.d("MiPushReceiver", "Register failed with " + miPushCommandMessage.getReason());
            }

            PushBridge bridge = ReviewProgressResult.getInstance().getBridge();
            if (bridge instanceof XiaomiBridge) {
                ((XiaomiBridge) bridge).setRegistering(false);
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                HttpClientFactory.d("MiPushReceiver", "Set alias success with " + alias);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Set alias failed with " + miPushCommandMessage.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                HttpClientFactory.d("MiPushReceiver", "Unset alias success with " + alias);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Unset alias failed with " + miPushCommandMessage.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                account = cmdArg1;
                HttpClientFactory.d("MiPushReceiver", "Set account success with " + account);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Set account failed with " + miPushCommandMessage.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                account = cmdArg1;
                HttpClientFactory.d("MiPushReceiver", "Unset account success with " + account);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Unset account failed with " + miPushCommandMessage.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
                HttpClientFactory.d("MiPushReceiver", "Subscribe topic success success with " + topic);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Subscribe topic success failed with " + miPushCommandMessage.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
                HttpClientFactory.d("MiPushReceiver", "Unsubscribe topic success success with " + topic);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Unsubscribe topic failed success with " + miPushCommandMessage.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                HttpClientFactory.d("MiPushReceiver", "Set accept time success with " + acceptStartTime + " " + acceptEndTime);
            } else {
                HttpClientFactory.d("MiPushReceiver", "Set accept time failed with " + miPushCommandMessage.getReason());
            }
        } else {
            HttpClientFactory.d("MiPushReceiver", "Unknown failed with " + miPushCommandMessage.getReason());
        }
    }

    @Override
    public void b(Context context, MiPushCommandMessage miPushCommandMessage) {
        HttpClientFactory.d("MiPushReceiver", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                HttpClientFactory.d("MiPushReceiver", "Register success with " + cmdArg1);
                PredefProvider eventCallback = ReviewProgressResult.getInstance().getCallback();
                if (eventCallback != null && cmdArg1 != null) {
                    eventCallback.onToken(cmdArg1);
                }
            } else {
                HttpClientFactory.d("MiPushReceiver", "Register failed with " + miPushCommandMessage.getReason());
            }
        } else {
            HttpClientFactory.d("MiPushReceiver", "Unknown failed with " + miPushCommandMessage.getReason());
        }
    }
}
