/*
 * Measures multiline text with the attribute's paint. The width is the widest line's measureText.
 * The line height is |descent| + |ascent| from the font metrics. The total height multiplies the
 * unrounded line height by the line count, and each result is truncated to int. For example, a
 * line height of 18.6 over 3 lines gives lineHeight 18 but height 55.
 */
package jp.co.obnonix.ktgl.android.systemfont;

import android.graphics.Paint;

/** ビットマップ寸法計測 */
public final class Measurement {
    public Measurement(String text, Attribute attribute) {
        // 計測
        Paint paint = attribute.paint();
        String newline = attribute.newline();
        // String.split treats newline as a regex and drops trailing empty strings, so "a\n" counts
        // as one line.
        String[] lines = text.split(newline);
        float width = 0.0f;
        for (String s : lines) {
            width = (float)Math.max(width, paint.measureText(s));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = Math.abs(fm.descent) + Math.abs(fm.ascent);
        // 結果を整数で代入
        width_ = (int)width;
        height_ = (int)(height*lines.length);
        lineHeight_ = (int)height;
    }
    public Measurement(String text) {
        // デフォルトアトリビュートにします
        this(text, new Attribute());
    }

    /** 寸法（横） */
    public final int width() { return width_; }
    /** 寸法（縦） */
    public final int height() { return height_; }
    /** 一行の高さ */
    public final int lineHeight() { return lineHeight_; }

    private int width_;
    private int height_;
    private int lineHeight_;
}
