/*
 * Stand-in for the POS terminal's dot-matrix printer. printText and printImage add to the page;
 * startPrint "prints" it (the lines and pictures are kept in getPrinted, pictures as
 * "[image N bytes]") and reports event 5 (connected), then 3 (ready) or 1 (out of paper).
 */
package com.renletro.pos;

import java.util.ArrayList;
import java.util.List;

public class LatticePrinter {

    public enum FontType { SONG, HEI }

    public enum FontSize { SMALL, MEDIUM, LARGE }

    public enum FontWeight { NORMAL, BOLD }

    private final List<String> page = new ArrayList<String>();
    private final List<String> printed = new ArrayList<String>();
    private PrintLayout.PrintEventListener listener;
    private boolean paper = true;

    public void setPrintEventListener(PrintLayout.PrintEventListener listener) {
        this.listener = listener;
    }

    public void setPaper(boolean paper) {
        this.paper = paper;
    }

    public synchronized void printText(String text, FontType type, FontSize size, FontWeight weight) {
        page.add(text);
    }

    public synchronized void printImage(byte[] image, PrintLayout.Alignment alignment) {
        page.add("[image " + image.length + " bytes]");
    }

    public void startPrint() {
        listener.onEvent(5, "");
        synchronized (this) {
            if (paper) {
                printed.addAll(page);
            }
            page.clear();
        }
        listener.onEvent(paper ? 3 : 1, "");
    }

    public synchronized List<String> getPrinted() {
        return new ArrayList<String>(printed);
    }
}
