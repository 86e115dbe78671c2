/*
 * Stand-in for the POS printer SDK's printer description.
 */
package com.pos.sdk.printer;

public class PosPrinterInfo {
    public int mPixelX;
    public int mHavePaper;
}
