package sunrise;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes a Bitmap of an ID card photo: either an image file (JPEG, PNG, BMP) or the decoded photo
 * as readers give it, 102 x 126 pixels of blue, green and red bytes, bottom row first.
 */
public class IDImageUtil {

    public static final int WIDTH = 102;
    public static final int HEIGHT = 126;

    /**
     * Null when the bytes are neither.
     */
    public static Bitmap dealIDImage(byte[] data) {
        if (data == null) {
            return null;
        }
        // Exactly 102 * 126 * 3 = 38556 bytes means raw pixels, and any other length goes to the
        // image decoder.
        if (data.length == WIDTH * HEIGHT * 3) {
            int[] pixels = new int[WIDTH * HEIGHT];
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    // Rows are flipped, so output row 0 reads source row 125; pixel (0,0) comes
                    // from bytes 38250 to 38252.
                    int at = ((HEIGHT - 1 - y) * WIDTH + x) * 3;
                    // The bytes are blue, green, red, so data[at + 2] becomes red; alpha is always
                    // fully opaque.
                    pixels[y * WIDTH + x] = 0xFF000000 | ((data[at + 2] & 0xFF) << 16)
                            | ((data[at + 1] & 0xFF) << 8) | (data[at] & 0xFF);
                }
            }
            return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
