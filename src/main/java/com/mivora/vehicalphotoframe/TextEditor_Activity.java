/*
 * Turns typed text into a PNG for the caller. The done click measures the text at size 96, draws
 * it in black on a bitmap just large enough to hold it, and returns the compressed bytes with
 * RESULT_OK.
 */
package com.mivora.vehicalphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

/**
 * Text editor: done returns the typed text drawn on a transparent bitmap, as PNG bytes under
 * "image"; with no text it returns nothing.
 */
public class TextEditor_Activity extends Activity {

    EditText edtText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_editor);
        edtText = (EditText) findViewById(R.id.edt_text);
    }

    public void onClick(View v) {
        String text = edtText.getText().toString();
        // Empty text would measure zero wide, and createBitmap rejects a zero width, so the result
        // is cancelled before any drawing.
        if (text.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // The height runs from ascent to descent. Ascent is negative, so drawing at y = -ascent
        // puts the tallest glyph's top on row 0 and the descenders on the last row.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        setResult(RESULT_OK, new Intent().putExtra("image", bytes.toByteArray()));
        finish();
    }
}
