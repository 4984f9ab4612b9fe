/*
 * Draws the ring and arc in onDraw from the progress field, which setProgress clamps before
 * redrawing. onTouchEvent maps a touch to an angle around the centre and feeds it back through
 * setProgress, so touched and set values keep the same 0 to MAX range.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A progress ring: a faint full circle and, over it from the top clockwise, the arc of the
 * progress out of MAX (the 36 weeks from week 4 to week 40). It can take touches to set the
 * progress unless they are turned off.
 */
public class CircularSeekBar extends View {

    public static final int MAX = 36;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean touchEnabled = true;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -3 gives 0 and 40 gives 36.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // Strokes are centred on the oval's path, so insetting by the stroke width keeps their
        // outer halves inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // The arc starts at -90 degrees, the top; progress 9 sweeps 90 degrees, to the right side.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        // atan2 of the x offset over the upward y offset measures clockwise from the top. A touch
        // straight right of centre gives 90, and one straight left gives -90, which becomes 270,
        // so progress 27.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * MAX / 360));
        return true;
    }
}
