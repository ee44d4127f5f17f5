package com.mivora.vehicalphotoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, outside the default test run: the app in its host with the frames host stand-in,
 * from the launcher to the editor with its frame; saves a PNG of the editor's window.
 */
public class RunApp extends EditorTest {

    @Test
    public void run() throws Exception {
        Frames_Editor editor = launchWithFrame();
        View window = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/editor.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Editor window: " + png);
    }
}
