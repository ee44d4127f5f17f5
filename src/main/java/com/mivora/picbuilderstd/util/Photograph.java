package com.mivora.picbuilderstd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * A movable picture. It covers its layer and draws its bitmap centred at (centerX, centerY),
 * turned by its angle and shown width pixels wide; fingers on it drag, turn and scale it.
 */
public class Photograph extends View {

    /** Draws with bitmap filtering when true. */
    public boolean isHighQuality;
    private Bitmap bitmap;
    private final Bitmap original;
    private float angle;
    private float width;
    private float centerX;
    private float centerY;
    private final int maxPointsOfContact;
    private final ArrayList<TouchPoint> pointsOfContact = new ArrayList<TouchPoint>();
    private final Paint paint = new Paint();

    /**
     * @param bitmap             the image shown
     * @param original           the image that it came from, kept for effects
     * @param angle              its turn in degrees, clockwise
     * @param width              the width that it first shows at, in pixels
     * @param maxPointsOfContact the most fingers that hold it at once
     * @param isHighQuality      draws with bitmap filtering when true
     * @param start              its centre's first x and y, in pixels from the layer's corner
     */
    public Photograph(Context context, Bitmap bitmap, Bitmap original, float angle, int width,
                      int maxPointsOfContact, boolean isHighQuality, int start) {
        super(context);
        this.bitmap = bitmap;
        this.original = original;
        this.angle = angle;
        this.width = width;
        this.maxPointsOfContact = maxPointsOfContact;
        this.isHighQuality = isHighQuality;
        centerX = start;
        centerY = start;
    }

    private float getShownHeight() {
        return width * bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setFilterBitmap(isHighQuality);
        float scale = width / bitmap.getWidth();
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }

    public void translate(int dx, int dy) {
        centerX += dx;
        centerY += dy;
        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /** Grows or shrinks it by change (the change in finger spacing, pixels) times factor. */
    public void setScale(int change, float factor) {
        width = Math.max(1f, width * (1 + change * factor));
        invalidate();
    }

    /** True when (x, y) falls on the picture as drawn, its turn and scale included. */
    public boolean isPointInROI(int x, int y) {
        double radians = Math.toRadians(-angle);
        float dx = x - centerX;
        float dy = y - centerY;
        double unturnedX = dx * Math.cos(radians) - dy * Math.sin(radians);
        double unturnedY = dx * Math.sin(radians) + dy * Math.cos(radians);
        return Math.abs(unturnedX) <= width / 2 && Math.abs(unturnedY) <= getShownHeight() / 2;
    }

    public void addTouchPoint(TouchPoint point) {
        if (pointsOfContact.size() < maxPointsOfContact) {
            pointsOfContact.add(point);
        }
    }

    public void removeTouchPoint(int pointerId) {
        for (int i = pointsOfContact.size() - 1; i >= 0; i--) {
            if (pointsOfContact.get(i).pointerId == pointerId) {
                pointsOfContact.remove(i);
            }
        }
    }

    public int getCountPointsOfContact() {
        return pointsOfContact.size();
    }

    public TouchPoint[] getPointsOfContact() {
        return pointsOfContact.toArray(new TouchPoint[0]);
    }

    /** The image that it came from, for effects. */
    public Bitmap getOriginal() {
        return original;
    }

    /** Shows a new image in the same place, at the same width and angle. */
    public void change_Bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }
}
