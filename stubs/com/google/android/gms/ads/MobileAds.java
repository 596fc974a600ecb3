package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' entry point. There is no ad service here: initialising does
 * nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
