/*
 * Draws one Persian-calendar month cell by cell, adding the current user's cycle phases, pregnancy
 * milestones and symptom, prenatal and period markers. The constructor reads the user's state once
 * into mode flags, date sets and pixel dimensions, and drawMonthDay then consults only those
 * cached values, TodayHelper and PregnancyHelper. Each cell is drawn back to front: text color,
 * then the selected circle or the background with phase shading and markers, then the today ring,
 * then the day number. Data changed after construction shows up only in a new instance, because
 * the sets are final and filled once.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.LanguageUtils;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Dtos.SubDtos.UserSymptom;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.padidar.madarsho.ViewModels.DateSituation;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A calendar-like view displaying a specified month and the appropriate selectable day numbers
 * within the specified month.
 */
public class SimpleMonthView extends MonthView {
    /**
     * Radius of the selected-day circle. The dimensions from here to extrastar are read once in
     * the constructor; starMargin also sets the spacing unit for the markers and stars.
     */
    final float selectedCircleSize;
    final float xstart;
    final float xend;
    final float ystart;
    final float yend;
    final float roundradius;
    final float starMargin;
    final float nummarginy;
    final float extrastar;

    /**
     * At most one flag is set. Both stay false when the user is pregnant but no fixed application
     * data is loaded, or is in no listed state, so only markers and the today ring are drawn.
     */
    private boolean isPregnant;
    private boolean isTtcOrNone;

    /**
     * Per-day lookups in drawMonthDay use contains, so they depend on PersianCalendar's equals and
     * hashCode matching the freshly built theDay.
     */
    private final HashSet<PersianCalendar> symptomDays;
    private final HashSet<PersianCalendar> prenatalDays;
    private final HashSet<PersianCalendar> periodDays;
    private final ArrayList<PersianCalendar> milestoneDays;
    /**
     * Number color for in-range days, restored on every call because mMonthNumPaint is shared and
     * an earlier cell may have left it white or disabled.
     */
    private final int textColor = Color.parseColor("#696969");

    public SimpleMonthView(Context context, AttributeSet attr,DatePickerController controller) {
        super(context, attr, controller);

        // Pregnancy mode also needs fixed application data, because milestoneDays comes from it
        // below; the none and ttc checks run only when that test fails.
        if (ThisUser.getInstance(context).isPregnant() &&
                ApplicationData.getInstance().getFixedApplicationData() != null)
            this.isPregnant=true;
        else if (ThisUser.getInstance().isNone())
            this.isTtcOrNone=true;
        else if (ThisUser.getInstance().isTtc())
            this.isTtcOrNone=true;

        symptomDays = new HashSet<PersianCalendar>();
        // The null check guards the loop, so a user without symptoms leaves the set empty instead
        // of failing; each symptom may add several dates.
        if (ThisUser.getInstance().user.symptoms != null) {
            for (UserSymptom userSymptom : ThisUser.getInstance().user.getSymptoms()) {
                symptomDays.addAll(userSymptom.getDates());
            }
        }

        prenatalDays = new HashSet<PersianCalendar>();
        if (ThisUser.getInstance().user.prenatalCares != null) {
            for (UserPrenatalCare userPrenatalCare : ThisUser.getInstance().user.getPrenatals()) {
                prenatalDays.add(new PersianCalendar(userPrenatalCare.date));
            }
        }

        periodDays=new HashSet<PersianCalendar>();
        // Period entries are strings, each turned into a PersianCalendar so the set can be matched
        // against theDay.
        if (ThisUser.getInstance().user.periods!=null)
            for (String period : ThisUser.getInstance().user.getPeriodsArrayList())
                periodDays.add(new PersianCalendar(period));

        // An empty list keeps the milestone loop in drawMonthDay harmless when no fixed data
        // exists.
        if (ApplicationData.getInstance().getFixedApplicationData()==null)
            milestoneDays=new ArrayList<PersianCalendar>();
        else
            milestoneDays=ApplicationData.getInstance().getFixedApplicationData().getPregnantMiletoneDates();

        selectedCircleSize = getResources().getDimension(R.dimen.fscallendar_circlesize);
        xstart = getResources().getDimension(R.dimen.fscallendar_xstart);
        xend = getResources().getDimension(R.dimen.fscallendar_xend);
        ystart = getResources().getDimension(R.dimen.fscallendar_ystart);
        yend = getResources().getDimension(R.dimen.fscallendar_yend);
        roundradius = getResources().getDimension(R.dimen.fscallendar_roundradius);
        starMargin = getResources().getDimension(R.dimen.fscallendar_star_margin);
        nummarginy = getResources().getDimension(R.dimen.fscallendar_nummarginy);
        extrastar = getResources().getDimension(R.dimen.fscallednar_extrastar);
    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY, int stopY) {
        // Built per cell so it can be compared with the cached sets, the milestones and today.
        PersianCalendar theDay = new PersianCalendar();
        theDay.setPersianDate(year, month, day);

        if (isOutOfRange(year, month, day)) {
            mMonthNumPaint.setColor(this.mDisabledDayTextColor);
        }
        else
        {
            this.mMonthNumPaint.setColor(this.textColor);
        }

        // The selected day gets a faint shadow circle three pixels wider, then the filled circle,
        // then a white number. The number is drawn here because the final drawText skips this day.
        if (mSelectedDay == day && mMonth == month && mYear == year) {
            mMonthNumPaint.setTypeface(TypefaceFactory.getMobileNormalTypeface(getContext()));
            mSelectedShadowCirclePaint.setAlpha(10);
            canvas.drawCircle(x, y - starMargin, selectedCircleSize + 3, mSelectedShadowCirclePaint);
            canvas.drawCircle(x, y - starMargin -1, selectedCircleSize, mSelectedCirclePaint);
            mMonthNumPaint.setColor(Color.WHITE);
            canvas.drawText(LanguageUtils.getPersianNumbers(String.format("%d", day)),
                    x, y+starMargin +1 , this.mMonthNumPaint);
        }
        else
        {
            mMonthNumPaint.setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
            // Neutral background first, so the phase shading and markers below paint over it.
            canvas.drawRoundRect(new RectF(x + xstart, y + ystart, x + xend, y + yend), roundradius,roundradius, mRoundRectPaint);

            if (isTtcOrNone)
            {
                // The situation type picks the shading: 1 and 2 use the two period paints (1 also
                // turns the number white), 3 and 4 use the second ovulation paint (3 adds the
                // ovulation symbol), and 5 the first ovulation paint. Any other type adds nothing.
                DateSituation dateSituation = PregnancyHelper.getDateSituation(theDay, ThisUser.getInstance().user.getLastPeriod(),ThisUser.getInstance().user.cycle);
                if (dateSituation.type == 1) {
                    mMonthNumPaint.setColor(Color.WHITE);
                    canvas.drawRoundRect(new RectF(x + xstart, y + ystart, x + xend, y + yend), roundradius,roundradius, mPeriodCirclePaint);
                }
                else if (dateSituation.type == 2) {
                    canvas.drawRoundRect(new RectF(x + xstart, y + ystart, x + xend, y + yend), roundradius,roundradius, mPeriodCirclePaint2);
                }
                else if (dateSituation.type == 3) {
                    canvas.drawRoundRect(new RectF(x + xstart, y + ystart, x + xend, y + yend), roundradius,roundradius, mOvulationCirclePaint2);
                    Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.symbols_ovulation);
                    d.setBounds((int)(x+xstart),(int) (y+ ystart),(int) (x+xend),(int) (y+ yend));
                    d.draw(canvas);
                }
                else if (dateSituation.type == 4) {
                    canvas.drawRoundRect(new RectF(x + xstart, y + ystart, x + xend, y + yend), roundradius,roundradius, mOvulationCirclePaint2);
                }
                else if (dateSituation.type == 5) {
                    // This round rect starts at y minus roundradius, and the plain rect over its
                    // top part squares those corners, leaving only the bottom corners rounded.
                    canvas.drawRoundRect(new RectF(x + xstart, y-roundradius, x + xend, y + yend), roundradius,roundradius, mOvulationCirclePaint);
                    canvas.drawRect(new RectF(x + xstart, y-roundradius, x + xend, y + roundradius), mOvulationCirclePaint);
                }
            }
            else if (isPregnant) {
                // The loop does not stop at a match, so a date listed twice draws its star twice.
                for (PersianCalendar milestoneDay : milestoneDays) {
                    if (milestoneDay.equals(theDay))
                    {
                        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_star_orange_18dp);
                        d.setBounds((int)(x+xstart+starMargin),(int) (y+ extrastar),(int) (x+xstart+(7*starMargin)),(int) (y+((6*starMargin)+extrastar)));
                        d.draw(canvas);
                    }
                }
            }

            // Markers are squares three starMargin wide at offsets 2, 6 and 10 starMargin from
            // x+xstart, filled in the order symptom, prenatal, period, each taking the next free
            // slot. For a day with prenatal and period but no symptom, prenatal takes offsets 2 to
            // 5 and period 6 to 9.
            if (symptomDays.contains(theDay)) {
                canvas.drawRoundRect(new RectF(x + xstart+(starMargin*2) , y + ystart+(2*starMargin), x + xstart + (5*starMargin), y + ystart + (5*starMargin)),roundradius/4,roundradius/4, symptomPaint);
                if (prenatalDays.contains(theDay))
                {
                    canvas.drawRoundRect(new RectF(x + xstart + (6 * starMargin), y + ystart + (2 * starMargin), x + xstart + (9 * starMargin), y + ystart + (5 * starMargin)), roundradius / 4, roundradius / 4, prenatalPaint);
                    if (periodDays.contains(theDay))
                    {
                        canvas.drawRoundRect(new RectF(x + xstart + (10 * starMargin), y + ystart + (2 * starMargin), x + xstart + (13 * starMargin), y + ystart + (5 * starMargin)), roundradius / 4, roundradius / 4, mPeriodCirclePaint);
                    }
                }
                else if (periodDays.contains(theDay))
                {
                    canvas.drawRoundRect(new RectF(x + xstart + (6 * starMargin), y + ystart + (2 * starMargin), x + xstart + (9 * starMargin), y + ystart + (5 * starMargin)), roundradius / 4, roundradius / 4, mPeriodCirclePaint);
                }
            }
            else if (prenatalDays.contains(theDay))
            {
                canvas.drawRoundRect(new RectF(x + xstart+(2*starMargin), y + ystart+(2*starMargin), x + xstart + (5*starMargin), y + ystart + (5*starMargin)), roundradius/4,roundradius/4, prenatalPaint);
                if (periodDays.contains(theDay))
                {
                    canvas.drawRoundRect(new RectF(x + xstart + (6 * starMargin), y + ystart + (2 * starMargin), x + xstart + (9 * starMargin), y + ystart + (5 * starMargin)), roundradius / 4, roundradius / 4, mPeriodCirclePaint);
                }
            }
            else if (periodDays.contains(theDay))
            {
                canvas.drawRoundRect(new RectF(x + xstart + (2 * starMargin), y + ystart + (2 * starMargin), x + xstart + (5 * starMargin), y + ystart + (5 * starMargin)), roundradius / 4, roundradius / 4, mPeriodCirclePaint);
            }
        }

        // Drawn after the day's background and markers, so the ring also sits on top of a selected
        // day's circle.
        if (theDay.equals(TodayHelper.getToday())) {
            canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3, DAY_SELECTED_CIRCLE_SIZE, mTodayPaint);
        }
        // Drawn last so it stays above the backgrounds; only 5.5*starMargin is truncated to an
        // int, and the rest of the x offset keeps its fraction.
        if (!(mSelectedDay == day && mMonth == month && mYear == year)) {
            canvas.drawText(LanguageUtils.getPersianNumbers(String.format("%d", day)),
                    x-xstart-((int)(5.5*starMargin)), y - ystart-nummarginy , this.mMonthNumPaint);
        }

    }

}
