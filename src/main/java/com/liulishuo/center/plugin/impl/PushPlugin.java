/*
 * Plugin contract with one method that takes a Context and two strings and returns an RxJava 1
 * Subscription; DefaultImpls.attach forwards to Plugin.PluginHelper.attach.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;

import kotlin.Metadata;

import rx.Subscription;

@Metadata
public interface PushPlugin extends Plugin {

    @Metadata
    public final class DefaultImpls {
        public static void attach(PushPlugin pushPlugin) {
            Plugin.PluginHelper.attach(pushPlugin);
        }
    }

    Subscription subscribeInPushTagThenTimeout(Context context, String first, String second);
}
