/*
 * Draws a four-character picture code on a 120x48 white bitmap with three noise lines and keeps
 * the drawn text for getCode. One shared instance holds that text, so each createBitmap call
 * replaces the code of the previous picture.
 */
package com.brabenia.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A picture code (captcha): four random letters and digits drawn on a bitmap with noise lines.
 * The last code drawn is the one to type.
 */
public class ImgeCode {

    /**
     * The digits 0 and 1 and the letters I, O, i, l and o are left out.
     */
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4;
    private static ImgeCode instance;

    private final Random random = new Random();
    private String code = "";

    public static ImgeCode getInstance() {
        if (instance == null) {
            instance = new ImgeCode();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            buffer.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = buffer.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        for (int i = 0; i < LENGTH; i++) {
            // Each channel stays below 160, keeping glyphs darker than the white ground.
            paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            // Text size is 28.8 px with the baseline at 33.6 px; characters start at x 10, 36, 62
            // and 88.
            canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 26, HEIGHT * 0.7f, paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
