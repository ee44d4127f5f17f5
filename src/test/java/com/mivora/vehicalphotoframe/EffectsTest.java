/*
 * Checks that the effects list filters the selected picture, whether the thumbnail or the whole
 * row is tapped. filtered works out the expected colour by applying the effect's matrix to a solid
 * colour by hand. near compares that with the pixel that shown reads from the picture as it draws
 * itself, leaving room for JPEG and filtering error. Each test launches the editor and picks
 * one-colour JPEGs through the gallery helper.
 */
package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivora.picbuilderstd.util.Photograph;

import org.junit.Test;

import java.io.File;

public class EffectsTest extends EditorTest {

    /** The colour that the effect's matrix makes of the given one. */
    static int filtered(int effect, int color) {
        // getArray is row-major, four rows of five: red, green and blue multipliers, an alpha
        // multiplier and an offset. Alpha is taken as 255 because a JPEG is opaque.
        float[] m = Global.flarr.get(effect).getArray();
        int[] out = new int[3];
        for (int row = 0; row < 3; row++) {
            float value = m[row * 5] * Color.red(color) + m[row * 5 + 1] * Color.green(color)
                    + m[row * 5 + 2] * Color.blue(color) + m[row * 5 + 3] * 255 + m[row * 5 + 4];
            // Clamps the value the way drawing does; a channel of 200 doubled gives 400, which
            // becomes 255.
            out[row] = Math.max(0, Math.min(255, Math.round(value)));
        }
        return Color.rgb(out[0], out[1], out[2]);
    }

    /** The picture's colour at the given point, as it draws itself. */
    static int shown(Photograph pic, int x, int y) {
        // Draws onto a 320 by 400 canvas at the picture's own position, so a point such as (300,
        // 300) has to fall on the picture.
        Bitmap screen = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        pic.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    static ViewGroup effectRow(Frames_Editor editor, int position) {
        editor.findViewById(R.id.btneff).performClick();
        // Opening the effects panel and running the looper lays out the rows before one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) editor.lst_effects.getChildAt(position);
    }

    @Test
    public void thumbnailAndRowTapsFilterTheSelectedPicture() throws Exception {
        Frames_Editor editor = launch();
        // With no picture selected, a tap does nothing.
        effectRow(editor, 3).getChildAt(0).performClick();
        int color = Color.rgb(200, 120, 40);
        Photograph pic = pickPhoto(editor, jpeg(new File(editor.getCacheDir(), "p.jpg"), 60, 40, color));
        // There are 77 rows, one for each entry of Global.flarr.
        assertEquals(77, editor.lst_effects.getAdapter().getCount());

        effectRow(editor, 3).getChildAt(0).performClick();
        assertTrue(near(filtered(3, color), shown(pic, 300, 300)));

        View row = effectRow(editor, 5);
        // performItemClick takes the row view, its position and its id, both 5 here.
        editor.lst_effects.performItemClick(row, 5, 5);
        assertTrue(near(filtered(5, color), shown(pic, 300, 300)));
    }

    @Test
    public void eachPictureIsFilteredFromItsOwnImage() throws Exception {
        Frames_Editor editor = launch();
        int red = Color.rgb(200, 40, 40);
        Photograph big = pickPhoto(editor, jpeg(new File(editor.getCacheDir(), "a.jpg"), 120, 80, red));
        pickPhoto(editor, jpeg(new File(editor.getCacheDir(), "b.jpg"), 20, 20, Color.BLUE));
        // pickPhoto returned the last picture picked, the small blue one. This tap falls on the
        // big picture and makes it the selected one again.
        touch(editor, MotionEvent.ACTION_DOWN, 230, 300);
        touch(editor, MotionEvent.ACTION_UP, 230, 300);
        assertEquals(big, editor.selectedPic);
        effectRow(editor, 2).getChildAt(0).performClick();
        // The big picture shows its own red after filtering, not the blue of the picture picked
        // after it.
        assertTrue(near(filtered(2, red), shown(big, 300, 300)));
    }
}
