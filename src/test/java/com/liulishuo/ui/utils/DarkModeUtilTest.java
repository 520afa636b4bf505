/*
 * Checks that switching the dark-mode preference from day to night recreates the toolbar activity
 * with a night configuration and a dark window background. AppCompat keeps process-wide night-mode
 * state. To keep tests from affecting one another, the active-delegate set is cleared before each
 * test and the default night mode is reset after it.
 */
package com.liulishuo.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.liulishuo.ui.activity.ToolbarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class DarkModeUtilTest {
    /**
     * AppCompat re-themes every activity it still knows of; activities that earlier tests left
     * open belong to a finished test and are dropped first.
     */
    @Before
    public void forgetActivitiesOfEarlierTests() throws Exception {
        // sActiveDelegates is a private static field, so it is read by reflection with null as the
        // receiver.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void resetNightMode() {
        // The default night mode is static AppCompat state that would otherwise carry into later
        // tests in the same JVM.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void switchingToDarkModeRethemesTheScreen() {
        ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
        // Setting DAY first gives a known start, whatever night mode the process held before.
        DarkModeUtil.setDarkMode(controller.get(), DarkModeUtil.Preference.DAY);
        shadowOf(Looper.getMainLooper()).idle();
        Activity day = controller.get();
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) day.getWindow().getDecorView().getBackground()).getColor());

        DarkModeUtil.setDarkMode(day, DarkModeUtil.Preference.NIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() now returns the instance the recreation built, which must differ from
        // the day one.
        Activity night = controller.get();
        assertNotSame(day, night);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // 0xFF121212 is an opaque dark grey.
        assertEquals(0xFF121212, ((ColorDrawable) night.getWindow().getDecorView().getBackground()).getColor());
        controller.pause().stop().destroy();
    }
}
