/*
 * Sets up the app at process start. It initializes the ad SDKs and FastSave storage, saves whether
 * a listed store installer installed the app, and fills JVRHelper's static fields from two
 * "::"-separated strings returned by native methods. The static block loads native-lib when the
 * class loads, before onCreate calls those methods. attachBaseContext installs MultiDex.
 */
package com.talverel.dev.microscopcamera;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read through getInstance, which returns null until this line has run.
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));
        FastSave.init(getApplicationContext());
        AudienceNetworkAds.initialize(this);
        // The result is discarded.
        AudienceNetworkAds.isInAdsProcess(this);
        boolean res = verifyInstallerId(getApplicationContext());
        // Saved under this key for other code to read.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", res);

        String s = StringAdmobCode();
        // Needs at least eight parts, or an ArrayIndexOutOfBoundsException ends onCreate with only
        // the fields before it filled in. Extra parts are ignored.
        String[] parts = s.split("::");
        JVRHelper.ad_mob_pub_id = parts[0];
        JVRHelper.admob_app_id = parts[1];
        JVRHelper.admob_banner_ad_unit = parts[2];
        JVRHelper.ad_mob_interstitial_ad_id = parts[3];
        JVRHelper.ad_mob_native_ad_id = parts[4];
        JVRHelper.MERCHANT_ID = parts[5];
        JVRHelper.In_App_Public_Key = parts[6];
        JVRHelper.fire_base_key = parts[7];

        String s1 = StringFBCode();
        // Needs at least three parts in the same way.
        String[] parts1 = s1.split("::");

        JVRHelper.fb_native_banner_id = parts1[0];
        JVRHelper.fb_native_id = parts1[1];
        JVRHelper.fb_interstitial_id = parts1[2];

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    /**
     * Returns false when the package manager records no installer, or when the installer is not
     * one of the two listed package names.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // The package name of the app that has installed this app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // true if the app has been installed by one of the valid installers
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Implemented in native-lib, which the static block below loads.
     */
    public native String StringAdmobCode();

    public native String StringFBCode();

    static {
        System.loadLibrary("native-lib");
    }


}
