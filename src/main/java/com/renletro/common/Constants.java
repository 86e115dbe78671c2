package com.renletro.common;

import android.os.Environment;

/**
 * Where the print service keeps its files: bitmaps made for printing and copied fonts.
 */
public class Constants {
    /**
     * Resolved once at class load. Each path ends with "/" for appending file names.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/renletro/";
    public static final String FILE_DIR = ROOT_DIR + "files/";
    public static final String FONT_DIR = ROOT_DIR + "fonts/";
}
