/*
 * Wraps one Paint, set up once for white size-24 text and returned as the same object on every
 * paint() call, and makes a fresh Canvas over the given bitmap on each canvas() call.
 */
package jp.co.obnonix.ktgl.android.systemfont;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** 描画属性 */
public final class Attribute {
    private final Paint paint_ = new Paint();

    /** White anti-aliased text in the system font. */
    public Attribute() {
        paint_.setAntiAlias(true);
        paint_.setColor(Color.WHITE);
        paint_.setTextSize(24.0f);
    }

    public Paint paint() { return paint_; }
    /** 描画先 */
    public Canvas canvas(android.graphics.Bitmap bitmap) { return new Canvas(bitmap); }
    /** 改行文字 */
    public String newline() { return "\n"; }
}
