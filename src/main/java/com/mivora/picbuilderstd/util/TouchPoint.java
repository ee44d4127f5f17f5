package com.mivora.picbuilderstd.util;

/**
 * One finger on the screen: its last position, pointer id, and extra, the tag of the picture
 * that it holds. The pointer index only places it in the event that it came from.
 */
public class TouchPoint {

    private int x;
    private int y;
    public int pointerId;
    public Object extra;
    public boolean isDown;
    private boolean valid = true;

    public TouchPoint(int x, int y, int pointerId, int pointerIndex, Object extra) {
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
        this.extra = extra;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void putXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setValidity(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
