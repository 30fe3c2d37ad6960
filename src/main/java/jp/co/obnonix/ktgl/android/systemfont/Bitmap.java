package jp.co.obnonix.ktgl.android.systemfont;

import android.graphics.Canvas;
import android.graphics.Paint;

/** ビットマップ */
public final class Bitmap {
    /**
     * Renders text into an ARGB_8888 bitmap sized by Measurement, one line per row, and keeps only
     * the pixel array and size. Text that measures 0 wide or high gives an empty pixel array.
     */
    public Bitmap(String text, Attribute attribute) {
        // 寸法を計測
        Measurement measurement = new Measurement(text, attribute);
        int width = measurement.width();
        int height = measurement.height();
        // 描画
        {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap
                    .createBitmap(Math.max(width, 1), Math.max(height, 1),
                            android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = attribute.canvas(bitmap);
            Paint paint = attribute.paint();
            // 基準線のオフセット値を計算しておく
            Paint.FontMetrics fm = paint.getFontMetrics();
            String newline = attribute.newline();
            // Must split on the same separator as Measurement, or the row count and bitmap height
            // disagree; String.split treats it as a regex and drops trailing empty lines.
            String[] lines = text.split(newline);
            final int lineheight = measurement.lineHeight();
            int vy = lineheight;
            // Each baseline sits one descent above the bottom of its row, e.g. line height 20 and
            // descent 5 give baselines at y 15, 35, 55.
            int vy_offset = (int)Math.abs(fm.descent);
            for (String line : lines) {
                canvas.drawText(line, 0/*x*/, vy - vy_offset/*y*/, paint);
                vy += lineheight;
            }
            // データを抽出
            int[] data = new int[width*height];
            // Row stride equals width, so pixel (x, y) is data[y*width + x].
            bitmap.getPixels(data, 0, width, 0, 0, width, height);
            data_ = data;
        }
        width_ = width;
        height_ = height;
    }

    /** ピクセル配列を取得。0xAARRGGBB形式です。 */
    public final int[] data() { return data_; }
    /** 寸法（横） */
    public final int width() { return width_; }
    /** 寸法（縦） */
    public final int height() { return height_; }

    private int[] data_ = null;
    private int width_ = 0;
    private int height_ = 0;
}
