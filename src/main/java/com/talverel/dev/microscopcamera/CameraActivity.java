/*
 * Shows a portrait camera preview with three image buttons: one runs autofocus, one toggles the
 * torch, and one steps the zoom through a four-step cycle. onCreate wires the views and listeners.
 * surfaceChanged fetches the shared parameters object, which the torch and zoom listeners change
 * and push back with setParameters, so those listeners rely on surfaceChanged having run first.
 * onResume also runs the ad check, which hides the ad layout. Going back releases the camera and
 * closes the screen with a slide transition.
 */
package com.talverel.dev.microscopcamera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * Camera screen that draws the preview into a SurfaceView. The camera is opened in onResume, or in
 * surfaceCreated when none is open. It is released in onPause, surfaceDestroyed and BackScreen,
 * and mCamera is set to null each time so a later open can tell it is gone.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	SurfaceView mCameraPreview;
	Camera mCamera;
	/**
	 * Set true in onCreate and checked in onResume, where it decides whether the preview and
	 * autofocus start right after the camera opens.
	 */
	boolean mIsCapturing;

	int currentZoomLevel = 0;
	int maxZoom;

	ImageView focus, lens, onoff, top_iv;
	RelativeLayout top;
	Camera.Parameters params;

	/**
	 * Press animation shared by the focus and lens buttons; BackScreen cancels it before the
	 * screen closes.
	 */
	Animation objAnimation;

	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstitial_adRequest;

	/**
	 * Set to the current instance in onResume, before AdMobConsent, which passes it to the consent
	 * process.
	 */
	public static Activity activity;
	RelativeLayout rel_ad_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		mCameraPreview = findViewById(R.id.preview_view);

		focus = findViewById(R.id.focus);
		lens = findViewById(R.id.lens);
		onoff = findViewById(R.id.onoff);
		top = findViewById(R.id.top);
		top_iv = findViewById(R.id.top_iv);

		SurfaceHolder holder = mCameraPreview.getHolder();
		holder.addCallback(this);
		// The camera preview needs push buffers on older Android versions; newer versions set this
		// type on their own.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mIsCapturing = true;

		objAnimation = AnimationUtils.loadAnimation(this, R.drawable.viewpush);

		// Makes the top layout a square whose side is the screen width in pixels, so a
		// 1080-pixel-wide screen gives 1080 by 1080.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		ViewGroup.LayoutParams lp = top.getLayoutParams();
		lp.width = width;
		lp.height = width;
		// Draws the square overlay above the preview surface.
		top.bringToFront();
		// These starting images match count 0: the top shows the 5 step and the lens shows the
		// next step, 10.
		top_iv.setBackgroundResource(R.drawable.x5_);
		lens.setBackgroundResource(R.drawable.x10_lens);

		focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(objAnimation);
				if (mCamera != null) {
					// The result goes to myAutoFocusCallback, which only sets mAutoFocus.
					mCamera.autoFocus(myAutoFocusCallback);
				}

			}
		});

		onoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCamera == null) {
					return;
				}
				if (flash) {
					flash = false;
					onoff.setBackgroundResource(R.drawable.off);
					// parameters is a copy fetched in surfaceChanged, so the new flash mode takes
					// effect only once setParameters hands it back.
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameters);
				} else if (parameters.getSupportedFlashModes() != null
						&& parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					// Only a flash that has torch mode is turned on; setParameters refuses it otherwise.
					flash = true;
					onoff.setBackgroundResource(R.drawable.on);
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(parameters);
				}

			}
		});

		lens.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(objAnimation);
				if (mCamera == null) {
					return;
				}

				// Each tap moves the cycle on: count 0 gives zoom 10, 1 gives 20, 2 gives 30 and 3
				// gives 5, then back to 0. The top image shows the current step and the lens image
				// shows the next one. setZoom takes an index into the camera's zoom ratios,
				// between 0 and getMaxZoom, not a magnification, so each step is kept within
				// getMaxZoom (0 without zoom support).
				if (count == 0) {
					count = count + 1;
					lens.setBackgroundResource(R.drawable.x20_lens);
					top_iv.setBackgroundResource(R.drawable.x10_);
					parameters.setZoom(Math.min(10, parameters.getMaxZoom()));
					mCamera.setParameters(parameters);
				} else if (count == 1) {
					count = count + 1;
					lens.setBackgroundResource(R.drawable.x30_lens);
					top_iv.setBackgroundResource(R.drawable.x20_);
					parameters.setZoom(Math.min(20, parameters.getMaxZoom()));
					mCamera.setParameters(parameters);
				} else if (count == 2) {
					count = count + 1;
					lens.setBackgroundResource(R.drawable.x5_lens);
					top_iv.setBackgroundResource(R.drawable.x30_);
					parameters.setZoom(Math.min(30, parameters.getMaxZoom()));
					mCamera.setParameters(parameters);
				} else if (count == 3) {
					count = 0;
					lens.setBackgroundResource(R.drawable.x10_lens);
					top_iv.setBackgroundResource(R.drawable.x5_);
					parameters.setZoom(Math.min(5, parameters.getMaxZoom()));
					mCamera.setParameters(parameters);
				}

			}
		});

	}

	/**
	 * Runs autofocus only when the current focus mode is auto or macro; in any other mode nothing
	 * happens. Each getParameters call fetches a fresh copy of the settings.
	 */
	public void setCameraFocus(final Camera.AutoFocusCallback myCallback) {
		if (mCamera.getParameters().getFocusMode()
				.equals(Camera.Parameters.FOCUS_MODE_AUTO)

				|| mCamera.getParameters().getFocusMode()
						.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
			mCamera.autoFocus(myCallback);
		}

	}

	/**
	 * Ignores the success flag and always sets mAutoFocus to true.
	 */
	private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean autoFocusSuccess, Camera arg1) {


			mAutoFocus = true;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			// The torch goes off with the camera, so the button shows off again.
			flash = false;
			onoff.setBackgroundResource(R.drawable.off);
		}
	}

	/**
	 * Filled in surfaceChanged and shared by the torch and zoom listeners and by setFlash; each
	 * change is sent with setParameters.
	 */
	Camera.Parameters parameters;
	/**
	 * mBuffer is queued with addCallbackBuffer in surfaceCreated and queued again after every
	 * preview frame.
	 */
	byte[] mCameraData, mBuffer;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// No camera could be opened (e.g. another app holds it).
		if (mCamera == null) {
			return;
		}
		try {
			parameters = mCamera.getParameters();

			// The "orientation" key together with a display rotation of 90 degrees turns the
			// preview upright for a portrait screen.
			parameters.set("orientation", "portrait");

			mCamera.setDisplayOrientation(90);

			List<Integer> formats = parameters.getSupportedPreviewFormats();
			for (Integer n : formats) {
			}

			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			for (Camera.Size s : sizes) {

			}

			// Any exception while setting parameters is caught and dropped, so the preview below
			// still starts.
			mCamera.setParameters(parameters);

		} catch (Exception e) {
		}

		mCamera.getParameters().getPreviewSize();
		// Runs on every surface change once a camera is open.
		mCamera.startPreview();

	}

	/**
	 * Uses the shared parameters copy and sets the torch on or off; flashListener calls it.
	 */
	public void setFlash(boolean flash) {
		if (flash) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
		} else {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
		}
	}

	public Camera.Parameters getCameraParameters() {
		// Returns a fresh copy of the settings on each call.
		return mCamera.getParameters();
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// If Camera.open throws, mCamera stays null. setPreviewDisplay then throws
		// NullPointerException, the second catch takes it, and surfaceChanged later returns early.
		try {
			// Camera.open opens the first back-facing camera, unless onResume already opened it.
			if (mCamera == null) {
				mCamera = Camera.open();
			}

		} catch (RuntimeException re) {
			Toast.makeText(CameraActivity.this, "Camera broken, quitting :(",
					Toast.LENGTH_LONG).show();
		}
		try {
			mCamera.setPreviewDisplay(holder);
			// With a callback buffer, each frame is written into the queued buffer. The callback
			// queues it again so frames keep coming; the frame data itself is not read.
			mCamera.addCallbackBuffer(mBuffer);
			mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				public synchronized void onPreviewFrame(byte[] data,
						Camera camera) {

					if (mCamera != null) {
						mCamera.addCallbackBuffer(mBuffer);
					}
				}
			});
		} catch (Exception E) {
			// On failure the camera is released and cleared so that a later onResume or
			// surfaceCreated can open it again.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// When onPause has already released the camera, mCamera is null here and stopPreview
			// throws. The catch prints the error and the surface teardown goes on.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean mAutoFocus = true;
	/**
	 * State of flashListener, kept apart from the flash field that the onoff button uses.
	 */
	boolean mFlashBoolean = false;
	/**
	 * Current zoom step of the lens button, from 0 to 3; it wraps from 3 back to 0.
	 */
	int count = 0;

	/**
	 * Calls setFlash with the opposite of mFlashBoolean and then flips it, so taps alternate
	 * between torch and off.
	 */
	private View.OnClickListener flashListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (mFlashBoolean) {
				setFlash(false);

			} else {
				setFlash(true);

			}
			mFlashBoolean = !mFlashBoolean;
		}
	};

	/**
	 * Torch state shown by the onoff button; onPause resets it to false.
	 */
	boolean flash = false;
	int width;

	@Override
	protected void onResume() {

		super.onResume();
		// Opens the camera only if none is open. It sets the holder so the preview can start
		// without waiting for surfaceCreated. A failure at any step shows a toast.
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
				mCamera.setDisplayOrientation(90);

				mCamera.setPreviewDisplay(mCameraPreview.getHolder());
				if (mIsCapturing) {

					mCamera.startPreview();
					mCamera.autoFocus(myAutoFocusCallback);
				}
			} catch (Exception e) {
				Toast.makeText(CameraActivity.this,
						"Unable to open camera.",
						Toast.LENGTH_LONG).show();
			}
		}

		// Must be set before AdMobConsent, which hands activity to the consent process.
		activity = this;
		AdMobConsent();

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
						JVRClass.DoConsentProcess(this,
								activity);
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

			if (FastSave.getInstance()
					.getBoolean("SHOW_NON_PERSONALIZE_ADS")) {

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

		// super.onBackPressed already finishes the activity; BackScreen still runs to release the
		// camera and set the slide transition.
		super.onBackPressed();

		// The stored value is read but ads are always treated as removed
		FastSave.getInstance().getBoolean("REMOVE_ADS");
		if (true)
			BackScreen();
		else
			ShowInterstitialAd();

	}

	/**
	 * Shows the interstitial only if it has loaded, and then leaves when onAdClosed fires. In
	 * every other case it goes straight to BackScreen.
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

	/**
	 * Cancels the animation and releases the camera before finishing. overridePendingTransition
	 * has to come after finish to replace the exit animation.
	 */
	protected void BackScreen() {

		if (objAnimation != null) {
			objAnimation.cancel();
		}
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
