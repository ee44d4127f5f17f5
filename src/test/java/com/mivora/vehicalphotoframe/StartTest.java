/*
 * Checks the start from the launcher: the editor opens with frame_1.png recorded as Global's
 * selected path, asks for storage write permission, and shows a frame bitmap.
 */
package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

public class StartTest extends EditorTest {

    @Test
    public void launcherOpensEditorWithFirstFrameAndAsksForStorage() throws Exception {
        Frames_Editor editor = launchWithFrame();
        assertEquals("frame_1.png", ((Global) editor.getApplicationContext()).getSelected_path());
        // Only the first permission in the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        ImageView frame = (ImageView) editor.findViewById(R.id.CapturedImage);
        assertNotNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
    }
}
