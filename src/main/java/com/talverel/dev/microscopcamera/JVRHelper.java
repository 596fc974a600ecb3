package com.talverel.dev.microscopcamera;

import android.graphics.Bitmap;

/**
 * Values shared by the screens. The ad ids stay empty here: only FireBaseInitializeApp fills them,
 * from its native library.
 */
public class JVRHelper {

    public static String ad_mob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String In_App_Public_Key;
    public static String fire_base_key;
    public static String fb_native_banner_id;
    public static String fb_native_id;
    public static String fb_interstitial_id;

    // Font assets under src/main/assets.
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String font_path = "Roboto-Light.ttf";

    public static String microscop_history = "The first microscopes were made around 1590 in the"
            + " Netherlands, when spectacle makers put two lenses in one tube. In the 1670s Antonie"
            + " van Leeuwenhoek ground single lenses strong enough to see bacteria and blood cells,"
            + " and Robert Hooke's Micrographia (1665) named the cell. Better glass and lighting in"
            + " the 19th century made the compound microscope a tool of every laboratory, and the"
            + " electron microscope of the 1930s went far beyond the limits of light.";

    public static String microscop_types = "An optical (light) microscope bends visible light"
            + " through glass lenses; the compound microscope uses an objective and an eyepiece,"
            + " the stereo microscope gives a three-dimensional view at low power, and the digital"
            + " microscope shows its image on a screen. An electron microscope uses a beam of"
            + " electrons instead of light: the transmission type looks through thin samples and"
            + " the scanning type across surfaces. Scanning probe microscopes feel a surface with a"
            + " fine tip, down to single atoms.";

    // The frame that MagnifyCameraActivity shows, set by MicroScopeSelectionActivity.
    public static Bitmap selcetbmp;
    // Night mode: the camera screens turn the torch on when they open.
    public static boolean nightv;
    // Which help layout HelpActivity shows: 1 the magnifier's, 2 the microscope's.
    public static int help;
}
