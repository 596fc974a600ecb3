/*
 * Robolectric tests that drive the camera screens and CameraPreview against the shadow camera
 * named in @Config. Each test starts screens through start(), which records their controllers so
 * tearDown can destroy them. The helpers change the parameters of PictureCamera.lastOpened, which
 * the tests use as the camera the screen just opened. Static state that outlives a test (the
 * night-mode flag and the shadow's busy flag) is reset before every test.
 */
package com.talverel.dev.microscopcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class CameraScreensTest {
    /**
     * Holds every controller a test starts, in start order, so each screen can be destroyed
     * afterwards.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Both fields are static and survive from one test to the next. Without this reset, a
        // night-mode test would turn the torch on, or a busy test would break the camera, in the
        // test that follows.
        JVRHelper.nightv = false;
        PictureCamera.busy = false;
    }

    @After
    public void tearDown() {
        // Stops the camera screens' clocks.
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
    }

    private <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so the camera is already open
        // when the controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Writes the keys that isZoomSupported and getMaxZoom read. The test relies on getParameters
     * handing back the object the camera keeps, so later reads through it see the zoom the screen
     * sets.
     */
    private static Camera.Parameters zoomableCamera() {
        Camera.Parameters parameters = PictureCamera.lastOpened.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        return parameters;
    }

    /** Robolectric's camera lists no torch; this gives it one. */
    private static void withTorch() {
        PictureCamera.lastOpened.getParameters().set("flash-mode-values", "off,torch");
    }

    private static int resourceOf(Drawable drawable) {
        // Drawables are compared by the resource id they were loaded from, not by their pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock and runs every task that falls due, such as work
        // posted with a delay of one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void frameChoiceStoresTheFrameAndOpensTheMicroscopeCamera() {
        MicroScopeSelectionActivity selection = start(MicroScopeSelectionActivity.class);
        int[] images = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
        int[] frames = {R.drawable.bg_new, R.drawable.cat2_bg, R.drawable.cat3_bg, R.drawable.cat4_bg};
        // Image i stores frame i. Each click also queues a start of MagnifyCameraActivity, which
        // getNextStartedActivity consumes.
        for (int i = 0; i < 4; i++) {
            selection.findViewById(images[i]).performClick();
            assertEquals(frames[i], shadowOf(JVRHelper.selcetbmp).getCreatedFromResId());
            assertEquals(MagnifyCameraActivity.class.getName(),
                    shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        }
        MagnifyCameraActivity camera = start(MagnifyCameraActivity.class);
        ImageView frame = camera.findViewById(R.id.main_img);
        // The camera screen shows the very bitmap the last click stored as its frame background.
        assertEquals(JVRHelper.selcetbmp, ((BitmapDrawable) frame.getBackground()).getBitmap());

        selection.NextPage();
        assertEquals(MagnifyCameraActivity.class.getName(),
                shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        assertFalse(selection.isFinishing());
        selection.onBackPressed();
        assertTrue(selection.isFinishing());
    }

    @Test
    public void zoomBarStartsAtHalfTheMaxAndZoomsTheCamera() {
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            Activity activity = start(screen);
            Camera.Parameters parameters = zoomableCamera();
            // The camera is made zoomable only after start, so the bar's max and starting value
            // must be set by work that runs during this second.
            idle(1);
            SeekBar bar = activity.findViewById(R.id.seekBar);
            assertEquals(30, bar.getMax());
            // Half of the max of 30 is 15, and the camera is zoomed to that same value.
            assertEquals(15, bar.getProgress());
            assertEquals(15, parameters.getZoom());
            // The bar's progress is passed to the camera unscaled.
            bar.setProgress(22);
            assertEquals(22, parameters.getZoom());
        }
    }

    @Test
    public void tapFocusesAndFlashButtonTogglesTheTorch() {
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            Activity activity = start(screen);
            Camera camera = PictureCamera.lastOpened;
            // The torch is listed after the screen opens but before the click, because
            // CameraPreview only sets modes the camera lists.
            withTorch();
            activity.findViewById(R.id.draw_rel).performClick();
            assertTrue(shadowOf(camera).hasRequestedAutoFocus());

            View flash = activity.findViewById(R.id.flash_btn);
            flash.performClick();
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            assertEquals(R.drawable.flash_on, resourceOf(flash.getBackground()));
            flash.performClick();
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
            assertEquals(R.drawable.flash_off, resourceOf(flash.getBackground()));
        }
    }

    @Test
    public void nightModeTurnsTheTorchOnAfterOneSecond() {
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            JVRHelper.nightv = true;
            Activity activity = start(screen);
            withTorch();
            // The torch mode is only checked after one second of looper time has passed.
            idle(1);
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, PictureCamera.lastOpened.getParameters().getFlashMode());
            assertEquals(R.drawable.flash_on, resourceOf(activity.findViewById(R.id.flash_btn).getBackground()));
        }
    }

    /** Idles the main looper until the capture task has enabled the capture button again. */
    private static void awaitCapture(View capture) throws InterruptedException {
        // The sleep lets the capture task run on its own thread, and idle() runs what it posts
        // back to the main looper. The loop gives up after 100 rounds of 100 ms, about 10 s.
        for (int i = 0; i < 100 && !capture.isEnabled(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void captureSavesTheCamerasJpegInTheAlbumAndRebuildsThePreview() throws Exception {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Magnifying Glass Light Camera");
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            // The bytes differ for each screen, so the file this capture wrote can be found by its
            // content, since file names come from the clock.
            PictureCamera.picture = screen.getName().getBytes();
            Activity activity = start(screen);
            ViewGroup previewParent = activity.findViewById(R.id.rl_mlayout);
            View preview = previewParent.getChildAt(0);
            View capture = activity.findViewById(R.id.capture);
            long tapped = System.nanoTime();
            capture.performClick();
            // The 2 s wait for autofocus does not hold the UI thread.
            assertTrue(System.nanoTime() - tapped < 1_500_000_000L);
            // The button stays disabled for the whole capture, which rules out a second tap while
            // one is running.
            assertFalse(capture.isEnabled());
            awaitCapture(capture);

            File saved = null;
            // The album keeps files from earlier captures, so only a file with exactly these bytes
            // counts.
            for (File file : album.listFiles()) {
                if (Arrays.equals(PictureCamera.picture, Files.readAllBytes(file.toPath()))) {
                    saved = file;
                }
            }
            assertTrue(saved != null && saved.getName().endsWith(".jpg"));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
            assertTrue(capture.isEnabled());
            // After the capture the parent holds one preview again, and it is a new view rather
            // than the old one.
            assertEquals(1, previewParent.getChildCount());
            assertNotSame(preview, previewParent.getChildAt(0));

            // Left while capturing: no preview is rebuilt in the background, the camera stays
            // released.
            capture.performClick();
            // The screen is paused while the second capture is still running. The last controller
            // in the list belongs to this screen.
            started.get(started.size() - 1).pause();
            awaitCapture(capture);
            assertEquals(0, previewParent.getChildCount());
            assertTrue(shadowOf(PictureCamera.lastOpened).isReleased());
        }
    }

    @Test
    public void folderButtonOpensTheAlbumAndClosesTheCameraScreens() {
        MicroScopeSelectionActivity selection = start(MicroScopeSelectionActivity.class);
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            Activity activity = start(screen);
            Camera camera = PictureCamera.lastOpened;
            // Opening the album finishes the camera screen and releases its camera.
            activity.findViewById(R.id.folder).performClick();
            assertEquals(FolderActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertTrue(shadowOf(camera).isReleased());
        }
        // The selection screen that opened the camera screens finishes too.
        assertTrue(selection.isFinishing());
    }

    @Test
    public void backLeavesAndClearsNightMode() {
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            JVRHelper.nightv = true;
            Activity activity = start(screen);
            activity.onBackPressed();
            // Back finishes the screen and switches night mode off, so the next camera screen
            // opens without the torch.
            assertTrue(activity.isFinishing());
            assertFalse(JVRHelper.nightv);
        }
    }

    @Test
    public void frameButtonCyclesTheFrames() {
        MagnifyCameraActivity activity = start(MagnifyCameraActivity.class);
        View frame = activity.findViewById(R.id.main_img);
        // Five clicks step through the four frames and wrap around: after cat4_bg comes bg_new,
        // then cat2_bg again.
        int[] expected = {R.drawable.cat2_bg, R.drawable.cat3_bg, R.drawable.cat4_bg, R.drawable.bg_new, R.drawable.cat2_bg};
        for (int id : expected) {
            activity.findViewById(R.id.frame_btn).performClick();
            assertEquals(id, resourceOf(frame.getBackground()));
        }
    }

    @Test
    public void clockShowsTheDateAndTime() throws InterruptedException {
        for (Class<? extends Activity> screen : Arrays.asList(MagnifyCameraActivity.class, CameraNoThemeActivity.class)) {
            TextView clock = start(screen).findViewById(R.id.timer_tv);
            // The clock's text arrives from another thread, so the test waits up to 50 rounds of
            // 100 ms for it to appear.
            for (int i = 0; i < 50 && clock.getText().length() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(clock.getText().toString(),
                    clock.getText().toString().matches("\\d\\d:\\p{L}+:\\d{4} \\d\\d:\\d\\d:\\d\\d \\p{L}+"));
        }
    }

    /** Brings up the lens camera's surface, as Android does after onResume. */
    private static void surfaceUp(CameraActivity activity) {
        // Robolectric does not create the surface by itself. Every registered callback gets
        // surfaceCreated, then one surfaceChanged at 640 by 480.
        SurfaceView surface = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 640, 480);
    }

    @Test
    public void lensCameraCyclesZoomFocusesAndTogglesTheTorch() {
        CameraActivity activity = start(CameraActivity.class);
        Camera camera = activity.mCamera;
        surfaceUp(activity);
        // The camera onResume opened is the one kept.
        assertSame(camera, activity.mCamera);
        // The camera is made zoomable only after the surface is up.
        Camera.Parameters parameters = zoomableCamera();

        View lens = activity.findViewById(R.id.lens);
        View top = activity.findViewById(R.id.top_iv);
        // Each click steps the zoom through 10, 20, 30 and 5. The top image shows the new zoom,
        // and the lens image shows the step the next click will take, for example x20_lens while
        // the zoom is at 10.
        int[] zooms = {10, 20, 30, 5};
        int[] tops = {R.drawable.x10_, R.drawable.x20_, R.drawable.x30_, R.drawable.x5_};
        int[] lenses = {R.drawable.x20_lens, R.drawable.x30_lens, R.drawable.x5_lens, R.drawable.x10_lens};
        for (int i = 0; i < 4; i++) {
            lens.performClick();
            assertEquals(zooms[i], camera.getParameters().getZoom());
            assertEquals(tops[i], resourceOf(top.getBackground()));
            assertEquals(lenses[i], resourceOf(lens.getBackground()));
        }
        // A step past the camera's max zoom stops at the max.
        parameters.set("max-zoom", 20);
        // Starting from 5, three clicks ask for 10, 20 and then 30, and that last step is held at
        // the new max of 20.
        for (int i = 0; i < 3; i++) {
            lens.performClick();
        }
        assertEquals(20, parameters.getZoom());

        activity.findViewById(R.id.focus).performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        View onoff = activity.findViewById(R.id.onoff);
        // Without a torch the light stays off.
        onoff.performClick();
        // The camera does not list a torch, so its flash mode stays at auto.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera.getParameters().getFlashMode());
        withTorch();
        onoff.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The button's image follows the mode that was set: on for the torch and off after the
        // second click.
        assertEquals(R.drawable.on, resourceOf(onoff.getBackground()));
        onoff.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.off, resourceOf(onoff.getBackground()));

        activity.onBackPressed();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lensCameraHeldByAnotherAppSaysSoAndKeepsRunning() {
        // With busy set, opening the camera in the screen fails. The screen shows the toast, its
        // buttons can still be clicked without throwing, and back still finishes it.
        PictureCamera.busy = true;
        CameraActivity activity = start(CameraActivity.class);
        surfaceUp(activity);
        assertEquals("Camera broken, quitting :(", ShadowToast.getTextOfLatestToast());
        for (int button : new int[]{R.id.focus, R.id.onoff, R.id.lens}) {
            activity.findViewById(button).performClick();
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPreviewRules() {
        // A plain Activity is enough, because CameraPreview only needs a context and opens camera
        // 0 itself.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview preview = new CameraPreview(activity, 0, CameraPreview.LayoutMode.FitToParent);
        Camera camera = PictureCamera.lastOpened;

        // No zoom support: nothing to zoom.
        assertEquals(0, preview.getmaxzoom());
        preview.Zoom(5);
        assertEquals(0, camera.getParameters().getZoom());
        // Zoom stays within the max.
        Camera.Parameters parameters = zoomableCamera();
        assertEquals(30, preview.getmaxzoom());
        // A request of 45 is held at the max of 30.
        preview.Zoom(45);
        assertEquals(30, parameters.getZoom());

        // Portrait once the surface is ready, fitted to its parent at the preview's aspect ratio.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        preview.surfaceCreated(holder);
        preview.surfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        Camera.Size size = parameters.getPreviewSize();
        // The ratio is the preview's height over its width. For a 640 by 480 preview size that is
        // 0.75, and 800 × 0.75 = 600 is not below 480, so the width stays 480 and the height
        // becomes 480 / 0.75 = 640.
        preview.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(480, preview.getMeasuredWidth());
        assertEquals(480 * size.width / size.height, preview.getMeasuredHeight());

        // A camera without a torch keeps its flash mode.
        preview.Flashon();
        // Without a torch in the camera's list, Flashon leaves the mode at auto.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera.getParameters().getFlashMode());

        preview.stop();
        // stop() releases the camera and clears the field, so the capture that follows returns at
        // its null check. That part passes as long as nothing throws.
        assertTrue(shadowOf(camera).isReleased());
        // A capture that comes after the stop takes nothing.
        preview.TakePicture();
    }
}
