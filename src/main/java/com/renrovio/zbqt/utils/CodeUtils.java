/*
 * Draws a random four-character captcha onto a light grey bitmap and keeps the text so callers can
 * compare user input against it. A single shared instance holds the Random and the last code, so
 * getCode returns the text of the most recent createBitmap call and is empty before the first one.
 * Each character gets its own color, bold flag, skew and small position jitter, and four random
 * lines are drawn over the text.
 */
package com.renrovio.zbqt.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码
 */
public class CodeUtils {
    //去掉了容易看错的 0 o O 1 l I
    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'm', 'n',
            'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    private static final int CODE_LENGTH = 4;   //验证码位数
    private static final int LINE_NUMBER = 4;   //干扰线条数
    private static final int WIDTH = 100;       //图片宽（dp）
    private static final int HEIGHT = 40;       //图片高（dp）
    private static final int FONT_SIZE = 24;    //字号（dp）

    private static CodeUtils instance;

    private Random random = new Random();
    private String code = "";

    private CodeUtils() {
    }

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * 生成新的验证码图片
     */
    public Bitmap createBitmap() {
        // The code is replaced before drawing, so a bitmap returned earlier no longer matches
        // getCode after this call.
        code = createCode();
        int width = DeviceUtil.dip2px(WIDTH);
        int height = DeviceUtil.dip2px(HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DeviceUtil.dip2px(FONT_SIZE));
        // The width is split into CODE_LENGTH + 1 slots to leave room for the jitter. At a width
        // of 200px each slot is 40, and character i starts between 20 + 40i and 40 + 40i.
        int charWidth = width / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // nextInt(11) yields 0..10, which gives a skew from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            float x = charWidth / 2 + charWidth * i + random.nextInt(charWidth / 2 + 1);
            // The baseline sits near the vertical middle plus a third of the text size, shifted by
            // up to ±height/10. At height 80 and text size 48 it lands between 48 and 64.
            float y = height / 2 + paint.getTextSize() / 3 + random.nextInt(height / 5 + 1) - height / 10;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        //干扰线
        paint.setFakeBoldText(false);
        paint.setStrokeWidth(DeviceUtil.dip2px(1));
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    /**
     * 当前图片上的验证码
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel stays below 150, so text and lines are darker than the 238 grey background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
