/*
 * Stand-in for the POS terminal's magnetic stripe reader: readCardData answers the tracks of the
 * last card swiped (swipe), once; "" when none was.
 */
package com.renletro.pos;

public class MagneticReader {
    private String swiped = "";

    public synchronized void swipe(String tracks) {
        swiped = tracks;
    }

    public synchronized String readCardData() {
        String tracks = swiped;
        swiped = "";
        return tracks;
    }
}
