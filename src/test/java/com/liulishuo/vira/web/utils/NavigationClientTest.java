/*
 * Robolectric tests of NavigationClient's choice between loading a URL in the view and handing it
 * to the system. The setup builds the client as the screen does: CompatOkHttpFactory makes the
 * compat WebView for PAGE, then LingoWeb with a JsBridge over a WebViewAdapter2, then the client.
 * The client is attached to a plain activity and set on the compat view. The tests call
 * shouldOverrideUrlLoading on the client that the underlying system WebView holds. They then read
 * started intents and the finishing state from the activity.
 */
package com.liulishuo.vira.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.liulishuo.lingoweb.JsBridge;
import com.liulishuo.lingoweb.LingoWeb;
import com.liulishuo.vira.web.compat.CompatOkHttpFactory;
import com.liulishuo.vira.web.compat.WebViewCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationClientTest {
    /**
     * Loopback page URL that the WebView and the client are both created for.
     */
    private static final String PAGE = "http://127.0.0.1/fweb/open_webview_url";

    private Activity activity;
    private WebView systemView;
    private WebViewClient systemClient;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewCompat webView = CompatOkHttpFactory.createWebView(activity, PAGE);
        WebViewAdapter2 adapter = new WebViewAdapter2(webView);
        LingoWeb lingoWeb = CompatOkHttpFactory.createLingoWeb(activity, new JsBridge(adapter), webView);
        NavigationClient client = CompatOkHttpFactory.createNavigationClient(PAGE, webView, lingoWeb);
        // The client needs the activity, because the back link finishes it and external links are
        // started from it.
        client.setActivity(activity);
        webView.setWebViewClient(client);
        // The compat view wraps a system WebView, and its shadow gives the client the platform
        // would call when navigating.
        systemView = (WebView) webView.getView();
        systemClient = shadowOf(systemView).getWebViewClient();
    }

    @Test
    public void backLinkFinishesTheScreenAndPagesStayInTheView() {
        // An ordinary http page returns false, so it loads inside the view and the screen stays
        // open.
        assertFalse(systemClient.shouldOverrideUrlLoading(systemView, "http://127.0.0.1/fweb/next"));
        assertFalse(activity.isFinishing());

        assertFalse(systemClient.shouldOverrideUrlLoading(systemView, "lls://back"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLinksDialAndApkLinksAreHandedToTheSystem() {
        // A tel link is taken over, returning true, and starts ACTION_DIAL with the same URI as
        // its data.
        assertTrue(systemClient.shouldOverrideUrlLoading(systemView, "tel://10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://10086", dial.getDataString());

        // Another non-http scheme is taken over too and opened with ACTION_VIEW in the browsable
        // category.
        assertTrue(systemClient.shouldOverrideUrlLoading(systemView, "weixin://dl/business"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));

        // An .apk link returns false, yet it starts an activity with the apk URL as data and
        // closes the screen.
        assertFalse(systemClient.shouldOverrideUrlLoading(systemView, "http://127.0.0.1/app/vira.apk"));
        assertEquals("http://127.0.0.1/app/vira.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
