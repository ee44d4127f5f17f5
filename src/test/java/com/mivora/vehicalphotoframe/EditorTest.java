package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import frameshost.FramesHost;

/** Starts the app as the launcher does and waits for its background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {

    /** The launcher, then the editor that it starts, with the frames host running. */
    static Frames_Editor launch() throws Exception {
        FramesHost.start();
        Activity launcher = Robolectric.buildActivity(Select_Frames_Act.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        Frames_Editor editor = Robolectric.buildActivity(Frames_Editor.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** A JPEG of one colour. */
    static File jpeg(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @After
    public void stopImageLoader() {
        // The loader is a singleton that outlives each test's application.
        ImageLoader.getInstance().destroy();
    }
}
