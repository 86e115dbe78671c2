package com.ixvorio.agent.utils.headicoutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 复制文件；目标已存在时只有 rewrite 为 true 才覆盖。成功返回 true
     */
    public static boolean copyfile(String fromPath, String toPath, Boolean rewrite) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        File from = new File(fromPath);
        File to = new File(toPath);
        if (!from.isFile() || !from.canRead()) {
            return false;
        }
        // rewrite is unboxed here, so it must not be null when the target already exists.
        if (to.exists() && !rewrite) {
            return false;
        }
        // Missing parent directories are created first. If mkdirs fails, opening the output stream
        // throws an IOException, and the method returns false.
        if (to.getParentFile() != null && !to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        try {
            copy(new FileInputStream(from), new FileOutputStream(to));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把输入流整个写进输出流，结束后两个流都关闭
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed even when a read or write throws. Each pass copies at most 8192
        // bytes.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
