package com.renletro.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renletro.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves bitmaps as 24-bit BMP files, the form the printer takes.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap to Constants.FILE_DIR + name; false when it can't be written.
     */
    public static boolean saveBmp(Bitmap bitmap, String name) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowSize = (w * 3 + 3) & ~3;
        int imageSize = rowSize * h;
        byte[] file = new byte[54 + imageSize];
        file[0] = 'B';
        file[1] = 'M';
        putInt(file, 2, file.length);
        putInt(file, 10, 54);
        putInt(file, 14, 40);
        putInt(file, 18, w);
        putInt(file, 22, h);
        file[26] = 1;
        file[28] = 24;
        putInt(file, 34, imageSize);
        int[] pixels = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(pixels, 0, w, 0, h - 1 - y, w, 1);
            int at = 54 + y * rowSize;
            for (int x = 0; x < w; x++) {
                file[at++] = (byte) Color.blue(pixels[x]);
                file[at++] = (byte) Color.green(pixels[x]);
                file[at++] = (byte) Color.red(pixels[x]);
            }
        }
        File dir = new File(Constants.FILE_DIR);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
