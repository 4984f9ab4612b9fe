/*
 * Lays out and draws one month. onMeasure sizes the view to the header plus the rows the month
 * needs. onDraw paints the week day initials and works out each day's cell, leaving the day itself
 * to the subclass, and getDayFromLocation inverts the same cell arithmetic for touches.
 * setMonthParams must set year and month before the view is measured or drawn, and the controller
 * decides which days are out of range.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One Persian month as a grid of seven columns, Saturday on the right, under a row of week day
 * initials. Subclasses draw each day in drawMonthDay; a tap on a day that is in range selects it
 * and tells the controller.
 */
public abstract class MonthView extends View {

    private static final String[] WEEK_DAYS = {"ش", "ی", "د", "س", "چ", "پ", "ج"};

    /**
     * Static, so all month views share them; each constructor sets them again from the display
     * density.
     */
    protected static int MINI_DAY_NUMBER_TEXT_SIZE;
    protected static int DAY_SELECTED_CIRCLE_SIZE;

    protected final DatePickerController mController;
    protected Paint mMonthNumPaint, mWeekDayPaint, mSelectedCirclePaint, mSelectedShadowCirclePaint,
            mRoundRectPaint, mTodayPaint, mPeriodCirclePaint, mPeriodCirclePaint2,
            mOvulationCirclePaint, mOvulationCirclePaint2, symptomPaint, prenatalPaint;
    protected int mDisabledDayTextColor = Color.parseColor("#C8C8C8");
    /**
     * Day of the month drawn as selected, or -1 for none.
     */
    protected int mSelectedDay = -1;
    protected int mMonth;
    protected int mYear;
    protected int mRowHeight;
    protected final int mHeaderHeight;

    public MonthView(Context context, AttributeSet attr, DatePickerController controller) {
        super(context, attr);
        mController = controller;
        float density = getResources().getDisplayMetrics().density;
        MINI_DAY_NUMBER_TEXT_SIZE = (int) (14 * density);
        DAY_SELECTED_CIRCLE_SIZE = (int) (16 * density);
        mRowHeight = (int) (44 * density);
        mHeaderHeight = (int) (28 * density);

        mMonthNumPaint = paint(Color.DKGRAY, Paint.Style.FILL);
        mMonthNumPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mWeekDayPaint = paint(Color.GRAY, Paint.Style.FILL);
        mWeekDayPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE * 0.85f);
        mWeekDayPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            mMonthNumPaint.setTypeface(TypefaceFactory.getMobileLightTypeface(context));
            mWeekDayPaint.setTypeface(TypefaceFactory.getMobileNormalTypeface(context));
        }
        mSelectedCirclePaint = paint(Color.parseColor("#7B1FA2"), Paint.Style.FILL);
        mSelectedShadowCirclePaint = paint(Color.BLACK, Paint.Style.FILL);
        mRoundRectPaint = paint(Color.parseColor("#F2F2F2"), Paint.Style.FILL);
        mTodayPaint = paint(Color.parseColor("#7B1FA2"), Paint.Style.STROKE);
        mTodayPaint.setStrokeWidth(2 * density);
        mPeriodCirclePaint = paint(Color.parseColor("#E53935"), Paint.Style.FILL);
        mPeriodCirclePaint2 = paint(Color.parseColor("#F8BBD0"), Paint.Style.FILL);
        mOvulationCirclePaint = paint(Color.parseColor("#1E88E5"), Paint.Style.FILL);
        mOvulationCirclePaint2 = paint(Color.parseColor("#BBDEFB"), Paint.Style.FILL);
        symptomPaint = paint(Color.parseColor("#FB8C00"), Paint.Style.FILL);
        prenatalPaint = paint(Color.parseColor("#43A047"), Paint.Style.FILL);
    }

    private static Paint paint(int color, Paint.Style style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(style);
        return p;
    }

    /** Shows the given month (zero-based) with selectedDay selected, or none for -1. */
    public void setMonthParams(int selectedDay, int year, int month) {
        mSelectedDay = selectedDay;
        mYear = year;
        mMonth = month;
        requestLayout();
        invalidate();
    }

    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        requestLayout();
    }

    public abstract void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y,
                                      int startX, int stopX, int startY, int stopY);

    protected boolean isOutOfRange(int year, int month, int day) {
        // Without a controller no day is out of range.
        return mController != null && mController.isOutOfRange(year, month, day);
    }

    protected int daysInMonth() {
        // Persian months 0 to 5 have 31 days and 6 to 10 have 30. The last month has 29 or 30,
        // found by adding 29 days to its first day: in a leap year that lands on its day 30,
        // otherwise on the next year's first day.
        if (mMonth < 6) return 31;
        if (mMonth < 11) return 30;
        PersianCalendar first = firstDay();
        first.addPersianDate(PersianCalendar.DAY_OF_YEAR, 29);
        return first.getPersianMonth() == mMonth ? 30 : 29;
    }

    private PersianCalendar firstDay() {
        PersianCalendar first = new PersianCalendar();
        first.setPersianDate(mYear, mMonth, 1);
        return first;
    }

    /** Column (0 = Saturday) of the first day of the month. */
    private int offset() {
        // getPersianWeekDay counts Saturday as 1, so this gives 0 to 6.
        return firstDay().getPersianWeekDay() - 1;
    }

    private int rows() {
        // Rounds up: an offset of 5 with 31 days gives (5 + 31 + 6) / 7 = 6 rows, and an offset of
        // 0 with 29 days gives 5.
        return (offset() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the parent's height spec and follows the row count, so months can differ
        // in height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeaderHeight + rows() * mRowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float columnWidth = getWidth() / 7f;
        for (int c = 0; c < 7; c++)
            canvas.drawText(WEEK_DAYS[c], getWidth() - (c + 0.5f) * columnWidth, mHeaderHeight * 0.7f, mWeekDayPaint);
        int offset = offset();
        for (int day = 1, count = daysInMonth(); day <= count; day++) {
            int cell = offset + day - 1;
            // Cells count from the top right. With width 700, offset 2 and day 1, the cell is 2,
            // startX is 700 - 3 * 100 = 400, stopX is 500 and x is 450, in row 0.
            int startX = (int) (getWidth() - (cell % 7 + 1) * columnWidth);
            int stopX = (int) (startX + columnWidth);
            int startY = mHeaderHeight + (cell / 7) * mRowHeight;
            int stopY = startY + mRowHeight;
            drawMonthDay(canvas, mYear, mMonth, day, (startX + stopX) / 2,
                    (startY + stopY) / 2 + MINI_DAY_NUMBER_TEXT_SIZE / 3, startX, stopX, startY, stopY);
        }
    }

    /** The day under a point, or -1. */
    public int getDayFromLocation(float x, float y) {
        if (y < mHeaderHeight || getWidth() == 0) return -1;
        // Width 700 and x 650 give (50 * 7) / 700 = 0, the rightmost column. With offset 2 in row
        // 0, column 4 gives day 3, while column 0 gives -1.
        int column = (int) ((getWidth() - x) * 7 / getWidth());
        int day = (int) ((y - mHeaderHeight) / mRowHeight) * 7 + column - offset() + 1;
        return column < 0 || column > 6 || day < 1 || day > daysInMonth() ? -1 : day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP selects. Returning true for every action, ACTION_DOWN included, is what
        // lets the view receive the ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0 && !isOutOfRange(mYear, mMonth, day)) {
                mSelectedDay = day;
                invalidate();
                if (mController != null) mController.onDayOfMonthSelected(mYear, mMonth, day);
            }
            // Called on every release, even off a day, so click listeners and accessibility still
            // see the tap.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
