/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers. LineChart keeps its data and draws it
 * for real: the grid and labels of its axes through the formatters it was given, each data set's
 * fill, line, points and value labels, and the marker view over the point last touched.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends Chart implements LineDataProvider {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final LineChartRenderer mRenderer = new LineChartRenderer(this, new ChartAnimator(), mViewPortHandler);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private MarkerView mMarkerView;
    private boolean mDrawMarkerViews = true, mScaleEnabled = true;
    private float mExtraBottomOffset, mMinX, mMaxX, mMinY, mMaxY;
    private Entry mTouched;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public void setDrawMarkerViews(boolean draw) { mDrawMarkerViews = draw; }
    public void setMarkerView(MarkerView markerView) { mMarkerView = markerView; }
    /**
     * Stored but read nowhere, so this stub never zooms; MPAndroidChart zooms on pinch when
     * scaling is enabled.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = offset; }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public void clear() {
        mData = null;
        mTouched = null;
        invalidate();
    }

    /** The whole data always shows: there is no zoom to undo. */
    public void fitScreen() {
    }

    /** The whole data always shows, so every x is already in view. */
    public void moveViewToX(float x) {
    }

    private boolean hasEntries() {
        if (mData == null) return false;
        for (LineDataSet set : mData.getDataSets()) if (!set.entries.isEmpty()) return true;
        return false;
    }

    @Override
    public void transform(float[] p) {
        android.graphics.RectF r = mViewPortHandler.contentRect;
        float xSpan = mMaxX - mMinX == 0 ? 1 : mMaxX - mMinX, ySpan = mMaxY - mMinY == 0 ? 1 : mMaxY - mMinY;
        p[0] = r.left + (p[0] - mMinX) / xSpan * r.width();
        p[1] = r.bottom - (p[1] - mMinY) / ySpan * r.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasEntries()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        mMinX = mMinY = Float.MAX_VALUE;
        mMaxX = mMaxY = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets())
            for (Entry e : set.entries) {
                mMinX = Math.min(mMinX, e.getX());
                mMaxX = Math.max(mMaxX, e.getX());
                mMinY = Math.min(mMinY, e.getY());
                mMaxY = Math.max(mMaxY, e.getY());
            }
        // Only the left axis's minimum is applied, to the one y range both axes share, and nothing
        // is padded, so the highest point touches the top; MPAndroidChart gives each y axis its
        // own range and by default leaves space above and below the data.
        if (mAxisLeft.axisMinValue != null) mMinY = mAxisLeft.axisMinValue;
        float density = getResources().getDisplayMetrics().density;
        mViewPortHandler.contentRect.set(mAxisLeft.enabled ? 40 * density : 10 * density, 15 * density,
                getWidth() - (mAxisRight.enabled ? 40 : 10) * density,
                getHeight() - (mXAxis.enabled ? 20 * density : 5 * density) - mExtraBottomOffset * density);

        android.graphics.RectF r = mViewPortHandler.contentRect;
        if (mAxisLeft.enabled) drawYAxis(canvas, mAxisLeft, r.left, Paint.Align.RIGHT, density);
        if (mAxisRight.enabled) drawYAxis(canvas, mAxisRight, r.right, Paint.Align.LEFT, density);
        if (mXAxis.enabled) {
            float y = mXAxis.position == XAxis.XAxisPosition.BOTTOM ? r.bottom : r.top;
            style(mXAxis, density);
            mAxisPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < mXAxis.labelCount; i++) {
                float[] p = {mMinX + (mMaxX - mMinX) * i / (mXAxis.labelCount - 1), 0};
                float value = p[0];
                transform(p);
                if (mXAxis.drawGridLines) line(canvas, mXAxis.gridColor, p[0], r.top, p[0], r.bottom);
                mAxisPaint.setColor(mXAxis.textColor);
                canvas.drawText(mXAxis.label(value), p[0],
                        mXAxis.position == XAxis.XAxisPosition.BOTTOM ? y + mAxisPaint.getTextSize() + 2 * density : y - 2 * density, mAxisPaint);
            }
            if (mXAxis.drawAxisLine) line(canvas, mXAxis.axisLineColor, r.left, y, r.right, y);
        }
        mRenderer.drawData(canvas);
        if (!mDescription.isEmpty())
            canvas.drawText(mDescription, getWidth() - 4 * density, getHeight() - 4 * density, mDescPaint);
        if (mDrawMarkerViews && mMarkerView != null && mTouched != null) {
            float[] p = {mTouched.getX(), mTouched.getY()};
            transform(p);
            mMarkerView.refreshContent(mTouched);
            mMarkerView.draw(canvas, p[0], p[1]);
        }
    }

    private void style(AxisBase axis, float density) {
        mAxisPaint.setTextSize(axis.textSize * density);
        mAxisPaint.setTypeface(axis.typeface);
    }

    private void line(Canvas canvas, int color, float x1, float y1, float x2, float y2) {
        mAxisPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mAxisPaint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float density) {
        android.graphics.RectF r = mViewPortHandler.contentRect;
        style(axis, density);
        mAxisPaint.setTextAlign(align);
        for (int i = 0; i < axis.labelCount; i++) {
            // Labels are spaced evenly from min to max whether or not the count was forced;
            // MPAndroidChart rounds the spacing to readable steps unless forced.
            float value = mMinY + (mMaxY - mMinY) * i / (axis.labelCount - 1);
            float[] p = {mMinX, value};
            transform(p);
            // The lowest grid line takes the zero-line colour whatever its value; MPAndroidChart
            // draws a zero line only at y = 0 and only when that line is enabled.
            if (axis.drawGridLines) line(canvas, i == 0 ? axis.zeroLineColor : axis.gridColor, r.left, p[1], r.right, p[1]);
            mAxisPaint.setColor(axis.textColor);
            canvas.drawText(axis.label(value), align == Paint.Align.RIGHT ? x - 4 * density : x + 4 * density, p[1], mAxisPaint);
        }
        if (axis.drawAxisLine) line(canvas, axis.axisLineColor, x, r.top, x, r.bottom);
    }

    /** A touch marks the point nearest to it in x, for the marker view. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries() || event.getAction() != MotionEvent.ACTION_UP) return true;
        float best = Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets())
            for (Entry e : set.entries) {
                float[] p = {e.getX(), e.getY()};
                transform(p);
                float distance = Math.abs(p[0] - event.getX());
                if (distance < best) {
                    best = distance;
                    mTouched = e;
                }
            }
        invalidate();
        return true;
    }
}
