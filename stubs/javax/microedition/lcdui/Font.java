/*
 * Stand-in for J2ME's javax.microedition.lcdui.Font, written for this project (not the J2ME
 * runtime): a typeface and a size in pixels.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    public static final int STYLE_PLAIN = 0;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(int style, int pixelSize) {
        paint.setTypeface(Typeface.defaultFromStyle(style));
        paint.setTextSize(pixelSize);
    }

    /** J2ME's sizes: 0 medium, 8 small, 16 large; the face is the system's. */
    public static Font getFont(int face, int style, int size) {
        return new Font(style, size == 8 ? 12 : size == 16 ? 20 : 16);
    }

    /**
     * J2ME reads this int as FONT_STATIC_TEXT or FONT_INPUT_TEXT; this stub takes it as a pixel
     * size.
     */
    public static Font getFont(int pixelSize) {
        return new Font(STYLE_PLAIN, pixelSize);
    }

    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public int stringWidth(String str) {
        return (int) Math.ceil(paint.measureText(str));
    }
}
