/*
 * Payload-free Request2 event whose fixed key signals a user profile refresh.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 刷新用户 Profile
 */
class RefreshUserProfileEvent : Request2("event.refresh.user.profile") {
    companion object
}
