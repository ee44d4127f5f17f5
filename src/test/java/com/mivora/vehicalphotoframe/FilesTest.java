/*
 * Drives the editor's file handling from end to end: saving and sharing through the share popup,
 * the background Savetask, gallery picks turned by EXIF, the camera flow behind its permission,
 * and the Utility helpers. popup opens the share button's popup and taps one item by its index, 0
 * to save and 1 to share. Most tests launch the editor through EditorTest. They then check toasts,
 * broadcasts, started intents and the written files through Robolectric shadows. Files go to the
 * photo folder on external storage.
 */
package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivora.picbuilderstd.util.Photograph;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesTest extends EditorTest {

    static File photos() {
        // This is the same folder name as Constants.PHOTO_FOLDER, under the same storage root.
        return new File(Environment.getExternalStorageDirectory(), "VehiclePhotoFrame");
    }

    /** Opens the share button's popup and taps its item, which closes it. */
    static void popup(Frames_Editor editor, int item) {
        editor.findViewById(R.id.btnnext).performClick();
        // Takes the popup most recently shown anywhere in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
        // Tapping the item must close the popup before its effect is checked.
        assertFalse(popup.isShowing());
    }

    @Test
    public void saveWritesTheComposedImageWithoutControls() throws Exception {
        Frames_Editor editor = launchWithFrame();
        popup(editor, 0);

        // filepath holds where the editor wrote the saved image.
        String path = editor.filepath;
        assertEquals("Image Saved To " + path, ShadowToast.getTextOfLatestToast());
        assertEquals(photos(), new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        View photoButton = editor.findViewById(R.id.btnPhoto);
        // Samples the middle of the Photo button's area. A saved image that still showed the
        // button would be red there.
        int pixel = saved.getPixel(photoButton.getWidth() / 2, photoButton.getHeight() / 2);
        // The frame's blue border shows where the red Photo button was.
        assertTrue(Color.blue(pixel) > 150 && Color.red(pixel) < 100);
        // The button is visible again once the save is done.
        assertEquals(View.VISIBLE, photoButton.getVisibility());
        // The first broadcast asks the media scanner to index the saved file by its file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + path), scan.getData());
    }

    @Test
    public void shareSendsTheImageThroughTheChooser() throws Exception {
        Frames_Editor editor = launch();
        popup(editor, 1);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // Sharing starts a chooser that wraps the ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served by the app's FileProvider authority, the same one that
        // Constants.share passes.
        assertEquals("com.mivora.vehicalphotoframe.provider", stream.getAuthority());
        // The test reads the image back through the resolver to show that the provider serves it.
        // Its width equals mainframe's width.
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            assertEquals(editor.mainframe.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void savetaskWritesMillisJpeg() throws Exception {
        Frames_Editor editor = launch();
        pickPhoto(editor, jpeg(new File(editor.getCacheDir(), "p.jpg"), 60, 40, Color.RED));
        long before = System.currentTimeMillis();
        // Savetask runs in the background, so the test keeps running the looper until a toast
        // appears.
        editor.new Savetask().execute();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        // The toast is an icon beside a label, as Constants.ShowToast builds it, so child 1 is the
        // label.
        String text = ((TextView) toast.getChildAt(1)).getText().toString();
        assertTrue(text, text.startsWith("Saved To=" + photos() + "/"));
        File saved = new File(text.substring("Saved To=".length()));
        // The file is named after the save time in milliseconds, so the number can be no earlier
        // than the time read just before the task started.
        long millis = Long.parseLong(saved.getName().replace(".jpg", ""));
        assertTrue(millis >= before);
        // The 60 matches the width of the picked photo.
        assertEquals(60, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void galleryPhotoIsTurnedByExifAndSelected() throws Exception {
        Frames_Editor editor = launch();
        File file = jpeg(new File(editor.getCacheDir(), "turned.jpg"), 60, 40, Color.RED);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Marks the file as turned 90 degrees while its pixels stay 60 by 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Photograph pic = pickPhoto(editor, file);
        // The EXIF turn shows up as the picture's angle.
        assertEquals(90f, pic.getAngle(), 0f);
        // The picture is added to the editor's parent layer.
        assertEquals(editor.parent, pic.getParent());
    }

    @Test
    public void cameraAsksPermissionThenAddsItsPhoto() throws Exception {
        Frames_Editor editor = launch();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers a camera so that the capture intent has an activity to resolve to.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        editor.findViewById(R.id.btnadd).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Without the camera permission, the first tap on the camera item asks for it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Empties every started activity to check that no capture was launched before the
        // permission was granted.
        for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }

        // The photo folder made at the start is gone, as when storage was granted only later.
        assertTrue(photos().delete());
        // With the permission granted, the same two taps should now start the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        editor.findViewById(R.id.btnadd).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture writes to EXTRA_OUTPUT, a URI of the app's provider. The test takes the
        // camera's place by writing an 80 by 60 JPEG there.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mivora.vehicalphotoframe.provider", output.getAuthority());
        Bitmap shot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The system recreates the editor while the camera is open.
        editor = controller.recreate().get();
        // The result comes back with null data to a recreated editor, so the editor has to find
        // the photo without that intent.
        shadowOf(editor).callOnActivityResult(capture.requestCode, Frames_Editor.RESULT_OK, null);
        // The parent layer holds exactly one picture, and that picture is the selected one.
        assertEquals(1, editor.parent.getChildCount());
        assertEquals(editor.parent.getChildAt(0), editor.selectedPic);
    }

    @Test
    public void helpersResizeAndFindThePath() throws Exception {
        Frames_Editor editor = launch();
        // The arguments come as height and then width: 100 and 300 turn a 400 by 200 bitmap into
        // 300 by 100.
        Bitmap resized = editor.getResizedBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 300);
        assertEquals(300, resized.getWidth());
        assertEquals(100, resized.getHeight());
        File file = new File("/photos/car.jpg");
        // getPath resolves the media URI through the Media provider to the stored file path.
        assertEquals(file.getPath(), editor.getPath(media(file)));
    }

    @Test
    public void shrinkBitmapHalvesUntilItFits() throws Exception {
        File big = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg"), 3000, 500, Color.BLUE);
        // Fitting 3000 by 500 into 1024 by 1980: a sample size of 1 leaves it 3000 wide, 2 gives
        // 1500 and 4 gives 750, which fits. The height is then 500 / 4 = 125.
        Bitmap shrunk = Utility.ShrinkBitmap(big.getPath(), 1024, 1980);
        assertEquals(750, shrunk.getWidth());
        assertEquals(125, shrunk.getHeight());
    }

    @Test
    public void hasPermissionsNeedsEveryOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only the camera permission is granted, so asking for camera and storage together fails,
        // while camera alone passes.
        assertFalse(Utility.hasPermissions(RuntimeEnvironment.getApplication(), Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(Utility.hasPermissions(RuntimeEnvironment.getApplication(), Manifest.permission.CAMERA));
    }
}
