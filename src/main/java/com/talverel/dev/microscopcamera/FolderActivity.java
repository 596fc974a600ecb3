/*
 * Shows the pictures saved in the app's folder under the public Pictures directory as a grid,
 * newest first, and lets the user open one full screen to share or delete it. onCreate builds the
 * list once through SetImageView into fileNameList, and the grid, zoom dialog and delete dialog
 * all index that list by position. Each resume runs the ad consent check, which either hides the
 * ad area or loads an AdMob interstitial and a Facebook native banner. On back press, a loaded
 * interstitial is shown and closing it finishes the activity; otherwise the activity finishes at
 * once.
 */
package com.talverel.dev.microscopcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class FolderActivity extends Activity {
    /**
     * Grid adapter over fileNameList, built once in SetImageView.
     */
    MyWorkAdapter adapter;
    /**
     * Folder entries sorted newest first; stays null when external storage is not mounted.
     */
    private File[] listFile;
    GridView gvimage;
    /**
     * Folder the grid shows; null when external storage is not mounted, which skips the listing.
     */
    File destination;
    /**
     * One ImageItem per listed file, in the same newest-first order; a grid position is an index
     * into this list, and the zoom and delete dialogs reuse that index.
     */
    private ArrayList<ImageItem> fileNameList;
    TouchImageView imageview;
    /**
     * Press animation started on each dialog button when it is tapped.
     */
    Animation objAnimation;
    /**
     * Static so the static SetTEXTNOFAV can reach it; it is assigned in SetImageView, which must
     * run before that method is called.
     */
    static LinearLayout txt_nofav;

    /**
     * The current instance, set in onCreate and again on every resume, and passed to the consent
     * process.
     */
    public static Activity folder_activity;


    private LinearLayout mAdView;
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Whether mAdView is already a child of fb_ad_layout; reset on each native banner load so the
     * new unit gets attached once.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;

    LayoutInflater fb_inflater;

    //AdMob
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and dropped, so a failure leaves a partly built
        // screen rather than a crash.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_folder);

            folder_activity = this;

            //Empty VM policy so file:// URIs can be shared
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            this.fileNameList = new ArrayList<ImageItem>();
            this.destination = null;
            this.listFile = null;
            // The list was just created, so clearing it changes nothing; the grid starts from an
            // empty list either way.
            this.fileNameList.clear();

            SetImageView();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Finds the views, resolves the picture folder, fills fileNameList from it and binds the grid.
     * When storage is not mounted it shows a toast, leaves destination null and still binds the
     * adapter to the empty list, so the no-items layout shows.
     */
    private void SetImageView() {
        objAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.buttonpush);
        txt_nofav = findViewById(R.id.ll_nofav);
        gvimage = findViewById(R.id.gridviewimage);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG);
            toast.show();
        } else {
            // Creating the folder here means a first run lists an empty directory rather than
            // failing the isDirectory check.
            this.destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Magnifying Glass Light Camera");
            this.destination.mkdirs();
        }

        if (destination != null && destination.isDirectory()) {
            // Takes every entry in the folder, not only images. A folder that cannot be listed
            // counts as empty.
            this.listFile = this.destination.listFiles();
            if (this.listFile == null) {
                this.listFile = new File[0];
            }
            // Newest files first
            Arrays.sort(listFile, new Comparator<File>() {
                // Sorts by descending modification time: a file changed later returns -1 and comes
                // first; equal times return 0 and keep no set order.
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < this.listFile.length; i++) {
                ImageItem imgitem = new ImageItem();
                imgitem.image_path = this.listFile[i].getAbsolutePath();
                imgitem.image_name = this.listFile[i].getName();
                this.fileNameList.add(imgitem);
            }
        }
        // An empty or missing folder shows the "no items" layout instead of the grid.
        if (listFile == null || listFile.length == 0) {
            SetTEXTNOFAV();
        }

        this.adapter = new MyWorkAdapter(this, this.fileNameList);
        gvimage.setAdapter(this.adapter);
        // The tapped position is passed straight through as the fileNameList index.
        gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zoomImage(position);
            }
        });

    }

    /**
     * Decodes an image at a reduced size by picking a power-of-two sample size, then decoding with
     * it. Returns null when a stream cannot be opened or read, and the caller passes that null to
     * the image view.
     */
    public Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels. A second stream
            // is opened below because this one has already been read. Each stream is closed after
            // its pass.
            o.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            int REQUIRED_SIZE = 390;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Doubles the scale while halving once more still leaves both sides at least 390. For
            // a 4000x3000 image: scale 1 gives 2000x1500, so 2; scale 2 gives 1000x750, so 4;
            // scale 4 gives 500x375, and 375 is below 390, so it stops at 4 and decodes about
            // 1000x750. If the bounds pass cannot read the size, the quotient is below 390 at once
            // and scale stays 1.
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            e.toString();
        }
        return null;
    }

    /**
     * Opens a full-screen dialog for the picture at this position, with share, delete and home
     * buttons that all use the same position.
     */
    private void zoomImage(final int position) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.image_zoomdialog);

            imageview = dialog.findViewById(R.id.imgaefinal);
            // The bitmap comes from decodeFile, so a large picture is shown subsampled, not at
            // full resolution.
            imageview.setImageBitmap(decodeFile(new File(fileNameList.get(position).image_path)));

            imageview.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                    imageview.getScrollPosition();
                    imageview.getZoomedRect();
                    imageview.getCurrentZoom();
                    imageview.isZoomed();
                }
            });

            ImageView share = dialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    try {
                        String nameOfTheFile = fileNameList.get(position).image_path;
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("image/jpeg");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(nameOfTheFile)));
                        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });

            ImageView delete = dialog.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    showAlertDialog(position);
                }
            });

            ImageView home = dialog.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    dialog.dismiss();
                    // Home closes both the dialog and the activity, returning to the previous
                    // screen.
                    finish();
                }
            });

            dialog.show();
            // The size is set after show so that the dialog fills the screen.
            dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Asks for confirmation before deleting the picture at this position; only the yes button
     * acts, and no just closes the dialog.
     */
    private void showAlertDialog(final int position) {
        try {
            final Dialog alertDialog = new Dialog(FolderActivity.this);
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.delete_dialog);

            TextView txt = alertDialog.findViewById(R.id.txtmsg);
            txt.setText("Do you want to delete image?");

            Button btyess = alertDialog.findViewById(R.id.btyess);
            btyess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    alertDialog.dismiss();
                    // The path is read before the item is removed, because after removal the same
                    // position points at the next picture or is out of range.
                    String nameOfthefiletoDelete = fileNameList.get(position).image_path;
                    deleteTmpFile(nameOfthefiletoDelete);
                    fileNameList.remove(position);
                    // The activity finishes right after the deletion, so the grid is rebuilt from
                    // the folder the next time it is opened.
                    finish();
                    adapter.notifyDataSetChanged();
                }
            });
            Button btnoo = alertDialog.findViewById(R.id.btnoo);
            btnoo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows the no-items layout over the empty grid; it is only called when the folder has no
     * entries.
     */
    public static void SetTEXTNOFAV() {
        txt_nofav.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            folder_activity = this;
            // The consent check runs on each resume, so a change in the saved flags takes effect
            // when the user returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Consent Process
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native banner if one was created; the field stays null when ads were
        // hidden.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        super.onDestroy();
    }

    /**
     * Decides from saved flags, all defaulting to false, whether to load ads. Removed ads or no
     * network hide the ad area. A user flagged EEA without a saved consent goes to the consent
     * process and no ad is loaded on this resume. Otherwise the GOOGLE_PLAY_STORE_USERS_ONLY flag
     * chooses between loading both ad types and hiding the area.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            Hide_Ad_Layout();
        } else {
            if (JVRClass.isOnline(FolderActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        JVRClass.DoConsentProcess(FolderActivity.this, folder_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        }
    }

    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh native banner unit and starts loading its ad; the unit is attached to the
     * screen only from onAdLoaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        // The unit and ad of an earlier resume are dropped, so the new ad gets a unit of its own
        // with its AdChoices.
        fb_ad_layout.removeAllViews();
        isAdViewAdded = false;
        mAdChoicesView = null;
        // Destroying the earlier ad before replacing it means a late callback from that ad fails
        // the identity check in onAdLoaded and is ignored.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching. It is added to fb_ad_layout once its ad has loaded.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(FolderActivity.this, JVRHelper.fb_native_banner_id);

        fb_banner_ad_view.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from any ad other than the one currently held, such as one
                // replaced by a later resume.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // The inflated unit is attached to the layout only once, however many times its ad
                // loads.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Clears the earlier registration before NativeBannerInflateAd registers the views
                // again, so a repeated load does not leave two registrations.
                fb_banner_ad_view.unregisterView();
                // The AdChoices view is created once per unit and kept at index 0 of its container.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(FolderActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The AdChoices view stays in the unit, but its container is hidden.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, FolderActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                switch (v.getId()) {
                                    default:
                                        break;
                                }
                            }
                        }
                        // Returning false lets the touch go on to normal click handling.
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
     * Fills the unit's text views from the loaded ad and registers the unit for interaction, with
     * the icon view as the ad's media and only the call-to-action button as a clickable view.
     */
    private void NativeBannerInflateAd(
            NativeBannerAd fb_banner_ad_view, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(fb_banner_ad_view.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                fb_banner_ad_view.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fb_banner_ad_view.getAdvertiserName());
        nativeAdSocialContext.setText(fb_banner_ad_view.getAdSocialContext());
        sponsoredLabel.setText(fb_banner_ad_view.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        fb_banner_ad_view.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Prepares a new interstitial on each call, replacing the previous one. When the saved flag
     * asks for non-personalized ads, the request carries the AdMob extras bundle with npa set to
     * 1; otherwise it is a plain request.
     */
    private void LoadAd() {
        try {
            Bundle extra = new Bundle();
            extra.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extra)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            ad_mob_interstitial = new InterstitialAd(FolderActivity.this);
            ad_mob_interstitial.setAdUnitId(JVRHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("Ad mob", "Ad Failed to Load...");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing a shown interstitial is what finishes the activity on that path.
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

    /**
     * With ads removed the activity finishes directly; otherwise the interstitial is given the
     * chance to show first.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }
    }

    /**
     * Shows the interstitial only when it exists and has loaded; in every other case the activity
     * finishes at once, so back never waits on an ad.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Passing 0 for both animations leaves the transition out of the exit.
        overridePendingTransition(0, 0);
    }

    /**
     * Deletes the file at this path and, only if it existed, removes the MediaStore image row
     * whose DATA column equals the same path, so the system media index drops it too.
     */
    public void deleteTmpFile(String uri) {
        File file = new File(uri);
        if (file.exists()) {
            file.delete();
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getContentResolver();
            resolver.delete(contentUri, MediaStore.Images.Media.DATA + " =?", new String[]{uri});
        }
        Toast.makeText(FolderActivity.this, "Image Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

}
