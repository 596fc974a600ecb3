/*
 * Robolectric tests of app start-up and the home screen. One test checks that the manifest's
 * Application class runs and that the launcher entry resolves to HomeActivity through
 * Launch.launch. The other clicks the two camera entries, reads each started intent's target
 * class, and checks that Back finishes the screen.
 */
package com.talverel.dev.microscopcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void appStartsTheManifestsApplicationAndLauncher() throws ClassNotFoundException {
        // Robolectric creates the Application the manifest names before the test runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FastSaveIntitializeApp);
        // REMOVE_ADS is stored before launch; the ad tests show it keeps screens from loading ads.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertTrue(Launch.launch() instanceof HomeActivity);
    }

    @Test
    public void entriesOpenTheirScreensAndBackFinishes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each click should start one activity; getNextStartedActivity takes them off in order.
        home.findViewById(R.id.lay_camera_theme).performClick();
        assertEquals(MicroScopeSelectionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lay_camera_no_theme).performClick();
        assertEquals(CameraNoThemeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
