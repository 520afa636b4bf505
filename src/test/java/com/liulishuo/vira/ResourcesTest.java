package com.liulishuo.vira;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesResolveThroughGeneratedR() {
        assertEquals("Vira", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
