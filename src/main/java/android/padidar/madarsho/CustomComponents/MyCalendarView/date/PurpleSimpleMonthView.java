/*
 * Draws one day cell of a month grid. The selected day gets a filled circle and every other day
 * gets a rounded square. The number's typeface depends on highlighting, and its colour depends on
 * selection, range and today. Today also gets a ring. The day number is drawn in Persian digits.
 * The offsets and corner radius are loaded once in the three-argument constructor and reused for
 * every cell drawn.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.LanguageUtils;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.util.AttributeSet;

public class PurpleSimpleMonthView extends PurpleMonthView {
    /**
     * These pixel dimensions come from resources. xStart..xEnd and yStart..yEnd are offsets from
     * the cell's x and computed yCenter that bound the rounded square, and roundedge is its corner
     * radius.
     */
    float xStart ;
    float xEnd ;
    float yStart;
    float yEnd;
    float density;
    float roundedge;
    /**
     * This constructor loads no dimensions, so density, the square offsets and roundedge stay 0.
     */
    public PurpleSimpleMonthView(Context context) {
        super(context);

    }

    public PurpleSimpleMonthView(Context context, AttributeSet attr, PurpleDatePickerController controller) {
        super(context, attr, controller);
        density =  DisplayManager.getDensity(context);
        xStart = getResources().getDimension(R.dimen.calendar_xstart);
        xEnd = getResources().getDimension(R.dimen.calendar_xend);
        yStart = getResources().getDimension(R.dimen.calendar_ystart);
        yEnd = getResources().getDimension(R.dimen.calendar_yend);
        roundedge = getResources().getDimension(R.dimen.calendar_roundedge);
    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day,
                             int x, int y, int startX, int stopX, int startY, int stopY) {

        int radius = (int) (DAY_SELECTED_CIRCLE_SIZE);

        int xCenter = x;
        // The cell's y is scaled down and shifted. For example, y = 100 gives (int) 71.43 + 31 =
        // 102.
        int yCenter= (int)(y/1.4)+ 31;




        // Select the circle or La square.
        if (mSelectedDay == day) {
            // we select the circle
            canvas.drawCircle(xCenter, yCenter - (MINI_DAY_NUMBER_TEXT_SIZE / 3) ,
                    radius, mSelectedCirclePaint);
        }else {
            // we draw an La square.

            canvas.drawRoundRect(new RectF(x + xStart, yCenter+ yStart, x + xEnd, yCenter+yEnd),roundedge,roundedge,mRoundRectPaint);

        } // end LA stuff

        // define the text color
        if(isHighlighted(year,month,day)){
            // Highlighted days are bold and all others light. The typeface is reset on every call
            // because mMonthNumPaint is shared across cells.
            mMonthNumPaint.setTypeface(TypefaceFactory.getMobileBoldTypeface(getContext()));
        }
        else {
            mMonthNumPaint.setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        }
        if (mSelectedDay == day) {

            mMonthNumPaint.setColor(Color.WHITE);

        } else if (isOutOfRange(year, month,day)) {

            mMonthNumPaint.setColor(mDisabledDayTextColor);
        } else if (mSelectedDay == day) {
            mMonthNumPaint.setColor(mSelectedDayTextColor);

        } else if (mHasToday && mToday == day) {

            mMonthNumPaint.setColor(mDayTextColor);
            // Today gets a ring with the same centre as the selection circle. Its radius is
            // DAY_SELECTED_CIRCLE_SIZE minus the today stroke-width dimension.
            canvas.drawCircle(xCenter, yCenter - (MINI_DAY_NUMBER_TEXT_SIZE / 3)
                    ,DAY_SELECTED_CIRCLE_SIZE-getResources().getDimension(R.dimen.today_circle_strokewidth), mTodayPaint);
        } else {

            if (isHighlighted(year,month,day)){
                mMonthNumPaint.setColor(mHighlightedDayTextColor);
            }else {
                mMonthNumPaint.setColor(mDayTextColor);
            }


        }


        // Draw the day number
        if(mSelectedDay!=day){
            // Unselected numbers are shifted 6dp right and down, which is 12px when density is 2.
            // The selected number is drawn at the raw x and yCenter.
            canvas.drawText(LanguageUtils.getPersianNumbers( String.format("%d", day)), x + 6.0f*density, yCenter + 6.0f*density, mMonthNumPaint);

        }else {
            canvas.drawText(LanguageUtils.getPersianNumbers( String.format("%d", day)), x, yCenter, mMonthNumPaint);

        }

    }
}
