/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws each data set of a line chart: its fill, line, circles and value labels. */
public class LineChartRenderer {
    protected final LineDataProvider mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        if (mChart.getLineData() == null) return;
        List<LineDataSet> sets = mChart.getLineData().getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = sets.get(i);
            int count = (int) Math.ceil(set.entries.size() * mAnimator.getPhaseX());
            if (count == 0) continue;
            float[][] points = new float[count][];
            Path line = new Path();
            for (int j = 0; j < count; j++) {
                Entry e = set.entries.get(j);
                points[j] = new float[]{e.getX(), e.getY() * mAnimator.getPhaseY()};
                mChart.transform(points[j]);
                if (j == 0) line.moveTo(points[j][0], points[j][1]);
                else line.lineTo(points[j][0], points[j][1]);
            }
            if (set.drawFilled) {
                Path fill = new Path(line);
                fill.lineTo(points[count - 1][0], mViewPortHandler.contentRect.bottom);
                fill.lineTo(points[0][0], mViewPortHandler.contentRect.bottom);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.fillColor);
                mRenderPaint.setAlpha(set.fillAlpha);
                drawFilledPath(c, fill, null);
            }
            if (set.lineWidth > 0) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setColor(set.color);
                mRenderPaint.setStrokeWidth(set.lineWidth);
                c.drawPath(line, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            mValuePaint.setColor(set.valueTextColor);
            if (set.valueTypeface != null) mValuePaint.setTypeface(set.valueTypeface);
            // Value text size here grows with the content height; MPAndroidChart uses the data
            // set's own value text size.
            mValuePaint.setTextSize(9 * mViewPortHandler.contentRect.height() / 200f + 8);
            for (int j = 0; j < count; j++) {
                mRenderPaint.setColor(set.circleColor);
                // A full disc in raw pixels: circleHoleRadius is ignored, while MPAndroidChart
                // draws the hole and converts circle radius and line width from dp to pixels.
                c.drawCircle(points[j][0], points[j][1], set.circleRadius, mRenderPaint);
                Entry e = set.entries.get(j);
                String text = set.valueFormatter != null
                        ? set.valueFormatter.getFormattedValue(e.getY(), e, i, mViewPortHandler) : String.valueOf(e.getY());
                c.drawText(text, points[j][0], points[j][1] - set.circleRadius - 4, mValuePaint);
            }
        }
    }

    /** Fills the area under a line: with the drawable where one is given, else with the paint. */
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        if (drawable != null) {
            c.save();
            c.clipPath(filledPath);
            drawable.setBounds((int) mViewPortHandler.contentRect.left, (int) mViewPortHandler.contentRect.top,
                    (int) mViewPortHandler.contentRect.right, (int) mViewPortHandler.contentRect.bottom);
            drawable.draw(c);
            c.restore();
        } else {
            c.drawPath(filledPath, mRenderPaint);
        }
    }
}
