package com.renletro.print;

import java.util.ArrayList;
import java.util.List;

/**
 * The units of the job being put together.
 */
public class PrintQueue {
    /**
     * Static, so one job is shared by all callers. Each call locks the class, but a size-then-get
     * loop needs its own lock.
     */
    private static final List<PrintItem> ITEMS = new ArrayList<PrintItem>();

    public static synchronized void add(PrintItem item) { ITEMS.add(item); }
    public static synchronized int size() { return ITEMS.size(); }
    public static synchronized PrintItem get(int i) { return ITEMS.get(i); }
    public static synchronized void clear() { ITEMS.clear(); }
}
