package com.ixvorio.agent.utils.headicoutils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 换头像：拍照（5001）或从相册选图（5002），再裁剪（5003）。拍照和选来的图都先放在 TEMPCAMERA，
 * 裁剪结果写到 TEMPHEAD，UserActivity 再把它复制成用户头像。
 */
public class ImageUtils {

    /**
     * These codes are also the popup menu item ids, so the menu click and onActivityResult use the
     * same numbers.
     */
    public static final int REQUEST_CODE_CAMERA = 5001;
    public static final int REQUEST_CODE_ALBUM = 5002;
    public static final int REQUEST_CODE_CROP = 5003;

    /**
     * Computed once, when the class loads. The FileProvider paths must cover this directory, or
     * getUriForFile throws IllegalArgumentException.
     */
    private static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "hx/head";
    public static final String TEMPCAMERA = DIR + File.separator + "tempcamera.jpg";
    public static final String TEMPHEAD = DIR + File.separator + "temphead.jpg";

    /**
     * 在 view 旁弹出“拍照 / 从相册选择”
     */
    public static void showImagePickDialog(final Activity activity, View view) {
        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenu().add(0, REQUEST_CODE_CAMERA, 0, "拍照");
        menu.getMenu().add(0, REQUEST_CODE_ALBUM, 1, "从相册选择");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == REQUEST_CODE_CAMERA) {
                    pickImageFromCamera(activity);
                } else {
                    // Any item other than the camera one opens the album.
                    pickImageFromAlbum(activity);
                }
                return true;
            }
        });
        menu.show();
    }

    public static void pickImageFromCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        putOutput(activity, intent, TEMPCAMERA);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public static void pickImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 把相册选中的图片复制到 TEMPCAMERA，裁剪从那里读
     */
    public static void copyImageUri(Activity activity, Uri uri) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // openInputStream may return null. In that case nothing is copied and TEMPCAMERA keeps
            // whatever it held before. copy closes both streams.
            if (in != null) {
                FileUtils.copy(in, new FileOutputStream(tempFile(TEMPCAMERA)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 TEMPCAMERA 裁成 outputX x outputY 的正方形 JPEG，写到 TEMPHEAD
     */
    public static void cropImageUri(Activity activity, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop reads TEMPCAMERA, so the camera result or copyImageUri must have filled it
        // first.
        intent.setDataAndType(shareUri(activity, new File(TEMPCAMERA)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The result is written through the output Uri instead of coming back as a Bitmap in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        putOutput(activity, intent, TEMPHEAD);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /** 让相机或裁剪程序把结果写进 path，并授予它读写这个 Uri 的权限 */
    private static void putOutput(Activity activity, Intent intent, String path) {
        Uri uri = shareUri(activity, tempFile(path));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The URI grant reaches the other app through the ClipData. The flags alone only cover the
        // Intent's data Uri, and EXTRA_OUTPUT is not that Uri.
        intent.setClipData(ClipData.newRawUri(null, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** 交给别的程序的文件 Uri，经本应用的 FileProvider（authority 为 包名.fileprovider） */
    private static Uri shareUri(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private static File tempFile(String path) {
        File file = new File(path);
        // The mkdirs result is ignored: it returns false when the directory already exists. The
        // parent is never null, because every path here lies under DIR.
        file.getParentFile().mkdirs();
        return file;
    }
}
