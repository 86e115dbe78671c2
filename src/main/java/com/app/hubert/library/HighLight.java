package com.app.hubert.library;

import android.graphics.RectF;
import android.view.View;

/**
 * A view to leave uncovered by GuideLayout, and the shape of the hole cut for it. The hole is
 * the view's place in its window, grown by padding on every side.
 */
public class HighLight {

    public enum Type {
        CIRCLE,
        RECTANGLE,
        OVAL,
        ROUND_RECTANGLE
    }

    private final View view;
    private final Type type;
    private final int round;
    private final int padding;

    /**
     * round is the corner radius of a ROUND_RECTANGLE.
     */
    public HighLight(View view, Type type, int round, int padding) {
        this.view = view;
        this.type = type;
        this.round = round;
        this.padding = padding;
    }

    public Type getType() {
        return type;
    }

    public int getRound() {
        return round;
    }

    /**
     * Measured on each call, so the hole follows the view if it moves. Example: a 100x40 view at
     * (10, 20) with padding 8 gives left 2, top 12, right 118, bottom 68.
     */
    public RectF getRectF() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0] - padding, location[1] - padding,
                location[0] + view.getWidth() + padding, location[1] + view.getHeight() + padding);
    }

    /**
     * Half the larger side of the view, plus the padding: a circle around the whole view.
     */
    public float getRadius() {
        // Example: a 100x40 view with padding 8 gives 100 / 2 + 8 = 58.
        return Math.max(view.getWidth(), view.getHeight()) / 2f + padding;
    }
}
