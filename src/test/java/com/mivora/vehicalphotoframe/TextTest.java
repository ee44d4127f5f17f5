/*
 * Robolectric tests of adding text. Typed text becomes one Photograph in editor.parent2 and turns
 * into the selected picture. Its bitmap holds dark letters on a transparent ground. An empty
 * string adds nothing.
 */
package com.mivora.vehicalphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mivora.picbuilderstd.util.Photograph;

import org.junit.Test;

public class TextTest extends EditorTest {

    @Test
    public void typedTextIsAddedToTheTextLayerAndSelected() {
        Frames_Editor editor = launch();
        typeText(editor, "Hello");
        assertEquals(1, editor.parent2.getChildCount());
        Photograph text = (Photograph) editor.parent2.getChildAt(0);
        assertEquals(text, editor.selectedPic);
        Bitmap drawn = text.getOriginal();
        // A single short line such as "Hello" must come out wider than it is tall.
        assertTrue(drawn.getWidth() > drawn.getHeight());
        int inked = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Pixels with alpha above 128 count as ink.
                inked += Color.alpha(drawn.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        // Dark letters on a transparent ground.
        assertTrue(inked > 0 && inked < drawn.getWidth() * drawn.getHeight() / 2);
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
    }

    @Test
    public void emptyTextAddsNothing() {
        Frames_Editor editor = launch();
        // Empty input adds no layer child and leaves the selection null.
        typeText(editor, "");
        assertEquals(0, editor.parent2.getChildCount());
        assertNull(editor.selectedPic);
    }
}
