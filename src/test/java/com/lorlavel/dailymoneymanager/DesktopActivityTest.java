/*
 * Asks the package manager for the launch intent, so the test does not name a class and reaches
 * whichever activity the manifest marks as MAIN/LAUNCHER. It then builds that activity under
 * Robolectric and checks the desktop screen's title and two of its views.
 */
package com.lorlavel.dailymoneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {
    @Test
    public void launcherOpensTheDesktopScreen() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // The class named by the intent must exist, and asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // setup() runs create, start and resume and then makes the activity visible, so the
        // content view is in place before the lookups below.
        Activity desktop = Robolectric.buildActivity(start, launch).setup().get();

        assertEquals(context.getString(R.string.title_desktop), desktop.getTitle().toString());
        assertNotNull(desktop.findViewById(R.id.dt_grid));
        assertNotNull(desktop.findViewById(R.id.dt_tabs));
    }
}
