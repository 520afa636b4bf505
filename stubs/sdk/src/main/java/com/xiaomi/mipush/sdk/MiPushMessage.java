package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry here): one pushed message.
 */
public class MiPushMessage implements Serializable {
    private final String messageId;
    private final int notifyId;
    private final String title;
    private final String content;
    private final String alias;
    private final String topic;

    /**
     * Only these six fields are held, with no description, extra map or pass-through flag as the
     * SDK's message has.
     */
    public MiPushMessage(String messageId, int notifyId, String title, String content, String alias, String topic) {
        this.messageId = messageId;
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.alias = alias;
        this.topic = topic;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
