package com.ixvorio.agent.utils;

import android.graphics.Rect;

public class FaceCropper {

    /**
     * 从按行存放、每行 width 个像素的 argb 数组中取出 rect 区域，结果紧密排列（行宽为 rect.width()）
     */
    public static int[] crop(int[] argb, int width, Rect rect) {
        int w = rect.width();
        int h = rect.height();
        int[] out = new int[w * h];
        for (int row = 0; row < h; row++) {
            // rect must lie inside the image; otherwise arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(argb, (rect.top + row) * width + rect.left, out, row * w, w);
        }
        return out;
    }
}
