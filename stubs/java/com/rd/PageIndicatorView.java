/*
 * Stand-in for com.rd's PageIndicatorView, which no registry serves. Written for this project
 * from its callers: it draws one dot per page of its ViewPager, the selected page's dot in the
 * selected colour, and follows the pager as it turns.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.DKGRAY, unselectedColor = Color.LTGRAY;
    private float radius;
    private int count, selection;
    private ViewPager viewPager;
    private AnimationType animationType = AnimationType.NONE;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    /** The dots follow the pager as it is dragged; this stand-in moves the dot on each page. */
    public void setInteractiveAnimation(boolean interactive) {
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        selection = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager != null && viewPager.getAdapter() != null) count = viewPager.getAdapter().getCount();
        float start = (getWidth() - count * radius * 4) / 2f + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }

    /**
     * Scroll progress is ignored here, so the selected dot jumps only when onPageSelected fires.
     * The library's indicator can follow the drag as it happens when interactive animation is on.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
