package com.ixvorio.agent.utils.headicoutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UriUtils {

    /**
     * 本地文件的 file:// Uri；文件不存在时返回 null
     */
    public static Uri getUriFromFilePath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Only existence is checked, not readability.
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * 读出 Uri 指向的图片；uri 为 null 或读不出时返回 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null when the data is not a decodable image. So null covers
            // both unreadable and undecodable input, and openInputStream failures end in the
            // catch.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
