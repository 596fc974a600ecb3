/*
 * Robolectric tests of the guide and help screens, the two font text views, and when each screen
 * loads ads. Ad loading depends on FastSave flags (EEA_USER, ADS_CONSENT_SET,
 * SHOW_NON_PERSONALIZE_ADS, GOOGLE_PLAY_STORE_USERS_ONLY, REMOVE_ADS) and on whether the shadow
 * ConnectivityManager reports an active network, which setOnline switches. adsShow builds a fresh
 * screen, so flags saved just before it are the ones read. consentThenAds puts the user in the EEA
 * without consent, answers the consent dialog, and checks that the stored answer stops a later
 * resume from asking again.
 */
package com.talverel.dev.microscopcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuideHelpAdsTest {
    /**
     * The FastSave instance the app set up through FastSave.init; saving a flag writes it to
     * SharedPreferences, where the next screen built reads it.
     */
    private FastSave flags;
    /**
     * The real active network, captured on the first setOnline call so it can be restored after
     * being cleared.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        flags = FastSave.getInstance();
        // JVRHelper.help is static and the help test sets it to 2, so each test starts again from
        // layout 1.
        JVRHelper.help = 1;
    }

    private static String fontOf(TextView view) {
        // Robolectric's typefaces keep the description they were created from, and the family name
        // is compared with the font file names.
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    private static int resourceOf(View view) {
        // The drawable resource the background was inflated from; this is how the pressed and
        // normal tabs are told apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void guideTabsSwapTheTextAndThePressedTab() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView detail = guide.findViewById(R.id.guide_txt_detail);
        View history = guide.findViewById(R.id.guide_rel_history);
        View types = guide.findViewById(R.id.guide_rel_types);
        // On open, the history text shows and the history tab is the pressed one.
        assertEquals(JVRHelper.microscop_history, detail.getText().toString());
        assertEquals(R.drawable.button_press, resourceOf(history));

        types.performClick();
        assertEquals(JVRHelper.microscop_types, detail.getText().toString());
        assertEquals(R.drawable.button_press, resourceOf(types));
        assertEquals(R.drawable.button_normal, resourceOf(history));
        history.performClick();
        assertEquals(JVRHelper.microscop_history, detail.getText().toString());
        assertEquals(R.drawable.button_press, resourceOf(history));
        assertEquals(R.drawable.button_normal, resourceOf(types));

        assertEquals(View.GONE, guide.findViewById(R.id.ad_layout).getVisibility());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void helpShowsTheChosenLayoutWithItsTwoFonts() {
        // Row 0 holds the texts for help 1 and row 1 those for help 2, in the same order as the
        // six labels.
        int[][] texts = {
                {R.string.magni_help1, R.string.magni_help2, R.string.magni_help3, R.string.magni_help4, R.string.magni_help5, R.string.magni_help6},
                {R.string.micro_help1, R.string.micro_help2, R.string.micro_help3, R.string.micro_help4, R.string.micro_help5, R.string.micro_help6}};
        int[] labels = {R.id.str1, R.id.str2, R.id.str3, R.id.str4, R.id.str5, R.id.str6};
        for (int help = 1; help <= 2; help++) {
            JVRHelper.help = help;
            HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
            for (int i = 0; i < 6; i++) {
                TextView label = activity.findViewById(labels[i]);
                assertEquals(activity.getString(texts[help - 1][i]), label.getText().toString());
                // Even indexes (str1, str3, str5) use the Roboto font path and odd indexes use
                // JVRHelper.font_path.
                assertEquals(i % 2 == 0 ? JVRHelper.roboto_font_path : JVRHelper.font_path, fontOf(label));
            }
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Whether the screen's ad_layout shows; Home keeps it hidden until an ad fills it, so there
     * whether it holds the requested ad unit.
     */
    private static boolean adsShown(Activity activity) {
        ViewGroup ads = activity.findViewById(R.id.ad_layout);
        // For Home only a filled container counts, so an ad_layout that is visible but has no
        // children means no ads.
        return activity instanceof HomeActivity ? ads.getChildCount() > 0 : ads.getVisibility() == View.VISIBLE;
    }

    private static boolean adsShow(Class<? extends Activity> screen) {
        return adsShown(Robolectric.buildActivity(screen).setup().get());
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once the network is cleared, getActiveNetworkInfo returns null, so it is read only on
        // the first call.
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** An EEA user without consent is asked; the answer is stored and the next resume follows it. */
    private void consentThenAds(Class<? extends Activity> screen, int answer) {
        // An EEA user who has not yet given consent, so the screen is expected to ask.
        flags.saveBoolean("EEA_USER", true);
        flags.saveBoolean("ADS_CONSENT_SET", false);
        flags.saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(answer).performClick();
        // Runs the work the button click posted before the stored answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flags.getBoolean("ADS_CONSENT_SET"));
        // Negative should store the non-personalised-ads choice and Positive should not.
        assertEquals(answer == AlertDialog.BUTTON_NEGATIVE, flags.getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // Clears the recorded dialogs so the next check sees only what the resume shows.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // For the magnify camera screen only the consent round is checked, not the ad container.
        if (screen != MagnifyCameraActivity.class) {
            assertTrue(adsShown(controller.get()));
        }
    }

    @Test
    public void bannerScreensLoadAdsOnlyForPlayInstallsOnlineWithoutRemoveAds() {
        // The flags persist from one screen to the next, so each round first resets EEA_USER and
        // GOOGLE_PLAY_STORE_USERS_ONLY.
        for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, MicroScopeSelectionActivity.class, FolderActivity.class)) {
            flags.saveBoolean("EEA_USER", false);
            flags.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
            // Without the Play Store install flag, no ads should show.
            assertFalse(adsShow(screen));
            // As FireBaseInitializeApp stores it for an install from the Play Store.
            flags.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
            assertTrue(adsShow(screen));
            // Offline, no ads should show; the network is restored before REMOVE_ADS is tried.
            setOnline(false);
            assertFalse(adsShow(screen));
            setOnline(true);
            flags.saveBoolean("REMOVE_ADS", true);
            assertFalse(adsShow(screen));
            flags.saveBoolean("REMOVE_ADS", false);

            consentThenAds(screen, AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void helpLoadsAdsWheneverOnlineWithoutRemoveAds() {
        // Unlike the banner screens, the Play Store install flag is not set here, yet ads are
        // expected to show.
        assertTrue(adsShow(HelpActivity.class));
        setOnline(false);
        assertFalse(adsShow(HelpActivity.class));
        setOnline(true);
        flags.saveBoolean("REMOVE_ADS", true);
        assertFalse(adsShow(HelpActivity.class));
        flags.saveBoolean("REMOVE_ADS", false);

        consentThenAds(HelpActivity.class, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void microscopeCameraAsksForConsentOnlyWhenAdsMayLoad() {
        // With REMOVE_ADS set, the camera screen should not ask for consent even for an EEA user.
        flags.saveBoolean("EEA_USER", true);
        flags.saveBoolean("REMOVE_ADS", true);
        Robolectric.buildActivity(MagnifyCameraActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        flags.saveBoolean("REMOVE_ADS", false);
        // Offline, it should not ask either.
        setOnline(false);
        Robolectric.buildActivity(MagnifyCameraActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setOnline(true);

        // The Play Store install flag is set before the consent round, as it is for the banner
        // screens.
        flags.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        consentThenAds(MagnifyCameraActivity.class, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void fontTextViewsDrawWithTheirOwnFonts() {
        // A plain Activity is enough as the context for building the views directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("arialbd.ttf", fontOf(new ArialTextview(activity)));
        assertEquals("Cabaret_by_Juan_Casco.ttf", fontOf(new Cabaret_by_Juan_Casco(activity)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first child of the themed-camera entry should be an ArialTextview inflated from
        // layout.
        TextView label = (TextView) ((ViewGroup) home.findViewById(R.id.lay_camera_theme)).getChildAt(0);
        assertTrue(label instanceof ArialTextview);
        assertEquals("arialbd.ttf", fontOf(label));
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // The first child of the empty-album panel should be a Cabaret_by_Juan_Casco view.
        TextView empty = (TextView) ((ViewGroup) folder.findViewById(R.id.ll_nofav)).getChildAt(0);
        assertTrue(empty instanceof Cabaret_by_Juan_Casco);
        assertEquals("Cabaret_by_Juan_Casco.ttf", fontOf(empty));
    }
}
