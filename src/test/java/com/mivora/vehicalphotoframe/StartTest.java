package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

import frameshost.FramesHost;

public class StartTest extends EditorTest {

    @Test
    public void launcherOpensEditorWithFirstFrameAndAsksForStorage() throws Exception {
        FramesHost.start();
        final Frames_Editor editor = launch();
        assertEquals("frame_1.png", ((Global) editor.getApplicationContext()).getSelected_path());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        final ImageView frame = (ImageView) editor.findViewById(R.id.CapturedImage);
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
    }
}
