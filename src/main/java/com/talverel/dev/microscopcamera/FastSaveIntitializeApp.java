/*
 * Initializes the mobile ads SDK with the app id and sets up FastSave storage, whose flags the
 * activities read, once per process start before any activity runs.
 */
package com.talverel.dev.microscopcamera;

import android.app.Application;
import android.content.Context;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

public class FastSaveIntitializeApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// -------ADMOB INIT---------//
		MobileAds.initialize(getApplicationContext(),
				JVRHelper.admob_app_id);
		// FASTSAVE INIT //
		FastSave.init(getApplicationContext());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
