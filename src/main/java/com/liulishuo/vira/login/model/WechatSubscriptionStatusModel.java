/*
 * Immutable holder for a single flag saying whether the user is subscribed to WeChat, fixed at
 * construction.
 */
package com.liulishuo.vira.login.model;

import kotlin.Metadata;

@Metadata
public final class WechatSubscriptionStatusModel {
    private final boolean subscribed;

    public WechatSubscriptionStatusModel(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public final boolean getSubscribed() {
        return this.subscribed;
    }
}
