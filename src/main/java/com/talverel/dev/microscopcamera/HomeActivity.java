/*
 * Home screen with two choices, a themed camera and a plain camera. Each tap plays a push
 * animation and stores the choice in click_code. It then shows a loaded Facebook interstitial or
 * goes straight to NextScreen, which also runs when that interstitial is dismissed. On each
 * resume, AdMobConsent checks FastSave flags and connectivity to hide the ad slot, run the consent
 * process, or load a Facebook native ad, a Facebook interstitial and an AdMob interstitial.
 * onCreate logs a select-content event to Firebase Analytics. The AdMob interstitial is shown only
 * on back, and closing it finishes the activity.
 */
package com.talverel.dev.microscopcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

public class HomeActivity extends Activity {
    /**
     * Static handle to the latest instance; it is the context for the Facebook interstitial and
     * the consent process.
     */
    public static Activity home_activity;

    LinearLayout lay_camera_theme, lay_camera_no_theme;
    Animation objAnimation;
    /**
     * 1 means the themed camera, 2 the no-theme camera, and 0 is set on back; NextScreen acts only
     * on 1 and 2.
     */
    int click_code;

    com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;

    /**
     * fb_ad_layout is the ad slot in activity_home; fb_adView is the native unit inflated into it
     * on each LoadFBNativeAd call.
     */
    LinearLayout fb_ad_layout, fb_adView;
    LayoutInflater fb_inflater;
    /**
     * Facebook interstitial shown on camera taps; its dismissal drives NextScreen.
     */
    com.facebook.ads.InterstitialAd interstitialAd;
    NativeAd nativeAd;
    @Nullable
    private AdChoicesView adChoicesView;

    LinearLayout adChoicesContainer;

    Typeface font_type;

    // Admob Interstitial
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

     @Override
        protected void onCreate(Bundle savedInstanceState) {
          // Only Resources.NotFoundException is caught; if it is thrown partway, every later step
          // in this block, including the click listeners, is skipped.
          try {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.activity_home);
              home_activity = this;

              lay_camera_theme = findViewById(R.id.lay_camera_theme);
              lay_camera_no_theme = findViewById(R.id.lay_camera_no_theme);

              Random r = new Random();
              // nextInt(17) returns 0 to 16, so the id is 28 to 44; for example, 5 gives 33. The
              // same number is logged as ITEM_ID and set as the analytics user id.
              int NotificationId = r.nextInt(45 - 28) + 28;
              firebaseAnalytics = FirebaseAnalytics.getInstance(this);
              Bundle bundle = new Bundle();
              bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, NotificationId);
              bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Notification_data");
              firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
              firebaseAnalytics.setAnalyticsCollectionEnabled(true);
              // Durations are in milliseconds: a session counts after 20 s and ends after 500 ms
              // of inactivity.
              firebaseAnalytics.setMinimumSessionDuration(20000);
              firebaseAnalytics.setSessionTimeoutDuration(500);
              firebaseAnalytics.setUserId(String.valueOf(NotificationId));
              firebaseAnalytics.setUserProperty("Auto", "Notification");

              // Push animation that each camera button plays on tap before continuing.
              objAnimation = AnimationUtils.loadAnimation(this, R.anim.buttonpush);

              //set font type
              font_type = Typeface.createFromAsset(HomeActivity.this.getAssets(), JVRHelper.roboto_font_path);

              lay_camera_theme.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      v.startAnimation(objAnimation);
                      click_code = 1;
                      // The Facebook interstitial is shown only when loaded, and navigation then
                      // waits for onInterstitialDismissed. Otherwise NextScreen runs at once.
                      if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                          interstitialAd.show();
                      } else {
                          NextScreen();
                      }
                  }
              });

              lay_camera_no_theme.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      v.startAnimation(objAnimation);
                      click_code = 2;
                      // Same flow as the themed button, with click_code 2.
                      if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                          interstitialAd.show();
                      } else {
                          NextScreen();
                      }
                  }
              });
          }catch (Resources.NotFoundException e){
              e.printStackTrace();
          }
        }

        @Override
        protected void onResume() {
            super.onResume();
            home_activity = this;

            // onResume runs on the UI thread, so runOnUiThread executes AdMobConsent right away
            // rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   AdMobConsent();
                }
            });
        }

        private void AdMobConsent() {
            // Ads load only when they are not removed, the device is online and
            // GOOGLE_PLAY_STORE_USERS_ONLY is true, and for EEA users only when ADS_CONSENT_SET is
            // also true. An EEA user without consent goes to the consent process; any other failed
            // check hides the slot. Example: non-EEA, online, GOOGLE_PLAY_STORE_USERS_ONLY false
            // hides the slot and loads nothing.
            if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) == false) {
                if (JVRClass.isOnline(this)) {
                    if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                        if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                                //For Interstitial Ad FB
                                LoadFBInterstial();
                                //For Native Ad FB
                                LoadFBNativeAd();
                                // for AdMob Interstitial AdMob
                                LoadAd();
                            } else {
                                Hide_Ad_Layout();
                            }
                        } else {
                            // Loads nothing and leaves the slot's visibility as it is.
                            JVRClass.DoConsentProcess(this, HomeActivity.home_activity);
                        }
                    } else {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            //For Interstitial Ad FB
                            LoadFBInterstial();
                            //For Native Ad FB
                            LoadFBNativeAd();
                            // for AdMob Interstitial AdMob
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    }
                } else {
                    Hide_Ad_Layout();
                }
            }
            else{
                Hide_Ad_Layout();
            }
        }

        /**
         * Looks up ad_layout again and hides it; every non-loading branch of AdMobConsent except
         * the consent one calls it.
         */
        private void Hide_Ad_Layout() {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }

        private void LoadFBNativeAd() {
            // Instantiate a NativeAd object.

            fb_ad_layout = findViewById(R.id.ad_layout);
            // The slot stays hidden until onAdLoaded, so a failed load shows no empty frame.
            fb_ad_layout.setVisibility(View.GONE);
            // The old unit is removed and the new one is attached right away, before any ad
            // arrives, so the slot holds exactly one unit.
            fb_ad_layout.removeAllViews();

            fb_inflater = this.getLayoutInflater();
            fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
            fb_ad_layout.addView(fb_adView);

            // The ad of an earlier resume goes with its unit.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = new NativeAd(this, JVRHelper.fb_native_id);
            // The listener is set before loadAd, so every callback of this load reaches it.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    if (nativeAd == ad) {
                        Log.e("Home:", "Facebook Native Ad Media Download!");
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e("Home:", "Facebook Native Ad Error!");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.e("Home:", "Facebook Native Ad Loaded!");
                    // The slot is shown before the stale-ad check, so any load callback makes it
                    // visible, even one that returns early below.
                    fb_ad_layout.setVisibility(View.VISIBLE);
                    if (nativeAd == null || nativeAd != ad) {
                        // Race condition, load() called again before last ad was displayed
                        return;
                    }
                    // Without an inflated unit there is nothing to fill.
                    if (fb_adView == null) {
                        return;
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Add the AdChoices icon
                    adChoicesContainer = findViewById(R.id.ad_choices_container);

                    // The container is looked up through the whole activity; the icon is added
                    // only when none exists yet and the container was found.
                    if (adChoicesView == null && adChoicesContainer != null) {
                        adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);
                    }
                    adChoicesContainer.setVisibility(View.GONE);

                    // Inflate Native Ad into Container
                    FBInflateAd(nativeAd, fb_adView, HomeActivity.this);
                    // The listener returns false, so the touch is never marked as consumed.
                    nativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                view.getId();
                            }
                            return false;
                        }
                    });
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("Home:", "Facebook Native Ad Click!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.e("Home:", "Facebook Native Ad Logging Impression!");
                }
            });

            // Request an ad
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);

        }

        /**
         * Static, so it works only from its arguments. It fills adView's views from nativeAd and
         * hides the body text. It registers adView with the media view, the icon and the
         * call-to-action button as the only listed clickable view, then tags each view with its
         * NativeComponentTag.
         */
        public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

            // Every media callback only logs, tagged with the listener's own toString.
            nativeAdMedia.setListener(new MediaViewListener() {
                @Override
                public void onVolumeChange(com.facebook.ads.MediaView mediaView, float v) {
                    Log.e(this.toString(), "MediaViewEvent: Volume " + v);
                }

                @Override
                public void onPause(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: Paused");
                    // Native ad was paused
                }

                @Override
                public void onPlay(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: Play");
                    // Native ad was played
                }

                @Override
                public void onComplete(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: Completed");
                    // Native ad play completed
                }

                @Override
                public void onEnterFullscreen(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
                    // Native ad expanded
                }

                @Override
                public void onExitFullscreen(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
                    // Native ad is no longer expanded
                }

                @Override
                public void onFullscreenBackground(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
                }

                @Override
                public void onFullscreenForeground(com.facebook.ads.MediaView mediaView) {
                    Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
                }
            });
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Setting the Text
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // INVISIBLE keeps the button's space when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            nativeAdMedia.setVisibility(View.VISIBLE);
            nativeAdSocialContext.setVisibility(View.VISIBLE);
            nativeAdTitle.setVisibility(View.VISIBLE);
            // The body text is set but kept GONE, so only the media, title, social context,
            // sponsored label and button show.
            nativeAdBody.setVisibility(View.GONE);
            sponsoredLabel.setVisibility(View.VISIBLE);

            // You can use the following to specify the clickable areas.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

            // Each view is tagged with the ad component it shows.
            NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        }

        /**
         * Uses the static home_activity as context; onCreate and onResume set it to this instance
         * before this runs.
         */
        private void LoadFBInterstial() {
            // The interstitial of an earlier resume is replaced.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new com.facebook.ads.InterstitialAd(HomeActivity.home_activity, JVRHelper.fb_interstitial_id);
            // load the ad
            interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                // Dismissal continues to the screen chosen by the tap that showed the ad.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial ad dismissed callback
                    NextScreen();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    ad.toString();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    ad.toString();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
        }

        /**
         * Starts the screen matching click_code and keeps this activity in the back stack; 0 or
         * any other value does nothing.
         */
        public void NextScreen() {
            switch (click_code) {
                case 1:
                    Intent intent1 = new Intent(this, MicroScopeSelectionActivity.class);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(this, CameraNoThemeActivity.class);
                    startActivity(intent2);
                    break;
            }
        }

        @Override
        protected void onDestroy() {
            // unregisterView runs before destroy so the ad is detached from the unit's views
            // first.
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            super.onDestroy();
        }

        /**
         * Creates a new AdMob interstitial on each call, with the npa=1 extra only when
         * SHOW_NON_PERSONALIZE_ADS is true, and starts its load. Exceptions are printed and
         * loading stops there.
         */
        private void LoadAd() {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false) == true){
                    interstitial_adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                            .build();
                }else {
                    interstitial_adRequest = new AdRequest.Builder()
                            .build();
                }
                ad_mob_interstitial = new com.google.android.gms.ads.InterstitialAd(this);
                ad_mob_interstitial.setAdUnitId(JVRHelper.ad_mob_interstitial_ad_id);
                ad_mob_interstitial.loadAd(interstitial_adRequest);
                ad_mob_interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Closing the interstitial finishes the home screen, finishing the back
                        // press that showed it.
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // Resets the choice to 0, so NextScreen, if reached later, opens nothing.
            click_code = 0;
            if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) == false) {
                ShowInterstitialAd();
            }else{
                BackScreen();
            }
        }

        private void ShowInterstitialAd() {
            // Falls back to BackScreen when no interstitial was created or it has not loaded, so
            // back never waits on the ad.
            if (ad_mob_interstitial != null) {
                if (ad_mob_interstitial.isLoaded()) {
                    ad_mob_interstitial.show();
                }else{
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }

        private void BackScreen() {
            finish();
            // Passing zero for both animations closes the activity with no exit transition.
            overridePendingTransition(0, 0);
        }
    }
