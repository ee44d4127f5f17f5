/*
 * Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES and
 * native code that don't run here. It keeps only what the editor calls and applies a filter, an
 * android.graphics.ColorMatrix, on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImage {

    public interface ResponseListener<T> {
        void response(T item);
    }

    /** Draws the bitmap through the filter onto a new bitmap and hands that to the listener. */
    public static void getBitmapForFilters(Bitmap bitmap, ColorMatrix filter, ResponseListener<Bitmap> listener) {
        Bitmap filtered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter));
        new Canvas(filtered).drawBitmap(bitmap, 0, 0, paint);
        listener.response(filtered);
    }
}
