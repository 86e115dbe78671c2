/*
 * Stand-in for the native decoder of ID card photos (the card's compressed "WLT" photo to a
 * 102 x 126 picture). The real format can't be had; here the 1024 photo bytes are taken as a
 * 32 x 32 grey picture and scaled up to 102 x 126 blue-green-red pixels, bottom row first.
 */
package com.zkteco.android.IDReader;

public class WLTService {

    /**
     * Returns 1 when bmp was filled, 0 when a buffer has the wrong size.
     */
    public static int wlt2Bmp(byte[] wlt, byte[] bmp) {
        if (wlt == null || wlt.length < 1024 || bmp == null || bmp.length < 102 * 126 * 3) {
            return 0;
        }
        for (int row = 0; row < 126; row++) {
            int y = 125 - row;
            for (int x = 0; x < 102; x++) {
                byte grey = wlt[(y * 32 / 126) * 32 + x * 32 / 102];
                int at = (row * 102 + x) * 3;
                bmp[at] = grey;
                bmp[at + 1] = grey;
                bmp[at + 2] = grey;
            }
        }
        return 1;
    }
}
