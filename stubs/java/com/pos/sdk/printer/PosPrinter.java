/*
 * Stand-in for the POS terminal's thermal printer (384 dots wide). Text and BMP files added to
 * the cache are "printed" by print() into getPrinted (text as it is, pictures as "[bmp path]"),
 * then the listener gets onInfo with state 1 (finished), or 4 when out of paper.
 */
package com.pos.sdk.printer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PosPrinter {

    public interface EventListener {
        void onError(PosPrinter printer, int status, int extra);

        void onInfo(PosPrinter printer, int what, int extra);

        void onCursorChanged(PosPrinter printer, int x, int y, int width, int height);
    }

    public static class Parameters {
        int stepByKeyStroke;
        int fontSize = 24;
        int fontEffect;
        int align;
        String fontName = "";
        int gray;
        int lineSpace;

        Parameters copy() {
            Parameters p = new Parameters();
            p.stepByKeyStroke = stepByKeyStroke;
            p.fontSize = fontSize;
            p.fontEffect = fontEffect;
            p.align = align;
            p.fontName = fontName;
            p.gray = gray;
            p.lineSpace = lineSpace;
            return p;
        }

        public void setPrintStepByKeyStroke(int v) { stepByKeyStroke = v; }
        public void setFontSize(int v) { fontSize = v; }
        public void setFontEffet(int v) { fontEffect = v; }
        public void setPrintAlign(int v) { align = v; }
        public void setFontName(String v) { fontName = v; }
        public void setPrintGray(int v) { gray = v; }
        public void setLineSpace(int v) { lineSpace = v; }
    }

    private static boolean paper = true;
    private static final List<String> printed = new ArrayList<String>();

    private Parameters parameters = new Parameters();
    private final List<String> cache = new ArrayList<String>();
    private final PosPrintStateInfo state = new PosPrintStateInfo();
    private EventListener listener;

    public static void setPaper(boolean havePaper) {
        paper = havePaper;
    }

    public static synchronized List<String> getPrinted() {
        return new ArrayList<String>(printed);
    }

    public static int getNumberOfPrinters() {
        return 1;
    }

    public static void getPrinterInfo(int index, PosPrinterInfo info) {
        info.mPixelX = 384;
        info.mHavePaper = paper ? 1 : 0;
    }

    public static PosPrinter open() {
        return new PosPrinter();
    }

    public static PosPrinter open(int index) {
        return new PosPrinter();
    }

    public Parameters getParameters() {
        return parameters.copy();
    }

    public void setParameters(Parameters p) {
        parameters = p.copy();
    }

    public void getPrintStateInfo(PosPrintStateInfo info) {
        info.mState = state.mState;
    }

    public int setPrintCtrlFeed(int step, int blackTag, int max) {
        return setPrintCtrlFeed(step);
    }

    public int setPrintCtrlFeed(int step, int blackTag) {
        return setPrintCtrlFeed(step);
    }

    public synchronized int setPrintCtrlFeed(int step) {
        cache.add("[feed " + step + "]");
        return 0;
    }

    public void setOnEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void cleanCache() {
        cache.clear();
    }

    public synchronized void addTextToCurCache(String text) {
        cache.add(text);
    }

    public synchronized void addBmpToCurCache(String path) {
        cache.add(new File(path).isFile() ? "[bmp " + path + "]" : "[missing " + path + "]");
    }

    public void printText(String text) {
        addTextToCurCache(text);
        print();
    }

    public void print() {
        synchronized (this) {
            state.mState = 2;
            if (paper) {
                synchronized (PosPrinter.class) {
                    printed.addAll(cache);
                }
                cache.clear();
                state.mState = 1;
            } else {
                state.mState = 4;
            }
        }
        if (listener != null) {
            listener.onInfo(this, 0, 0);
        }
    }
}
