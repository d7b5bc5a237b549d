/*
 * Stand-in for J2ME's javax.microedition.lcdui.Image, written for this project (not the J2ME
 * runtime): an Android Bitmap; images come from the assets folder of the chosen art set.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    /** The art sets, one assets folder each. */
    public enum RES_TYPE { L_DPI, M_DPI, H_DPI, H_DPI_540 }

    public static RES_TYPE mResDPI = RES_TYPE.H_DPI;

    /** J2ME's TRANS_MIRROR: the region mirrored left to right. */
    static final int MIRROR = 2;

    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        this.bitmap = bitmap;
    }

    /** Loads assets/&lt;mResDPI&gt;/&lt;name&gt;, where the name starts with "/". */
    static Image createImage(String name) throws IOException {
        try (InputStream in = Func.context.getAssets().open(mResDPI.name() + name)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b == null) {
                throw new IOException("not an image: " + name);
            }
            return new Image(b);
        }
    }

    public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
        Matrix m = new Matrix();
        // Only MIRROR is applied; any other transform, such as J2ME's rotations, gives the region
        // unchanged in this stub.
        if (transform == MIRROR) {
            m.preScale(-1, 1);
        }
        return new Image(Bitmap.createBitmap(src.bitmap, x, y, w, h, m, true));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getRealBitmap() {
        return bitmap;
    }
}
