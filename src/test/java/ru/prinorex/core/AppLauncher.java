package ru.prinorex.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric: does the host's part, then takes FGXActivity from the manifest
 * through its lifecycle. Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * On a device the package manager points this at the app's native libraries.
     */
    static void setUpHost() {
        // Taken from the native.dir system property. When the property is unset, this is null.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("native.dir");
    }

    @Test
    public void start() {
        setUpHost();
        // Runs the whole lifecycle once, so native creation and teardown both take place.
        Robolectric.buildActivity(FGXActivity.class).setup().pause().stop().destroy();
    }
}
