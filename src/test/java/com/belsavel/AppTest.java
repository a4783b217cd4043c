/*
 * Robolectric test checking that the night mode setting, turned on and then off, is read back by a
 * newly created App each time.
 */
package com.belsavel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The night mode setting outlives a new start of the App. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Builds a new App on the test application's base context and runs onCreate, as a fresh start
     * would. attachBaseContext must come first so that onCreate has a context.
     */
    private static App restart() {
        App app = new App();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    @Test
    public void nightModeIsReadBackOnTheNextStart() {
        App app = App.getInstance();
        assertFalse(app.isNightModeEnabled());
        app.setIsNightModeEnabled(true);
        assertTrue(app.isNightModeEnabled());
        assertTrue(restart().isNightModeEnabled());
        // Turning the setting off must also last across a new start.
        App.getInstance().setIsNightModeEnabled(false);
        assertFalse(restart().isNightModeEnabled());
    }
}
