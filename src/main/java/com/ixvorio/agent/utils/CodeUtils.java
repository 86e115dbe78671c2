package com.ixvorio.agent.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 登录页的图片验证码：createBitmap() 生成新的验证码并画成图片，getCode() 给出图上的文字供比对
 */
public class CodeUtils {

    /** 去掉了容易看错的 0/O/o、1/I/l */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 3;
    private static final int WIDTH = 200, HEIGHT = 70;
    private static final int FONT_SIZE = 50;

    private static CodeUtils mCodeUtils;
    private final Random mRandom = new Random();
    /**
     * Empty until the first createBitmap, so getCode before then returns "".
     */
    private String code = "";

    public static synchronized CodeUtils getInstance() {
        if (mCodeUtils == null) {
            mCodeUtils = new CodeUtils();
        }
        return mCodeUtils;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        // Each call replaces the code, so input must be compared with the code of the image
        // currently shown.
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // 200 / 5 = 40 px per slot. A character starts at 20 + i*40 plus 0 to 19 px of jitter, so
        // x runs from 20 to 159.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            // Skew is 0.0 to 0.5 in steps of 0.05, minus 0.25, giving -0.25 to 0.25.
            paint.setTextSkewX(mRandom.nextInt(11) / 20f - 0.25f);
            int x = step / 2 + i * step + mRandom.nextInt(step / 2);
            // Baseline is 35 + 16 + (0..13) - 7, so y runs from 44 to 57.
            int y = HEIGHT / 2 + FONT_SIZE / 3 + mRandom.nextInt(HEIGHT / 5) - HEIGHT / 10;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    /** 较深的随机颜色，在浅灰底上看得清 */
    private int randomColor() {
        return Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150));
    }
}
