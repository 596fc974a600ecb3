/*
 * Runs a full-screen magnifier over the live camera, with a picked overlay image shown above the
 * camera view. A CameraPreview is built in onResume and added to rl_mlayout, and onPause and
 * onDestroy stop it, remove it and null mPreview. That is why every control (zoom seek bar, flash
 * button, tap-to-focus area, capture button) checks mPreview for null before forwarding to it.
 * Capture runs on a background task that waits for focus, takes the picture and then cycles
 * onPause/onResume to restart the preview. Back goes through Go_To_Main, which shows a loaded
 * interstitial unless REMOVE_ADS is set, and then finishes.
 */
package com.talverel.dev.microscopcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MagnifyCameraActivity extends Activity {

    private CameraPreview mPreview;
    /**
     * Static fields hold the views and activity from the most recent onCreate, and they keep those
     * references after the activity is gone.
     */
    public static ImageView main_img, frame_btn, folder, btcapture, flash_btn;
    SeekBar seekBar;
    Handler handler = new Handler();
    Runnable myRunnable;
    Runnable myRunnable2;
    Runnable myRunnable3;
    boolean onBack = false;
    boolean flash=false;
    /**
     * Index of the overlay the next frame_btn tap applies. Starting at 1, taps give cat2_bg,
     * cat3_bg, cat4_bg, then bg_new (count wraps from 3 to 0), and the cycle repeats.
     */
    int count=1;
    TextView timer_tv;
    CountDownTimer cdtTimer;
    /**
     * Ticks on its own background thread, so MyTimerTask must post its view update to the UI
     * thread; it is cancelled in onDestroy.
     */
    Timer timer = new Timer();
    String str;
    public static RelativeLayout zoom_rel,bottom_rel,mLayout,preview;
    public static Activity magnify_camera_activity;

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_magnify_camera);
            magnify_camera_activity = MagnifyCameraActivity.this;
            main_img = findViewById(R.id.main_img);
            frame_btn = findViewById(R.id.frame_btn);
            bottom_rel = findViewById(R.id.bottom_rel);
            zoom_rel = findViewById(R.id.zoom_rel);
            mLayout = findViewById(R.id.rl_mlayout);
            preview = findViewById(R.id.draw_rel);
            folder = findViewById(R.id.folder);
            btcapture = findViewById(R.id.capture);
            flash_btn = findViewById(R.id.flash_btn);
            seekBar = findViewById(R.id.seekBar);
            timer_tv = findViewById(R.id.timer_tv);
            // The first tick runs at once, then one every 1000 ms, so the clock text appears
            // immediately.
            timer.schedule(new MyTimerTask(), 0, 1000);
            // The overlay starts from the bitmap the selection screen decoded into
            // JVRHelper.selcetbmp before starting this activity.
            BitmapDrawable ob = new BitmapDrawable(JVRHelper.selcetbmp);
            main_img.setBackgroundDrawable(ob);
            myRunnable = new Runnable() {
                public void run() {
                    if (mPreview != null) {
                        seekBar.setMax(mPreview.getmaxzoom());
                        seekBar.setProgress(mPreview.getmaxzoom() / 2);
                    }
                }
            };
            // Delayed 1 s because mPreview is only built in onResume, after onCreate returns. The
            // runnable sets the seek bar range to the camera's max zoom and the thumb to half,
            // e.g. max 60 gives progress 30. That setProgress call also fires onProgressChanged,
            // so the camera is zoomed to 30 as well.
            handler.postDelayed(myRunnable, 1000);


            // In night-vision mode the torch is switched on one second after start, again waiting
            // for onResume to have built the preview.
            if (JVRHelper.nightv == true) {
                myRunnable2 = new Runnable() {
                    public void run() {
                        flash = true;
                        flash_btn.setBackgroundResource(R.drawable.flash_on);
                        if (mPreview != null) {
                            mPreview.Flashon();
                        }
                    }
                };
                handler.postDelayed(myRunnable2, 1000);
            }

            folder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent	i = new Intent(MagnifyCameraActivity.this, FolderActivity.class);
                    startActivity(i);
                    // Called directly so the preview is stopped and removed before this screen
                    // finishes; when the system pauses the activity afterwards, mPreview is
                    // already null.
                    onPause();
                    // The selection screen is finished as well, if it has registered an instance.
                    if(MicroScopeSelectionActivity.micro_selection_activity!=null)
                    {
                        MicroScopeSelectionActivity.micro_selection_activity.finish();
                    }
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

            frame_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (count == 0) {
                        main_img.setBackgroundResource(R.drawable.bg_new);
                        count++;
                    } else if (count == 1) {
                        main_img.setBackgroundResource(R.drawable.cat2_bg);
                        count++;
                    } else if (count == 2) {
                        main_img.setBackgroundResource(R.drawable.cat3_bg);
                        count++;
                    } else if (count == 3) {
                        main_img.setBackgroundResource(R.drawable.cat4_bg);
                        count = 0;
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mPreview != null) {
                        mPreview.Zoom(progress);
                    }
                }
            });

            preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPreview != null) {
                        mPreview.Autofocus();
                    }
                }
            });

            btcapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays disabled until MyTask's onPostExecute re-enables it, so a second
                    // capture cannot start during the roughly 4 s sequence.
                    btcapture.setEnabled(false);

                    if (mPreview != null) {
                        mPreview.Autofocus();
                    }

                    // The string argument is not read by doInBackground.
                    new MyTask().execute("my string param");

                }
            });

            flash_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flash tracks the torch state and the button icon together; each tap flips
                    // both and the preview's torch.
                    if (flash == true) {
                        flash = false;
                        flash_btn.setBackgroundResource(R.drawable.flash_off);
                        if (mPreview != null) {
                            mPreview.Flashoff();
                        }
                    } else {
                        flash = true;
                        flash_btn.setBackgroundResource(R.drawable.flash_on);
                        if (mPreview != null) {
                            mPreview.Flashon();
                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the picture from the background thread, 2 s after the tap so autofocus can settle.
     * onPostExecute runs only after the extra 2 s wait, so the preview restart comes at least 2 s
     * after TakePicture returns.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... urls) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Read once: onPause may null mPreview on the UI thread meanwhile.
            CameraPreview preview = mPreview;
            if(preview!=null)
            {
                preview.TakePicture();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "some string";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // restart the camera preview after the picture was taken, unless the screen was
            // paused meanwhile (onPause nulled mPreview; the next onResume rebuilds it)
            if (mPreview != null) {
                onPause();
                onResume();
            }
            btcapture.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new preview of camera 0, in FitToParent mode, is built on every resume and added
            // to rl_mlayout; only onPause or onDestroy removes the previous one.
            mPreview = new CameraPreview(MagnifyCameraActivity.this,
                    0, CameraPreview.LayoutMode.FitToParent);

            myRunnable3 = new Runnable() {
                public void run() {
                    if (mPreview != null) {
                        mPreview.Zoom(mPreview.getmaxzoom() / 2);
                    }
                }
            };
            // After 1 s the zoom is set to half the maximum, matching where the seek bar thumb is
            // placed.
            handler.postDelayed(myRunnable3, 1000);
            mLayout.addView(mPreview);
            magnify_camera_activity = MagnifyCameraActivity.this;

            // Runs on every resume, so a fresh interstitial may be requested each time the screen
            // comes back.
            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock timer is stopped only here; each new activity instance gets its own Timer from
        // the field initializer.
        timer.cancel();
        try {
            // Same teardown as onPause, so the camera is released and pending runnables dropped
            // even if onPause left anything behind.
            if (mPreview != null) {
                mPreview.stop();
                mLayout.removeView(mPreview);
                mPreview = null;
            }
            if (handler != null) {
                handler.removeCallbacks(myRunnable);
                handler.removeCallbacks(myRunnable2);
                handler.removeCallbacks(myRunnable3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mPreview != null) {
                mPreview.stop();
                mLayout.removeView(mPreview);
                mPreview = null;
            }
            if (handler != null) {
                handler.removeCallbacks(myRunnable);
                handler.removeCallbacks(myRunnable2);
                handler.removeCallbacks(myRunnable3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Go_To_Main();
    }

    class MyTimerTask extends TimerTask {
        public void run() {
            Calendar calendar = Calendar.getInstance();
            // The formatted string is built on the timer thread, and only setText is posted to the
            // UI thread, since views may only be touched there.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "dd:MMMM:yyyy HH:mm:ss a");
            final String strDate = simpleDateFormat.format(calendar.getTime());
            runOnUiThread(new Runnable() {
                public void run() {
                    timer_tv.setText(strDate);
                }
            });
        }
    }

    protected void Go_To_Main()
    {
        onBack=true;

        // When ads are allowed, leaving waits on the interstitial: ShowInterstitialAd shows it if
        // it has loaded, and its onAdClosed then calls BackScreen; otherwise BackScreen runs at
        // once.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Loads an interstitial only if ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true. An EEA user with no stored consent goes to
     * JVRClass.DoConsentProcess instead and gets no ad on this call.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (JVRClass.isOnline(MagnifyCameraActivity.this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {

                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                        {
                            LoadAd();
                        }
                    }
                    else
                    {
                        JVRClass.DoConsentProcess(MagnifyCameraActivity.this, magnify_camera_activity);
                    }
                }
                else
                {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                    {
                        LoadAd();
                    }
                }

            }

        }
    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");  //set Non-Personalized Ads

            // The npa extra reaches the request only when SHOW_NON_PERSONALIZE_ADS is set;
            // otherwise a plain request is built.
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Each call replaces any earlier interstitial. The listener is set right after loadAd,
            // and only onAdClosed acts, by leaving the screen.
            ad_mob_interstitial = new InterstitialAd(MagnifyCameraActivity.this);
            ad_mob_interstitial.setAdUnitId(JVRHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {

                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                   BackScreen();
                }

                public void onAdFailedToLoad(int errorCode) {

                }
            });


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void ShowInterstitialAd()
    {
        // Falls back to BackScreen when no ad was created or it has not finished loading, so back
        // never waits on an ad that cannot be shown.
        if(ad_mob_interstitial!=null)
        {
            if(ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
               BackScreen();
            }
        }
        else
        {
           BackScreen();
        }
    }

    private void BackScreen()
    {
        // Clearing the night-vision flag keeps the next camera session from posting the torch
        // runnable; pending runnables are dropped before finishing without animation.
        JVRHelper.nightv=false;
        if (handler != null) {
            handler.removeCallbacks(myRunnable);
            handler.removeCallbacks(myRunnable2);
            handler.removeCallbacks(myRunnable3);
        }

        finish();
        overridePendingTransition(0, 0);
    }
}
