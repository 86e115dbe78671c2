/*
 * Stand-in for the POS printer SDK's print state: 0 idle, 1 finished, 2 printing, 4 out of
 * paper, 5 overheated, 6 other error.
 */
package com.pos.sdk.printer;

public class PosPrintStateInfo {
    public int mState;
}
