/*
 * Robolectric tests of the editor's picture layers. Photos added through pickPhoto sit in
 * editor.parent. Touch events sent through touch drag, scale and turn the selected picture. The
 * Photo and Text buttons choose which layer takes touches and which buttons show. Delete asks for
 * confirmation and removes editor.selectedPic. Each test gets a new editor and a fresh 60 x 40 red
 * JPEG from start. The last test calls Photograph's hit test directly on a turned bar.
 */
package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mivora.picbuilderstd.util.Photograph;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Pictures start centred at (300, 300): a 60 x 40 photo shows 90 x 60, over 255..345 and 270..330. */
public class LayersTest extends EditorTest {

    Frames_Editor editor;
    File photo;

    @Before
    public void start() throws Exception {
        editor = launch();
        // Written to the editor's cache folder so pickPhoto has a real file to load.
        photo = jpeg(new File(editor.getCacheDir(), "photo.jpg"), 60, 40, Color.RED);
    }

    @Test
    public void oneFingerDragsTheTopmostPictureUnderIt() {
        // Two pictures in the same place; the second one added lies on top, so the press at the
        // centre grabs it.
        Photograph below = pickPhoto(editor, photo);
        Photograph above = pickPhoto(editor, photo);
        touch(editor, MotionEvent.ACTION_DOWN, 300, 300);
        touch(editor, MotionEvent.ACTION_MOVE, 240, 300);
        touch(editor, MotionEvent.ACTION_UP, 240, 300);
        // The top picture moved 60 px left, from 255..345 to 195..285, so 220 is inside it; the
        // lower one still spans 255..345.
        assertTrue(above.isPointInROI(220, 300));
        assertTrue(below.isPointInROI(310, 300));
        assertFalse(below.isPointInROI(220, 300));

        // Only the lower picture covers 310 now, so the tap selects it and moves it to the last
        // child, the top of the draw order.
        touch(editor, MotionEvent.ACTION_DOWN, 310, 300);
        touch(editor, MotionEvent.ACTION_UP, 310, 300);
        assertSame(below, editor.selectedPic);
        assertSame(below, editor.parent.getChildAt(editor.parent.getChildCount() - 1));
    }

    @Test
    public void slowDragAddsUp() {
        Photograph pic = pickPhoto(editor, photo);
        touch(editor, MotionEvent.ACTION_DOWN, 300, 300);
        // Ten moves of 2 px, from 298 down to 280, add up to 20 px; the left edge goes from 255 to
        // 235, so 240 falls inside.
        for (int x = 298; x >= 280; x -= 2) {
            touch(editor, MotionEvent.ACTION_MOVE, x, 300);
        }
        assertTrue(pic.isPointInROI(240, 300));
    }

    @Test
    public void twoFingersScaleAndTurn() {
        Photograph pic = pickPhoto(editor, photo);
        touch(editor, MotionEvent.ACTION_DOWN, 260, 300);
        // The pointer index 1 goes in the action's pointer bits, so this is the second finger
        // going down.
        touch(editor, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 260, 300, 290, 300);
        // Spacing 30 to 58: 28 px times 0.005 grows it by 14 %, to 102 px wide.
        touch(editor, MotionEvent.ACTION_MOVE, 260, 300, 318, 300);
        // At 102 px wide, still centred on 300, the picture spans 249..351, so 250 is inside where
        // it was outside before; both fingers level keep the angle at 0.
        assertTrue(pic.isPointInROI(250, 300));
        assertEquals(0f, pic.getAngle(), 0.01f);
        // Second finger relative to the first: (30, 30), a 45 degree turn.
        touch(editor, MotionEvent.ACTION_MOVE, 260, 300, 290, 330);
        assertEquals(45f, pic.getAngle(), 0.01f);
    }

    @Test
    public void photoAndTextSwitchTheLayerThatTakesTouches() {
        Photograph pic = pickPhoto(editor, photo);
        // Text mode swaps the add buttons and hides the effects button.
        editor.findViewById(R.id.btnText).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_add_text).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btnadd).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btneff).getVisibility());
        // In Text mode the photo layer ignores touches, so this drag leaves the picture at
        // 255..345.
        touch(editor, MotionEvent.ACTION_DOWN, 300, 300);
        touch(editor, MotionEvent.ACTION_MOVE, 240, 300);
        touch(editor, MotionEvent.ACTION_UP, 240, 300);
        assertFalse(pic.isPointInROI(220, 300));

        editor.findViewById(R.id.btnPhoto).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.btn_add_text).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnadd).getVisibility());
        // No ACTION_UP: the move alone takes effect, shifting the picture 60 px left.
        touch(editor, MotionEvent.ACTION_DOWN, 300, 300);
        touch(editor, MotionEvent.ACTION_MOVE, 240, 300);
        assertTrue(pic.isPointInROI(220, 300));
    }

    @Test
    public void deleteAsksAndYesRemovesTheSelectedPicture() {
        Photograph pic = pickPhoto(editor, photo);
        editor.findViewById(R.id.btndelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete selected Pic ?", shadowOf(dialog).getTitle());
        // The negative button dismisses the dialog and keeps the picture in editor.parent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(editor.parent, pic.getParent());

        // Selected in Photo mode, deleted in Text mode.
        editor.findViewById(R.id.btnText).performClick();
        editor.findViewById(R.id.btndelete).performClick();
        // Yes removes editor.selectedPic even though the Text layer is active, leaving the photo
        // layer empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, pic.getParent());
        assertEquals(0, editor.parent.getChildCount());
    }

    @Test
    public void pointInTurnedPicture() {
        Bitmap bar = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        // A bar 100 x 20 whose hit area reaches 40 px below (300, 300) but not 40 px to the right,
        // so isPointInROI applies the turn before testing bounds.
        Photograph pic = new Photograph(RuntimeEnvironment.getApplication(), bar, bar, 90, 100, 2, true, 300);
        assertFalse(pic.isPointInROI(340, 300));
        assertTrue(pic.isPointInROI(300, 340));
    }
}
