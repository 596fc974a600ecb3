/*
 * Shows one of two help layouts, picked by JVRHelper.help, and styles six text views with two
 * asset fonts. On every resume, AdMobConsent reads FastSave flags and connectivity. It then hides
 * ad_layout, starts the consent process, or loads both a Facebook native banner into ad_layout and
 * an AdMob interstitial. The interstitial is kept for the back press: ShowInterstitialAd shows it
 * when loaded, and closing it, or having none, ends the activity through BackScreen. The banner
 * object is shared by LoadFBNativeBannerAd, its load callback and onDestroy, which destroys it.
 */
package com.talverel.dev.microscopcamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {

    /**
     * Static handle to the latest instance, set in onCreate and onResume and passed to
     * JVRClass.DoConsentProcess.
     */
    public static Activity help_activity;
    /**
     * font_type1 styles str1, str3 and str5; font_type2 styles str2, str4 and str6.
     */
    Typeface font_type1, font_type2;
    TextView str1,str2,str3,str4,str5,str6;
    //Ad
    // Admob Interstitial
    InterstitialAd ad_mob_interstitial;
    /**
     * Rebuilt on each LoadAd call; it carries the npa extra only when SHOW_NON_PERSONALIZE_ADS is
     * true.
     */
    AdRequest interstitial_adRequest;

    //Facebook Banner
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Tells whether mAdView is already in fb_ad_layout. It is reset with each new unit, so the
     * unit is attached only on its first successful load.
     */
    private boolean isAdViewAdded;
    /**
     * Inflated banner unit that NativeBannerInflateAd fills with the ad's text and icon.
     */
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Value 1 gives the magnifier help layout and 2 the microscope help layout; any other
        // value sets no content view. Both layouts must contain str1 to str6, since each is styled
        // below without a null check.
        if(JVRHelper.help == 1){
            setContentView(R.layout.activity_magni_help);
        }else if(JVRHelper.help == 2){
            setContentView(R.layout.activity_micro_help);
        }
        help_activity=this;
        str5 = findViewById(R.id.str5);
        str1 = findViewById(R.id.str1);
        str3 = findViewById(R.id.str3);
        str6 = findViewById(R.id.str6);
        str2 = findViewById(R.id.str2);
        str4 = findViewById(R.id.str4);

        // Both font paths come from JVRHelper, and the typefaces are created from assets on every
        // onCreate.
        font_type1 = Typeface.createFromAsset(getAssets(), JVRHelper.roboto_font_path);
        font_type2 = Typeface.createFromAsset(getAssets(), JVRHelper.font_path);

        str1.setTypeface(font_type1);
        str3.setTypeface(font_type1);
        str5.setTypeface(font_type1);
        str2.setTypeface(font_type2);
        str4.setTypeface(font_type2);
        str6.setTypeface(font_type2);
    }

    @Override
    public void onResume() {
        // Any exception from the ad setup is caught and dropped, so the help screen stays up
        // without ads.
        try {
            super.onResume();
            help_activity=this;
            // Runs on every resume, so each return to this screen reloads the ads.
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is null when no load was ever started, for example offline or with ads
        // removed.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        super.onDestroy();
    }

    private void AdMobConsent() {
        // The checks run in this order. Ads removed hides the slot; offline hides it; an EEA user
        // without ADS_CONSENT_SET goes to the consent process; every other case loads both ads.
        // Example: EEA_USER true and ADS_CONSENT_SET false loads nothing here.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) == false) {
            if (JVRClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        //for Facebook Banner
                        LoadFBNativeBannerAd();
                        LoadAd();
                    } else {
                        // Nothing is loaded on this path; ads load only on a resume where
                        // ADS_CONSENT_SET is already true.
                        JVRClass.DoConsentProcess(this, HelpActivity.help_activity);
                    }
                } else {
                    //for Facebook Banner
                    LoadFBNativeBannerAd();
                    LoadAd();
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
        else{
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows ad_layout, inflates a fresh banner unit into mAdView and starts a new banner load on
     * every call, in place of the unit and ad of the call before.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        // The unit and ad of an earlier resume are dropped, so the new ad gets a unit of its own
        // with its AdChoices.
        fb_ad_layout.removeAllViews();
        isAdViewAdded = false;
        mAdChoicesView = null;
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }

        // Inflated with fb_ad_layout as parent only for layout params (attach is false);
        // onAdLoaded attaches it once an ad arrives.
        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // Create a NativeBannerAd instance
        fb_banner_ad_view = new NativeBannerAd(this, JVRHelper.fb_native_banner_id);
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // Race condition, load() called again before last ad was displayed
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                if (!isAdViewAdded) {
                    // Adding a view that already has a parent throws, so this flag keeps a second
                    // load callback from adding mAdView again.
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // The AdChoices icon is created once per unit and kept at index 0. The container is
                // hidden right after.
                if(mAdChoicesView == null) {
                    // Add the AdChoices icon
                    mAdChoicesView = new AdChoicesView(HelpActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);

                // Renders the banner ad pass the loaded NativeBannerAd,
                // the parent which the views will be inflated into,
                // and the context
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, HelpActivity.this);

                // The listener returns false, so the touch is never marked as consumed.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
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
                // Banner Ad was clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Banner Ad impression logged
            }

        };

        // Load a new banner ad
        fb_banner_ad_view.setAdListener(listener);
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the unit's title, social context, sponsored label and call-to-action button from the
     * loaded ad. It then registers the unit with the icon view and with the button as the only
     * listed clickable view. onAdLoaded calls it right after unregisterView, so the unit is bound
     * to one ad at a time.
     */
    private void NativeBannerInflateAd(NativeBannerAd fb_banner_ad_view, View mAdView, Context context) {

        TextView nativeAdTitle = mAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = mAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = mAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = mAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = mAdView.findViewById(R.id.native_ad_call_to_action);


        // Setting the Text.
        nativeAdCallToAction.setText(fb_banner_ad_view.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(fb_banner_ad_view.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fb_banner_ad_view.getAdvertiserName());
        nativeAdSocialContext.setText(fb_banner_ad_view.getAdSocialContext());
        sponsoredLabel.setText(fb_banner_ad_view.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        fb_banner_ad_view.registerViewForInteraction(mAdView, nativeAdIconView, clickableViews);

    }

    /**
     * Creates a new AdMob interstitial on each call and starts its load. Any exception is printed
     * and ad loading stops there, and ShowInterstitialAd then falls back to BackScreen.
     */
    private void LoadAd() {
        try {
            Bundle bundle = new Bundle();
            // npa=1 is the AdMob network extra asking for non-personalized ads; it is attached
            // only in the SHOW_NON_PERSONALIZE_ADS branch.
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
                    // Closing the interstitial ends this activity, finishing the back press that
                    // showed it.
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
        // With ads not removed, the back press goes through ShowInterstitialAd; otherwise
        // BackScreen finishes at once.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false) == false) {
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // Falls back to BackScreen when no interstitial was created (ads skipped, offline or
        // awaiting consent) or it has not finished loading, so back never waits on the ad.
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
