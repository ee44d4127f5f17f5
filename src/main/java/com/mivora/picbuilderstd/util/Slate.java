/*
 * Keeps the fingers that are down and draws a circle of radius 30 at each. update picks them out
 * and asks for a redraw, and onDraw only reads what update left.
 */
package com.mivora.picbuilderstd.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A see-through view over a layer that marks each finger still down.
 */
public class Slate extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<TouchPoint> down = new ArrayList<TouchPoint>();

    public Slate(Context context) {
        super(context);
        paint.setColor(0x6633B5E5);
    }

    public void update(Hashtable<Integer, TouchPoint> points) {
        // The list is rebuilt from scratch on each call, so a finger lifted since the last update
        // is no longer drawn.
        down.clear();
        for (TouchPoint point : points.values()) {
            if (point.isDown) {
                down.add(point);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TouchPoint point : down) {
            canvas.drawCircle(point.getX(), point.getY(), 30, paint);
        }
    }
}
