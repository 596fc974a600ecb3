/*
 * Shows a guide screen with two tabs, history and types, that swap the text shown in one detail
 * view. Tapping a tab marks it pressed, marks the other one normal, sets the text and scrolls to
 * the top. Ad handling on resume and back press follows the camera screen: the ad layout is
 * hidden, and leaving closes the screen with no transition.
 */
package com.talverel.dev.microscopcamera;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GuideActivity extends Activity {
	RelativeLayout rel_history, rel_types;
	TextView txt_history, txt_types, txt_details;
	/**
	 * Loaded from assets at the Roboto path and applied to the two tab labels and the detail text.
	 */
	Typeface font_type;
	ScrollView main_scroll;
	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstitial_adRequest;
	public static Activity activity;
	RelativeLayout rel_ad_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_guide);

		font_type = Typeface.createFromAsset(getAssets(),
				JVRHelper.roboto_font_path);

		main_scroll = findViewById(R.id.guide_scroll_layout);

		txt_history = findViewById(R.id.guide_txt_history);
		txt_types = findViewById(R.id.guide_txt_types);

		txt_history.setTypeface(font_type);
		txt_types.setTypeface(font_type);

		txt_details = findViewById(R.id.guide_txt_detail);

		txt_details.setTypeface(font_type);

		rel_history = findViewById(R.id.guide_rel_history);
		rel_types = findViewById(R.id.guide_rel_types);

		// The screen opens with the history tab selected and its text shown.
		rel_history.setBackgroundResource(R.drawable.button_press);

		txt_details.setText(JVRHelper.microscop_history);

		rel_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				rel_history.setBackgroundResource(R.drawable.button_press);
				rel_types.setBackgroundResource(R.drawable.button_normal);

				txt_details.setText(JVRHelper.microscop_history);

				// Both calls move the view to the top, so newly set text is read from its
				// beginning.
				main_scroll.fullScroll(ScrollView.FOCUS_UP);
				main_scroll.smoothScrollTo(0, 0);

			}
		});

		rel_types.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				rel_history.setBackgroundResource(R.drawable.button_normal);
				rel_types.setBackgroundResource(R.drawable.button_press);

				txt_details.setText(JVRHelper.microscop_types);

				main_scroll.fullScroll(ScrollView.FOCUS_UP);
				main_scroll.smoothScrollTo(0, 0);

			}
		});

	}

	@Override
	public void onResume() {
		// super.onResume and the ad check run inside one try; any exception from them is caught
		// and dropped.
		try {
			super.onResume();
			// Set before AdMobConsent, which passes it to the consent process.
			activity = this;
			AdMobConsent();

		} catch (Exception e) {
			e.toString();
		}
	}

	private void AdMobConsent() {

		// ----------- AD SHOW CHECK ---------------------//

		// The stored value is read but ads are always treated as removed
		FastSave.getInstance().getBoolean("REMOVE_ADS");
		if (true) {
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		} else {

			// When online, EEA users load ads only once consent is stored, and otherwise go
			// through the consent process; other users load ads directly. When offline, the ad
			// layout is hidden.
			if (JVRClass.isOnline(this)) {

				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance()
							.getBoolean("ADS_CONSENT_SET")) {
						LoadAd();
					} else {
						JVRClass.DoConsentProcess(this, activity);
					}
				} else {
					LoadAd();
				}

			} else {
				rel_ad_layout = findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}

		}

	}

	private void LoadAd() {
		try {

			Bundle extras = new Bundle();
			// With the SHOW_NON_PERSONALIZE_ADS flag set, both requests carry npa=1, which asks
			// AdMob for non-personalized ads.
			extras.putString("npa", "1");

			if (FastSave.getInstance().getBoolean(
					"SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			admob_banner_view = findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);

			admob_interstitial = new InterstitialAd(this);
			admob_interstitial
					.setAdUnitId(JVRHelper.ad_mob_interstitial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);

			admob_interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Closing the interstitial leaves the screen through BackScreen.
					BackScreen();
				}

				@Override
				public void onAdLoaded() {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed already finishes the activity; BackScreen then repeats finish and
		// removes the transition.
		super.onBackPressed();

		// The stored value is read but ads are always treated as removed
		FastSave.getInstance().getBoolean("REMOVE_ADS");
		if (true)
			BackScreen();
		else
			ShowInterstitialAd();

	}

	/**
	 * Shows the interstitial only if it has loaded, and then leaves on close; otherwise it calls
	 * BackScreen right away.
	 */
	private void ShowInterstitialAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded())
				admob_interstitial.show();
			else
				BackScreen();
		} else {
			BackScreen();
		}
	}

	private void BackScreen() {
		finish();
		// Passing 0 for both animations closes the screen with no transition.
		overridePendingTransition(0, 0);
	}
}
