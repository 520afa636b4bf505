/*
 * Checks SchemeDispatcher.dispatch. For an open_browser_url link it returns an action. Run on an
 * activity, that action starts an ACTION_VIEW intent on the decoded url parameter and reports true
 * through the callback. For a link with neither host nor path it returns null.
 */
package com.liulishuo.center.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.ui.activity.BaseActivity;
import com.liulishuo.ui.activity.ToolbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatcherTest {

    @Test
    public void browserLinkOpensTheBrowserOnTheLinksUrl() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        // A one-element array lets the lambda store its result, because Java lambdas can only
        // capture effectively final locals.
        Boolean[] navigated = new Boolean[1];

        Function1<BaseActivity, Unit> action = SchemeDispatcher.INSTANCE.dispatch(
                "vira://open_browser_url?url=https%3A%2F%2F127.0.0.1%2Fbooks%2F42", success -> {
                    navigated[0] = success;
                    return Unit.INSTANCE;
                });
        assertNotNull(action);
        // dispatch only builds the action; nothing starts until the action is run on an activity.
        action.invoke(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The url parameter arrives decoded: %3A%2F%2F becomes :// and %2F becomes /.
        assertEquals("https://127.0.0.1/books/42", started.getDataString());
        assertTrue(navigated[0]);
        // A link with neither host nor path is not a scheme the app handles.
        assertNull(SchemeDispatcher.INSTANCE.dispatch("vira://", null));
    }
}
