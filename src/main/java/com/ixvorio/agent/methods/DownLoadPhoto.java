/*
 * Fetches one image with an HTTP GET on a background thread and saves it as a .jpg under
 * "hx/account/image" when the SD card is enabled. It then decodes that file and reports through
 * the given downLoadInterface. setUrlPath, setToken, setFileName and setWitchPhotoType must be
 * called before down. witchPhotoType is only echoed back in Success and Error so the caller can
 * tell requests apart. Callbacks run on the worker thread, and Finish is called after Success or
 * Error.
 */
package com.ixvorio.agent.methods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.interfaces.downLoadInterface;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.md5.Encrypt;

import hx.com.ndktool.libhxtool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadPhoto {
    private String path;
    private int witchPhotoType;
    private String mToken;
    private String filename;
    private Bitmap bitmap = null;

    public void setToken(String Token) {
        this.mToken = Token;
    }

    public void setUrlPath(String urlPath) {
        LogUtils.d("path", urlPath);
        this.path = urlPath;
    }

    public void setWitchPhotoType(int witchPhotoType) {
        this.witchPhotoType = witchPhotoType;
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    /**
     * Returns at once; imageView is not touched here and is only passed through to Success.
     */
    public void down(final ImageView imageView, final downLoadInterface downLoadInterface) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(60 * 1000);  //超时设置
                    // Each request is signed: sign is the MD5 of libhxtool's string followed by
                    // the millisecond timestamp. The same timestamp goes out in its own header, so
                    // both values match.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String sign = Encrypt.MD5(new libhxtool().getString() + timeStamp);
                    conn.setRequestProperty("timestamp", timeStamp);
                    conn.setRequestProperty("parm", "");
                    conn.setRequestProperty("sign", sign);
                    conn.setRequestProperty("token", mToken);
                    conn.setRequestProperty("deviceid", Constant.DEVICEID);
                    // Any status other than 200 is reported as Error without reading the body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        if (inputStream == null) {
                            downLoadInterface.Error("图片获取失败", witchPhotoType);
                        } else {
                            // This local shadows the field of the same name. It stays empty when
                            // storage is not enabled; nothing is then written, decoding has no
                            // saved file to read, and the result is Error.
                            String filename="";
                            if(FileUtil.isSDCardEnable()){
                                FileUtil photoFile = new FileUtil("hx/account/image",DownLoadPhoto.this.filename + ".jpg");
                                filename = photoFile.getFilePath();
                                File file = new File(photoFile.getFilePath());
                                // Copies in 1024-byte chunks until read returns -1.
                                byte[] temp = new byte[1024];
                                int i;
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                while ((i = inputStream.read(temp)) != -1) {
                                    fileOutputStream.write(temp, 0, i);
                                }
                                fileOutputStream.close();
                            }
                            bitmap = BitmapFactory.decodeFile(filename);

                            if (bitmap != null) {
                                downLoadInterface.Success(imageView, witchPhotoType, bitmap);
                            } else {
                                downLoadInterface.Error("图片获取失败", witchPhotoType);
                            }
                        }

                        inputStream.close();
                    } else {
                        Log.d("error", "error");
                        downLoadInterface.Error("图片获取失败", witchPhotoType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", e.toString());
                    downLoadInterface.Error("图片获取失败", witchPhotoType);
                }

                downLoadInterface.Finish();
            }
        }.start();
    }
}
