package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivora.picbuilderstd.util.Photograph;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import frameshost.FramesHost;

/** Starts the app as the launcher does and waits for its background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {

    /** The last launched editor's controller. */
    static ActivityController<Frames_Editor> controller;

    /** The launcher, then the editor that it starts. */
    static Frames_Editor launch() {
        Activity launcher = Robolectric.buildActivity(Select_Frames_Act.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(Frames_Editor.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** launch() with the frames host running, once the downloaded frame shows. */
    static Frames_Editor launchWithFrame() throws Exception {
        FramesHost.start();
        Frames_Editor editor = launch();
        ImageView frame = (ImageView) editor.findViewById(R.id.CapturedImage);
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) frame.getDrawable()).getBitmap() != null);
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

    /** The media store's answer to any query: one image, whose file is data. */
    public static class Media extends ContentProvider {
        static String data;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{data});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A content URI of the media store for the file. */
    static Uri media(File file) {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.data = file.getPath();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /** Picks the JPEG from the gallery, through the + button; returns the selected picture. */
    static Photograph pickPhoto(Frames_Editor editor, File jpeg) {
        editor.findViewById(R.id.btnadd).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media(jpeg)));
        return editor.selectedPic;
    }

    /** Types the text in the text editor that the text button opens and hands its result back. */
    static void typeText(Frames_Editor editor, String text) {
        editor.findViewById(R.id.btn_add_text).performClick();
        Intent start = shadowOf(editor).getNextStartedActivity();
        TextEditor_Activity textEditor = Robolectric.buildActivity(TextEditor_Activity.class, start).setup().get();
        ((EditText) textEditor.findViewById(R.id.edt_text)).setText(text);
        textEditor.findViewById(R.id.btn_done).performClick();
        shadowOf(editor).receiveResult(start, shadowOf(textEditor).getResultCode(), shadowOf(textEditor).getResultIntent());
    }

    /** A touch event on the editor's window content, a pair of coordinates for each pointer. */
    static void touch(Frames_Editor editor, int action, int... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        editor.mainframe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, pointers, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** True when the two colours differ by less than 12 in each of red, green and blue. */
    static boolean near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) >= 12) {
                return false;
            }
        }
        return true;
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
    public void forgetTheTestsStorage() throws Exception {
        // The loader and FileProvider's roots outlive each test's application and storage.
        ImageLoader.getInstance().destroy();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
