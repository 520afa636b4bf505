/*
 * Plugin contract with three entry points, each taking a Context and a URL string.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;

import kotlin.Metadata;

@Metadata
public interface WebLinkPlugin extends Plugin {
    void openWebLink(Context context, String url);

    void openWebLinkByBrowser(Context context, String url);

    void openWebLinkInApp(Context context, String url);
}
