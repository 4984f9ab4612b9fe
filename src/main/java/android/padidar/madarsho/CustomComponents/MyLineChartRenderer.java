/*
 * A line chart renderer that first draws the library's normal fill, then overlays a vertical white
 * gradient clipped to the filled area.
 */
package android.padidar.madarsho.CustomComponents;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyLineChartRenderer extends LineChartRenderer {
    public MyLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        super.drawFilledPath(c, filledPath, drawable);
        // A new Paint is created on each call and carries only the gradient shader.
        Paint paint = new Paint();
        // The gradient runs from half-transparent white (alpha 0x80) at the top of the canvas to
        // fully transparent at the bottom; CLAMP holds the end colours outside that span.
        paint.setShader(new LinearGradient(0, 0, 0, c.getHeight(),
                0x80ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        // save and restore limit the clip to this overlay, so later drawing on the canvas is not
        // clipped to the fill.
        c.save();
        c.clipPath(filledPath);
        c.drawPaint(paint);
        c.restore();
    }
}
