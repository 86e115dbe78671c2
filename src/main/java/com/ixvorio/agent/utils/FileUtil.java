package com.ixvorio.agent.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的文件：new FileUtil("hx/account/image", name) 建好目录，getFilePath() 给出完整路径
 */
public class FileUtil {

    private String filePath;

    public FileUtil(String dirName, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, fileName).getAbsolutePath();
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 外部存储是否已挂载可写
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除单个文件，成功返回 true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false for directories and for missing files; deleteDirectory handles those.
        return file.isFile() && file.delete();
    }

    /**
     * 删除文件或整个目录（连同其中的内容）
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a non-empty directory. Their
                // results are ignored, so the final delete reports whether the whole tree was
                // removed.
                delete(child);
            }
        }
        return file.delete();
    }
}
