package com.ixvorio.agent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

public class PhotoUtil {

    /**
     * 读取本地图片；路径为空、文件不存在或解码失败时返回 null
     */
    public static Bitmap GetBitmapByPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按指定宽高压缩本地图片：先按采样率解码到接近的大小，再缩放裁剪成 width x height
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Takes the smaller ratio so the decoded image stays at least as large as the target
            // on both sides. For example, 4000x3000 to 400x400 gives min(10, 7) = 7.
            sample = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the returned one may be used.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 把图片的宽高各缩小为原来的 1/scale
     */
    public static Bitmap Bitmap2Small(Bitmap bitmap, int scale) {
        if (bitmap == null || scale <= 1) {
            return bitmap;
        }
        // Each side is kept at 1 px or more because createScaledBitmap rejects 0.
        int w = Math.max(1, bitmap.getWidth() / scale);
        int h = Math.max(1, bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
