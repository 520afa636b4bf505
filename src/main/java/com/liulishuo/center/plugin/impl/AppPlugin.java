/*
 * Plugin contract for application-level setup: init with an enabled flag and the Application, an
 * application-create hook, an initialized query and message-center opening; DefaultImpls.attach
 * forwards to Plugin.PluginHelper.attach.
 */
package com.liulishuo.center.plugin.impl;

import android.app.Application;
import android.content.Context;

import com.liulishuo.center.plugin.Plugin;

import kotlin.Metadata;

@Metadata
public interface AppPlugin extends Plugin {

    @Metadata
    public final class DefaultImpls {
        public static void attach(AppPlugin appPlugin) {
            Plugin.PluginHelper.attach(appPlugin);
        }
    }

    boolean isInitialized();

    void init(boolean enabled, Application application);

    void openMessageCenter(Context context);

    void onApplicationCreate(Application application);
}
