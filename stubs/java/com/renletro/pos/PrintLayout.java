/*
 * Stand-in for the POS terminal SDK's print layout types.
 */
package com.renletro.pos;

public class PrintLayout {
    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public interface PrintEventListener {
        void onEvent(int eventId, String arg);
    }
}
