/*
 * Robolectric tests of how the editor gets frames and shows them. A frame downloaded from the
 * local frames host appears on the capture view and is cached as a PNG in a hidden folder on
 * external storage. A later launch reads the frame back from that folder. Going offline with
 * nothing cached gives a toast. The gallery lists thumbnails when online and cached files when
 * offline. Back first closes an open list and only then leaves. The helpers share the cache path,
 * fake a lost connection and check a drawable by sampling one pixel.
 */
package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import frameshost.FramesHost;

public class FramesTest extends EditorTest {

    /**
     * Border colours expected of frame_1.png and frame_2.png, matched against a sampled pixel
     * through near rather than by equality.
     */
    static final int FRAME_1 = 0x1976D2;
    static final int FRAME_2 = 0x7B1FA2;

    /**
     * Path of a file in the editor's frame cache folder; tests read downloaded frames from here
     * and write a PNG here to fake a cached one.
     */
    static File hidden(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/.VehicleFrames", name);
    }

    static void offline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info set on the shadow, getActiveNetworkInfo returns null, so the
        // editor sees no connection.
        shadowOf(network).setActiveNetworkInfo(null);
    }

    /** True when the drawable is an image whose corner, the frame's border, has the colour. */
    static boolean shows(Drawable drawable, int color) {
        // A view that has not loaded its image yet gives false here rather than a
        // ClassCastException, so a polling check can keep trying.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return false;
        }
        // Pixel (2, 2) lies on the frame's border; a bitmap narrower or shorter than 3 px would
        // make getPixel throw.
        return near(color, ((BitmapDrawable) drawable).getBitmap().getPixel(2, 2));
    }

    static ListView openGallery(Frames_Editor editor) {
        editor.findViewById(R.id.btngallery).performClick();
        // Runs the tasks the click posted to the main looper so the list is filled before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.lst_frames;
    }

    @Test
    public void frameIsDownloadedCachedAndLaterShownFromTheCache() throws Exception {
        Frames_Editor editor = launchWithFrame();
        assertTrue(shows(((ImageView) editor.findViewById(R.id.CapturedImage)).getDrawable(), FRAME_1));
        BitmapFactory.Options png = new BitmapFactory.Options();
        Bitmap cached = BitmapFactory.decodeFile(hidden("frame_1.png").getPath(), png);
        assertEquals("image/png", png.outMimeType);
        // The cache must keep alpha: the frame's middle stays transparent, which is why PNG is
        // checked as the format.
        assertEquals(Color.TRANSPARENT, cached.getPixel(cached.getWidth() / 2, cached.getHeight() / 2));

        // With the server down, the second launch can only get the frame from the cache.
        FramesHost.stop();
        ImageView again = (ImageView) launch().findViewById(R.id.CapturedImage);
        // A frame loaded from the cache is expected on the view's background, not on its drawable
        // as after a download.
        waitFor(() -> shows(again.getBackground(), FRAME_1));
    }

    @Test
    public void offlineWithNothingCachedToasts() {
        offline();
        launch();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryOnlineShowsThumbnailsAndTheTappedFrame() throws Exception {
        FramesHost.start();
        Frames_Editor editor = launch();
        ListView list = openGallery(editor);
        assertEquals(4, list.getAdapter().getCount());
        ImageView thumbnail = (ImageView) list.getChildAt(1).findViewById(R.id.image);
        waitFor(() -> shows(thumbnail.getDrawable(), FRAME_2));

        // Position 1 is the second entry, which should load frame_2 and also cache it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.GONE, list.getVisibility());
        ImageView frame = (ImageView) editor.findViewById(R.id.CapturedImage);
        waitFor(() -> shows(frame.getDrawable(), FRAME_2));
        assertTrue(hidden("frame_2.png").exists());
    }

    @Test
    public void galleryOfflineListsCachedFramesAndShowsTheTappedOne() throws Exception {
        offline();
        Frames_Editor editor = launch();
        // A 30 x 40 green PNG put in the cache folder after launch becomes the one entry the
        // offline gallery can list.
        Bitmap green = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(hidden("mine.png"))) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Launching offline has already toasted, so clearing first proves that opening the gallery
        // toasts again.
        ShadowToast.reset();
        ListView list = openGallery(editor);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ImageView frame = (ImageView) editor.findViewById(R.id.CapturedImage);
        waitFor(() -> shows(frame.getBackground(), Color.GREEN));
    }

    @Test
    public void backClosesAnOpenListElseLeaves() {
        Frames_Editor editor = launch();
        // Opens the effects list so the first back press has a list to close.
        editor.findViewById(R.id.btneff).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.lst_effects.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
