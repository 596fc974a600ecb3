/*
 * A full-screen camera screen. It puts a CameraPreview into mLayout and wires up a zoom seek bar,
 * tap-to-focus, capture, a flash toggle and a clock that updates every second. onResume creates
 * the preview, and onPause and onDestroy stop it, detach it and null it, so a null mPreview means
 * no live preview. Every callback checks for that null. A capture runs MyTask, which waits, takes
 * the picture, waits again, and then restarts the preview by calling onPause and then onResume.
 */
package com.talverel.dev.microscopcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CameraNoThemeActivity extends Activity
{

	private CameraPreview mPreview;
	/**
	 * Static handle to the current instance, set in both onCreate and onResume so other classes
	 * can reach this screen.
	 */
	public static Activity camera_no_theme_activity;
	public static RelativeLayout bottom_rel, zoom_rel, mLayout , preview;
	public static ImageView folder, flash_btn, btcapture;
	/**
	 * onBack picks which branch BackScreen takes, and flash holds the toggle state shown on
	 * flash_btn.
	 */
	boolean onBack = false, flash = false;
	Runnable myRunnable, myRunnable2, myRunnable3;
	Handler handler = new Handler();
	SeekBar seekBar;
	int count = 1;
	String text;
	CountDownTimer cdtTimer;
	/**
	 * Each instance owns its Timer, which is cancelled only in onDestroy, so the clock keeps
	 * ticking while the screen is paused.
	 */
	Timer timer = new Timer();
	TextView timer_tv;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup is printed and swallowed, so a failure partway leaves the
		// later listeners unset.
		try
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_no_theme);

		camera_no_theme_activity = this;

		bottom_rel = findViewById(R.id.bottom_rel);
		zoom_rel = findViewById(R.id.zoom_rel);
		mLayout = findViewById(R.id.rl_mlayout);

		preview = findViewById(R.id.draw_rel);

		folder = findViewById(R.id.folder);
		btcapture = findViewById(R.id.capture);
		flash_btn = findViewById(R.id.flash_btn);

		seekBar = findViewById(R.id.seekBar);
		timer_tv = findViewById(R.id.timer_tv);
		// Runs MyTimerTask at once and then every 1000 ms on the timer's own thread.
		timer.schedule(new MyTimerTask(), 0, 1000);

		myRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				if (mPreview != null)
				{
					// If getmaxzoom returns 30, the bar gets max 30 and progress 15. Changing the
					// progress fires onProgressChanged, which calls Zoom(15).
					seekBar.setMax(mPreview.getmaxzoom());
					seekBar.setProgress(mPreview.getmaxzoom()/2);
				}
			}
		};
		handler.postDelayed(myRunnable, 1000);

		// nightv is a shared static flag. When it is set, the flash turns on one second after
		// creation, and BackScreen clears it when leaving by the back key.
		if(JVRHelper.nightv)
		{
			myRunnable2 = new Runnable() 
			{
				@Override
				public void run() 
				{
					flash=true;
					flash_btn.setBackgroundResource(R.drawable.flash_on);
					if (mPreview != null)
					{
						mPreview.Flashon();
					}
				}
			};
			handler.postDelayed(myRunnable2, 1000);
		}

		folder.setOnClickListener(new View.OnClickListener()
		{
			 @Override
			 public void onClick(View v)
			 {
				 // false makes BackScreen open FolderActivity instead of just finishing.
				 onBack = false;
				 BackScreen();
			 }
		 });

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
			if (mPreview != null)
					{
					// Progress goes straight to Zoom, so the zoom level runs from 0 up to the max
					// set from getmaxzoom.
					mPreview.Zoom(progress);
				}
			}
		});

		preview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
			if (mPreview != null)
					{
					mPreview.Autofocus();
				}
			}
		});

		btcapture.setOnClickListener(new View.OnClickListener()
		{
			 @Override
			 public void onClick(View v)
			 {


				 // Stays disabled until MyTask.onPostExecute turns it back on, so a second capture
				 // can't start while one is running.
				 btcapture.setEnabled(false);
				 if (mPreview != null)
				 {
					 mPreview.Autofocus();
				 }

				 // doInBackground ignores this argument.
				 new MyTask().execute("my string param");

			 }
		 });

		flash_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				if (flash)
				{
					flash=false;
					flash_btn.setBackgroundResource(R.drawable.flash_off);
					if (mPreview != null)
					{
						mPreview.Flashoff();
					}
				}
				else
				{
					flash=true;
					flash_btn.setBackgroundResource(R.drawable.flash_on);
					if (mPreview != null)
					{
						mPreview.Flashon();
					}
				}
			}
		});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
		// Camera id 0, scaled to fit its parent. A new preview is built on each resume because
		// onPause discards the old one.
		mPreview = new CameraPreview(this, 0, CameraPreview.LayoutMode.FitToParent);

		myRunnable3 = new Runnable() 
		{
			@Override
			public void run() 
			{
			if (mPreview != null)
					{
					// Resets the zoom to half the maximum on every resume.
					mPreview.Zoom(mPreview.getmaxzoom()/2);
				}
			}
		};
		handler.postDelayed(myRunnable3, 1000);

		// Add the preview view to the layout.
		mLayout.addView(mPreview);

		camera_no_theme_activity = this;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();

		try
		{
		// onPause normally runs first and nulls mPreview, so this branch only runs if it didn't.
		if (mPreview != null)
		{
			// stop preview
			mPreview.stop();
			mLayout.removeView(mPreview);
			mPreview = null;
		}

		if(handler != null)
		{
			handler.removeCallbacks(myRunnable);
			handler.removeCallbacks(myRunnable2);
			handler.removeCallbacks(myRunnable3);

		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		try
		{
		// Nulling mPreview here is what the other callbacks and MyTask.onPostExecute test to see
		// that the screen is paused.
		if (mPreview != null)
		{
			// stop preview
			mPreview.stop();
			mLayout.removeView(mPreview);
			mPreview = null;
		}

		if(handler != null)
		{
			handler.removeCallbacks(myRunnable);
			handler.removeCallbacks(myRunnable2);
			handler.removeCallbacks(myRunnable3);

		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		onBack = true;
		BackScreen();
	}

	private void BackScreen()
	{
		if(onBack)
		{
			// Clears night mode so the next camera session doesn't turn the flash on by itself.
			JVRHelper.nightv = false;

			if (handler != null)
			{
				handler.removeCallbacks(myRunnable);
				handler.removeCallbacks(myRunnable2);
				handler.removeCallbacks(myRunnable3);

			}

			this.finish();
			// Zero resources turn off the transition animation.
			overridePendingTransition(0,0);
		}
		else
		{
			startActivity (new Intent(this, FolderActivity.class));
			// Calling onPause directly releases the preview at once. The system's later onPause
			// then finds mPreview null and skips the teardown.
			this.onPause();
			this.finish();
			overridePendingTransition(0,0);
		}
	}

	private class MyTask extends AsyncTask<String,Integer,String>
	{
		/**
		 * Suppresses the lint thread check, because TakePicture is called from doInBackground on a
		 * worker thread.
		 */
		@SuppressLint("WrongThread")
		protected String doInBackground(String... arg0) {
			/* Wait 2 seconds */
			try {
				// Gives autofocus 2 s before the picture; this runs off the UI thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Read once: onPause may null mPreview on the UI thread meanwhile.
			CameraPreview preview = mPreview;
			if (preview != null)
			{
				preview.TakePicture();
			}

			try {
				// A second 2 s wait before onPostExecute restarts the preview, so a capture takes
				// about 4 s before the button works again.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
			// onPostExecute doesn't use this value.
			return "some string";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Tears down and recreates the preview so it runs again after the picture, unless the
			// screen was paused meanwhile (onPause nulled mPreview; the next onResume rebuilds it).
			if (mPreview != null)
			{
				onPause();
				onResume();
			}

			// Re-enabled even when the screen was paused meanwhile and no preview exists.
			btcapture.setEnabled(true);
		}
	}

	/**
	 * Runs on the Timer thread. It formats the current time there and hands the text to the UI
	 * thread, since views may only be changed on that thread.
	 */
	class MyTimerTask extends TimerTask
	{

		public void run() {



			Calendar calendar = Calendar.getInstance();

			// HH is a 24-hour field, yet the pattern still adds an AM/PM marker, so 14 o'clock
			// shows as 14 followed by PM.
			SimpleDateFormat simpleDateFormat =
					new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");

			final String strDate = simpleDateFormat.format(calendar.getTime());

			runOnUiThread(new Runnable(){
				public void run() {
					timer_tv.setText(strDate);

				}});



		}
	}

}
