/*
 * For each agreement type, builds UserAgreementActivity from AgreementLauncher's intent. It checks
 * the toolbar title and that the web view in the container last loaded the matching bundled HTML
 * asset, whose content must hold an <h1>. A second test shows that an intent with no type makes
 * the screen finish.
 */
package com.liulishuo.vira.useragreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.liulishuo.model.common.AgreementType;
import com.liulishuo.vira.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {
    @Test
    public void eachAgreementOpensWithItsTitleAndItsBundledPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[][] expected = {{"P r i v a c y   P o l i c y", "user_privacy"}, {"T e r m s   o f   S e r v i c e", "user_service"}};
        AgreementType[] types = {AgreementType.USER_PRIVACY, AgreementType.USER_SERVICE};
        for (int i = 0; i < types.length; i++) {
            UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class,
                    AgreementLauncher.INSTANCE.createIntent(app, types[i])).setup().get();
            assertEquals(expected[i][0], ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
            // The web view is the container's first child.
            WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view_container)).getChildAt(0);
            String url = shadowOf(page).getLastLoadedUrl();
            assertEquals("file:///android_asset/html/" + expected[i][1] + ".html", url);
            // Stripping the asset URL prefix leaves a path such as html/user_privacy.html for the
            // asset manager; try-with-resources closes the stream.
            try (InputStream html = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(html.readAllBytes(), "UTF-8").contains("<h1>"));
            }
        }
    }

    @Test
    public void anIntentWithoutATypeClosesTheScreen() {
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
