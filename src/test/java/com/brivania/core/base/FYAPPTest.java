/*
 * Checks that once FYAPPProvider has been set up, FYAPP returns the running application and
 * reports the most recently resumed activity as the top activity. The provider is set up first
 * because every assertion reads state through FYAPP.
 */
package com.brivania.core.base;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FYAPPTest {

    @Test
    public void givesApplicationAndResumedActivity() {
        // Robolectric does not start the manifest's providers; the system does on a device.
        Robolectric.setupContentProvider(FYAPPProvider.class);
        assertSame(RuntimeEnvironment.getApplication(), FYAPP.getInstance().getApplication());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, FYAPP.getInstance().getTopActivity());

        // Pausing and resuming the older activity is expected to make it the top again. The top is
        // therefore the last activity resumed, not the last one created.
        first.pause().resume();
        assertSame(first.get(), FYAPP.getInstance().getTopActivity());
    }
}
