/*
 * Shows four overlay tiles. Tapping one decodes the matching drawable into JVRHelper.selcetbmp,
 * which MagnifyCameraActivity uses as its starting overlay, and then opens that screen. Each
 * resume runs the same ad-eligibility checks as the camera screen, then either hides ad_layout or
 * loads a Facebook native banner into it, tearing down the previous banner first. The loaded ad
 * fills an inflated unit whose call-to-action button is registered as its clickable view. The
 * static micro_selection_activity lets the camera screen finish this activity.
 */
package com.talverel.dev.microscopcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class MicroScopeSelectionActivity extends Activity {
    ImageView img1, img2, img3, img4;
    boolean IsBack;
    Animation objAnimation;

    /**
     * Set in onCreate and again in onResume; MagnifyCameraActivity finishes this screen through
     * it.
     */
    public static Activity micro_selection_activity;

    //Facebook Ads
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout fb_ad_layout, mAdChoicesContainer;
    LayoutInflater fb_inflater;

    private LinearLayout mAdView;
    /**
     * Whether mAdView is already in ad_layout; cleared with each new load so the fresh unit is
     * added once.
     */
    private boolean isAdViewAdded;
    @Nullable
    private AdChoicesView mAdChoicesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microscope_selection);

        micro_selection_activity = MicroScopeSelectionActivity.this;
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);

        // One animation is shared by all four tiles and set on whichever view was tapped.
        objAnimation = AnimationUtils.loadAnimation(MicroScopeSelectionActivity.this, R.anim.buttonpush);

        img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setAnimation(objAnimation);
                // Each tile differs only in the drawable it decodes into the shared bitmap;
                // decoding runs on the UI thread on every tap.
                JVRHelper.selcetbmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_new);
                Intent i = new Intent(MicroScopeSelectionActivity.this, MagnifyCameraActivity.class);
                startActivity(i);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setAnimation(objAnimation);
                JVRHelper.selcetbmp = BitmapFactory.decodeResource(getResources(), R.drawable.cat2_bg);
                Intent i = new Intent(MicroScopeSelectionActivity.this, MagnifyCameraActivity.class);
                startActivity(i);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setAnimation(objAnimation);
                JVRHelper.selcetbmp = BitmapFactory.decodeResource(getResources(), R.drawable.cat3_bg);
                Intent i = new Intent(MicroScopeSelectionActivity.this, MagnifyCameraActivity.class);
                startActivity(i);
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setAnimation(objAnimation);
                JVRHelper.selcetbmp = BitmapFactory.decodeResource(getResources(), R.drawable.cat4_bg);
                Intent i = new Intent(MicroScopeSelectionActivity.this, MagnifyCameraActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Opens the camera screen through BackScreen, with IsBack false and this screen left in the
     * stack.
     */
    public void NextPage() {
        IsBack = false;
        BackScreen();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            micro_selection_activity = MicroScopeSelectionActivity.this;
            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created by the last load before the activity is torn down.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        super.onDestroy();
    }

    /**
     * Unlike the camera screen, every path that neither loads an ad nor starts consent hides the
     * ad container, so no empty ad area stays on screen.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (JVRClass.isOnline(MicroScopeSelectionActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        JVRClass.DoConsentProcess(MicroScopeSelectionActivity.this, micro_selection_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadFBNativeBannerAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        // The container is looked up on each call rather than kept from onCreate.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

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

        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // The listener is attached before loadAd, so the load result reaches onAdLoaded.
        fb_banner_ad_view = new NativeBannerAd(this, JVRHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load reported by a banner that a later resume has already replaced is ignored,
                // so a stale ad never fills the new unit.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {

                    return;
                }

                // The ad unit is added to ad_layout only on its ad's first successful load.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Any earlier view binding is dropped before NativeBannerInflateAd registers the
                // unit again, so a repeated load does not stack registrations.
                fb_banner_ad_view.unregisterView();

                // The AdChoices view is created once per unit, kept at index 0 and its container
                // hidden.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(MicroScopeSelectionActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, MicroScopeSelectionActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        // Returning false lets the touch continue to the ad's own click handling.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    /**
     * Fills the unit's text views from the loaded ad. The call-to-action button becomes INVISIBLE,
     * keeping its space, when the ad has none. Only that button is passed as clickable, with the
     * icon view given to the SDK for the ad icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onBackPressed() {
        IsBack = true;
        BackScreen();
    }

    private void BackScreen() {
        // IsBack picks the path: true (from back) finishes this screen, while false (from
        // NextPage) opens the camera screen on top of it.
        if (IsBack == true)
        {
            finish();
        }
        else
        {
            Intent i = new Intent(this, MagnifyCameraActivity.class);
            startActivity(i);
        }
    }
}
