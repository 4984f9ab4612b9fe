/*
 * Draws a showcase for the ShowcaseView library into a buffer bitmap. erase fills the buffer with
 * the background colour, drawShowcase punches a clear circle of fixed radius around the target and
 * outlines it with a ring, and drawToCanvas copies the buffer onto a canvas. The width, height and
 * blocked radius all come from the same radius.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

/**
 * The showcase's look: the screen dimmed in the given colour, with a clear circle over the
 * target ringed in white.
 */
public class MyNewShowCase implements ShowcaseDrawer {

    private final float radius;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint();
    private int backgroundColour;

    public MyNewShowCase(Resources resources, Resources.Theme theme, int colour) {
        // 48 dp in pixels; e.g. at density 2 the radius is 96 px, so the showcase is 192 px
        // across.
        radius = 48 * resources.getDisplayMetrics().density;
        backgroundColour = colour;
        // CLEAR mode wipes the pixels under the circle to transparent instead of painting over
        // them, which makes the hole.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    @Override
    public void setShowcaseColour(int colour) {
        // Only the ring is recoloured; the hole stays clear.
        ringPaint.setColor(colour);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(buffer);
        // Hole first, ring second: the stroke is centred on the circle, so drawn the other way the
        // clear circle would erase the inner half of the ring.
        canvas.drawCircle(x, y, radius, erasePaint);
        canvas.drawCircle(x, y, radius, ringPaint);
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (radius * 2);
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public void setBackgroundColour(int colour) {
        backgroundColour = colour;
    }

    @Override
    public void erase(Bitmap bitmap) {
        bitmap.eraseColor(backgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }
}
