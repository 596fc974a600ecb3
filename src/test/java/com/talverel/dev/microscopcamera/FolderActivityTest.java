/*
 * Robolectric tests of the album screen and its zoom dialog. setUp mounts emulated external
 * storage and creates the album folder, and picture writes real JPEGs into it with chosen widths
 * and modification times. openAlbum reads the folder while it sets the activity up, so every test
 * writes its pictures first. tap opens a grid item's dialog, and touch, pinch and drag build
 * multi-finger MotionEvents aimed at a TouchImageView laid out at 480 by 640. MediaRows stands in
 * for the media store and records the deletes that the delete test checks.
 */
package com.talverel.dev.microscopcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
    /**
     * Album folder under the public Pictures directory, created again by setUp before each test;
     * the empty-album test deletes it and puts a plain file at its path.
     */
    private File album;

    @Before
    public void setUp() {
        // Storage is mounted before each test so the album can be listed; the empty-album test
        // later switches it to MEDIA_REMOVED to reach the no-SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Magnifying Glass Light Camera");
        // mkdirs returns false when the folder already exists, and that result is ignored.
        album.mkdirs();
    }

    /**
     * The height is fixed at 600 and the width varies, so a decoded drawable's intrinsic width
     * tells which picture is shown. setLastModified runs after the write, because writing stamps
     * the current time and the grid orders pictures by this value.
     */
    private File picture(String name, int width, long lastModified) throws IOException {
        File file = new File(album, name);
        ImageIO.write(new BufferedImage(width, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        file.setLastModified(lastModified);
        return file;
    }

    private FolderActivity openAlbum() {
        // setup() takes the activity through create, start and resume, so it has already listed
        // the album when it is returned.
        return Robolectric.buildActivity(FolderActivity.class).setup().get();
    }

    /** Taps the grid item and returns the zoom dialog it opens. */
    private static Dialog tap(FolderActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridviewimage);
        // The clicked view is null, and both the position and the id are the item's index.
        grid.performItemClick(null, position, position);
        // Runs the work the click posted on the main looper, so the dialog exists before the
        // latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static TouchImageView zoomView(Dialog dialog) {
        TouchImageView view = dialog.findViewById(R.id.imgaefinal);
        // Nothing measures the dialog's views in a test, so this gives the view a fixed 480x640
        // box; the gestures below are centred on its middle, (240, 320).
        view.layout(0, 0, 480, 640);
        return view;
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, so count is the number of fingers; an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run from 0 to count-1 and stay the same across the events of one gesture, so
            // each finger can be followed from event to event.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event gets down and event times of 0, no meta or button state, and a precision of
        // 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers on the view's centre line, spread from 200 px apart to each span given. */
    private static void pinch(View view, float... spans) {
        // The first finger goes down at x=140 and the second at x=340, 200 px apart around x=240.
        // A span s puts them at 240 - s/2 and 240 + s/2; for example 300 gives 90 and 390.
        touch(view, MotionEvent.ACTION_DOWN, 140, 320);
        // The shifted 1 puts pointer index 1 into the action bits, so this event adds the second
        // finger.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 320, 340, 320);
        for (float span : spans) {
            touch(view, MotionEvent.ACTION_MOVE, 240 - span / 2, 320, 240 + span / 2, 320);
        }
        // The up events report the fingers back at their starting positions.
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 320, 340, 320);
        touch(view, MotionEvent.ACTION_UP, 140, 320);
    }

    private static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 240, 320);
        touch(view, MotionEvent.ACTION_MOVE, 240 + dx, 320 + dy);
        touch(view, MotionEvent.ACTION_UP, 240 + dx, 320 + dy);
    }

    @Test
    public void gridListsTheAlbumNewestFirstWithThumbnails() throws IOException {
        // Times are in milliseconds. The files are written out of date order, so the test fails if
        // the grid lists them in the order they were written; new (3e12) should come first, then
        // middle, then old.
        picture("old.jpg", 800, 1_000_000_000_000L);
        picture("new.jpg", 820, 3_000_000_000_000L);
        picture("middle.jpg", 840, 2_000_000_000_000L);
        GridView grid = openAlbum().findViewById(R.id.gridviewimage);

        assertEquals(3, grid.getAdapter().getCount());
        String[] expected = {"new.jpg", "middle.jpg", "old.jpg"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((ImageItem) grid.getAdapter().getItem(i)).image_name);
            ImageView thumbnail = (ImageView) grid.getAdapter().getView(i, null, grid);
            // A positive intrinsic width means each cell holds a decoded thumbnail, not an empty
            // ImageView.
            assertTrue(thumbnail.getDrawable().getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void emptyAlbumShowsNoPicturesAndMissingStorageToasts() throws IOException {
        assertEquals(View.VISIBLE, openAlbum().findViewById(R.id.ll_nofav).getVisibility());
        // An album path that is not a folder lists nothing either.
        album.delete();
        album.createNewFile();
        assertEquals(View.VISIBLE, openAlbum().findViewById(R.id.ll_nofav).getVisibility());
        album.delete();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openAlbum();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensThePictureInAZoomDialogThatPinchZoomsAndDrags() throws IOException {
        picture("a.jpg", 800, 1_000_000_000_000L);
        picture("b.jpg", 900, 2_000_000_000_000L);
        // Newest first puts b at position 0 and a at position 1, so the 800-px width checked next
        // shows that the tapped item is the one opened.
        Dialog dialog = tap(openAlbum(), 1);
        assertTrue(dialog.isShowing());
        TouchImageView image = zoomView(dialog);
        assertEquals(800, image.getDrawable().getIntrinsicWidth());

        // A one-element array, so the lambda can count the listener's calls.
        int[] moves = {0};
        image.setOnTouchImageViewListener(() -> moves[0]++);
        // Spreading the fingers from 200 px to 300 and then 400 px should leave the zoom above 1.
        pinch(image, 300, 400);
        assertTrue(image.getCurrentZoom() > 1);
        assertTrue(image.isZoomed());

        PointF before = image.getScrollPosition();
        int movesBefore = moves[0];
        drag(image, 60, 0);
        // At zoom above 1, a 60-px drag should move the scroll centre along x and call the
        // listener at least once.
        assertNotEquals(before.x, image.getScrollPosition().x, 0.001);
        assertTrue(moves[0] > movesBefore);
    }

    @Test
    public void shareSendsThePictureThroughAChooser() throws IOException {
        File file = picture("a.jpg", 800, 1_000_000_000_000L);
        FolderActivity activity = openAlbum();
        // a.jpg is the only picture, so position 0 is it.
        tap(activity, 0).findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a file URI built from the picture's own path.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The media store's images, as far as a delete goes: it records the rows asked for. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so the test can read what was recorded by the provider instance Robolectric
         * creates.
         */
        static final List<String> deleted = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Each delete is stored as "uri selection [args]", the format the delete test compares
            // against.
            deleted.add(uri + " " + selection + " " + Arrays.toString(selectionArgs));
            // Reports a single deleted row.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only delete is recorded; query, getType, insert and update answer null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void deleteAsksFirstAndYesDeletesTheFileAndItsMediaRow() throws IOException {
        // The provider is registered under the media store's authority before the activity opens,
        // so the activity's deletes reach MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File file = picture("a.jpg", 800, 1_000_000_000_000L);
        FolderActivity activity = openAlbum();
        Dialog zoom = tap(activity, 0);

        zoom.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete image?", ((TextView) ask.findViewById(R.id.txtmsg)).getText().toString());
        // Answering No (btnoo) should leave the file and keep the screen open.
        ask.findViewById(R.id.btnoo).performClick();
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());

        zoom.findViewById(R.id.delete).performClick();
        // The second round answers Yes (btyess) in a new confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btyess).performClick();
        assertFalse(file.exists());
        // Exactly one media-store delete is expected: the images table, selected by the _data
        // column equal to the file's path.
        assertEquals(Arrays.asList(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " _data =? [" + file.getPath() + "]"),
                MediaRows.deleted);
        assertEquals("Image Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // After a successful delete the whole screen finishes, not just the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeClosesTheDialogAndTheScreenAndBackCloses() throws IOException {
        picture("a.jpg", 800, 1_000_000_000_000L);
        FolderActivity activity = openAlbum();
        Dialog zoom = tap(activity, 0);
        // Home should dismiss the dialog and finish the activity.
        zoom.findViewById(R.id.home).performClick();
        assertFalse(zoom.isShowing());
        assertTrue(activity.isFinishing());

        // A second, fresh screen checks Back on its own.
        FolderActivity other = openAlbum();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void touchImageViewKeepsZoomInBoundsAndAnUnzoomedPictureInPlace() throws IOException {
        picture("a.jpg", 800, 1_000_000_000_000L);
        TouchImageView image = zoomView(tap(openAlbum(), 0));

        // At zoom 1 the scroll position is the picture's centre, and a drag of (200, 300) should
        // leave it there.
        PointF centre = image.getScrollPosition();
        drag(image, 200, 300);
        assertEquals(centre.x, image.getScrollPosition().x, 0.001);
        assertEquals(centre.y, image.getScrollPosition().y, 0.001);
        RectF shown = image.getZoomedRect();
        // The zoomed rect is in fractions of the picture, so at zoom 1 it should cover at least 0
        // to 1 on both axes.
        assertTrue(shown.left <= 0 && shown.right >= 1 && shown.top <= 0 && shown.bottom >= 1);

        // A span of 3000 is 15 times the 200-px start, yet the zoom is expected to stop at 3.
        pinch(image, 300, 3000);
        assertEquals(3f, image.getCurrentZoom(), 0.001);
        // The spans end at 180, below the 200-px start, and the zoom is expected to stop at 1,
        // where isZoomed turns false.
        pinch(image, 600, 180);
        assertEquals(1f, image.getCurrentZoom(), 0.001);
        assertFalse(image.isZoomed());
    }
}
