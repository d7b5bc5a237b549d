/*
 * Stand-in for J2ME's javax.microedition.lcdui.Graphics, written for this project (not the J2ME
 * runtime): draws on an Android Canvas.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Graphics {
    /** The Paint that bitmaps are drawn with. */
    public static Paint tpa = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int clipBase = -1;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint.setStyle(Paint.Style.FILL);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setColor(int rgb) {
        paint.setColor(0xff000000 | rgb);
    }

    public void setColor(int r, int g, int b) {
        paint.setColor(Color.rgb(r, g, b));
    }

    /**
     * Replaces the clip, as in J2ME. The canvas state at the first call (with any scale set
     * before it) is the base that each later clip starts again from.
     */
    public void setClip(int x, int y, int w, int h) {
        if (clipBase < 0) {
            clipBase = canvas.getSaveCount();
        } else {
            canvas.restoreToCount(clipBase);
        }
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** J2ME angles run counter-clockwise from three o'clock; Android's run clockwise. */
    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
    }

    /** Draws the image with its top-left corner at x, y. */
    public void drawImage(Image img, int x, int y, int anchor) {
        // The anchor is ignored here, unlike J2ME, where flags such as HCENTER or BOTTOM move the
        // image away from x, y.
        canvas.drawBitmap(img.getRealBitmap(), x, y, tpa);
    }

    public void setFont(Font font) {
        paint.setTypeface(font.paint.getTypeface());
        paint.setTextSize(font.paint.getTextSize());
    }

    /** Draws the string with its top-left corner at x, y. */
    public void drawString(String str, int x, int y, int anchor) {
        // The anchor is ignored here as well, unlike J2ME, where it can place the text by its
        // baseline, centre or right edge.
        canvas.drawText(str, x, y - paint.getFontMetrics().ascent, paint);
    }
}
