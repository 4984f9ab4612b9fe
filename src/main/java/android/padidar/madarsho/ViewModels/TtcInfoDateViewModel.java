/*
 * Builds a seven-day strip from a start date and records, as indexes into it, the first day later
 * than now, the last day well before an estimated pregnancy start, a period start day and six days
 * around estimated ovulation. The constructor computes all positions once. getBackgroundResource
 * and getTextColor then read them, along with a selected position set by the caller, to style each
 * day cell by index. A null position means no day in the strip matched, and every check guards
 * against it.
 */
package android.padidar.madarsho.ViewModels;

import android.graphics.Color;
import android.os.Build;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class TtcInfoDateViewModel {
    /**
     * Seven consecutive days, with the start date at index 0; each Integer field below is an index
     * into this list, or null when no day in it matches.
     */
    public ArrayList<PersianCalendar> weekDays;
    /**
     * Never assigned here; callers set it, and both getters give the selected day priority
     * styling.
     */
    public Integer selectedDayPosition;
    public Integer startPosition;
    public Integer futurePosition;
    public Integer periodDayPosition;
    public Integer ovulationDay1;
    public Integer ovulationDay2;
    public Integer ovulationDay3;
    public Integer ovulationDay4;
    public Integer ovulationDay5;
    public Integer ovulationDay6;

    static final int textColorNormal = Color.parseColor("#696969");
    static final int textColorFuture = Color.parseColor("#B0B0B0");
    static final int textColorNormalDarker = Color.parseColor("#757575");

    public TtcInfoDateViewModel() {
    }

    /**
     * lastPeriodDates must hold at least four entries, since indexes 1 to 3 are read; fewer throw
     * IndexOutOfBoundsException. The start date object itself sits at index 0, while the other six
     * are clones offset by one to six days.
     */
    public TtcInfoDateViewModel(PersianCalendar startDate, ArrayList<PersianCalendar> lastPeriodDates) {
        weekDays = new ArrayList<>();
        weekDays.add(startDate);
        weekDays.add(startDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, 1));
        weekDays.add(startDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, 2));
        weekDays.add(startDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, 3));
        weekDays.add(startDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, 4));
        weekDays.add(startDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, 5));
        weekDays.add(startDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, 6));
        // Each strip day is compared in milliseconds against a PersianCalendar created at this
        // moment.
        long today = new PersianCalendar().getTimeInMillis();
        // -1 marks a user who is not pregnant, which leaves startPosition null.
        long pregnancyStart = -1;
        if (ThisUser.getInstance().isPregnant()) {
            // Pregnancy start is estimated as the last period plus the user's cycle length in
            // days.
            pregnancyStart = ThisUser.getInstance().user.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, ThisUser.getInstance().user.cycle).getTimeInMillis();
        }

        int tempCounter = 0;
        // The break stops at the first day later than now. futurePosition is that day's index, and
        // startPosition can only be set among earlier days, ending as the last of them that
        // qualifies.
        for (PersianCalendar d : weekDays) {
            if (d.getTimeInMillis() > today) {
                futurePosition = tempCounter;
                break;
            }
            // days more than three hours before the pregnancy start
            if (pregnancyStart != -1 && d.getTimeInMillis() < pregnancyStart - 3 * 3600000) {
                startPosition = tempCounter;
            }

            tempCounter++;
        }
        // Ovulation is placed ovulationDayDistanceFromNextPeriod - 1 days after each earlier
        // period start; for example, a distance of -14 gives 15 days before it.
        int ovulationDayCycle = ApplicationData.getInstance().getConstants(null).ovulationDayDistanceFromNextPeriod - 1;
        PersianCalendar lastLast = lastPeriodDates.get(1).addPersianDateToClone(Calendar.DAY_OF_YEAR, ovulationDayCycle);
        PersianCalendar lastLast_plus1 = lastLast.addPersianDateToClone(Calendar.DAY_OF_YEAR, 1);
        PersianCalendar lastLast_minus1 = lastLast.addPersianDateToClone(Calendar.DAY_OF_YEAR, -1);
        PersianCalendar lastLast_minus2 = lastLast.addPersianDateToClone(Calendar.DAY_OF_YEAR, -2);
        PersianCalendar lastLast_minus3 = lastLast.addPersianDateToClone(Calendar.DAY_OF_YEAR, -3);
        PersianCalendar lastLast_minus4 = lastLast.addPersianDateToClone(Calendar.DAY_OF_YEAR, -4);
        PersianCalendar lastLast2 = lastPeriodDates.get(2).addPersianDateToClone(Calendar.DAY_OF_YEAR, ovulationDayCycle);
        PersianCalendar lastLast2_plus1 = lastLast2.addPersianDateToClone(Calendar.DAY_OF_YEAR, 1);
        PersianCalendar lastLast2_minus1 = lastLast2.addPersianDateToClone(Calendar.DAY_OF_YEAR, -1);
        PersianCalendar lastLast2_minus2 = lastLast2.addPersianDateToClone(Calendar.DAY_OF_YEAR, -2);
        PersianCalendar lastLast2_minus3 = lastLast2.addPersianDateToClone(Calendar.DAY_OF_YEAR, -3);
        PersianCalendar lastLast2_minus4 = lastLast2.addPersianDateToClone(Calendar.DAY_OF_YEAR, -4);
        PersianCalendar lastLast3 = lastPeriodDates.get(3).addPersianDateToClone(Calendar.DAY_OF_YEAR, ovulationDayCycle);
        PersianCalendar lastLast3_plus1 = lastLast3.addPersianDateToClone(Calendar.DAY_OF_YEAR, 1);
        PersianCalendar lastLast3_minus1 = lastLast3.addPersianDateToClone(Calendar.DAY_OF_YEAR, -1);
        PersianCalendar lastLast3_minus2 = lastLast3.addPersianDateToClone(Calendar.DAY_OF_YEAR, -2);
        PersianCalendar lastLast3_minus3 = lastLast3.addPersianDateToClone(Calendar.DAY_OF_YEAR, -3);
        PersianCalendar lastLast3_minus4 = lastLast3.addPersianDateToClone(Calendar.DAY_OF_YEAR, -4);
        // A later match overwrites an earlier one, so periodDayPosition ends as the last strip
        // index equal to any given period date.
        for (PersianCalendar c :
                lastPeriodDates) {
            tempCounter = 0;
            for (PersianCalendar pd :
                    weekDays) {
                if (pd.equals(c)) {
                    periodDayPosition = tempCounter;
                }
                tempCounter++;
            }
        }
        tempCounter = 0;
        // Each ovulationDayN is the strip index at offset N - 5 from any of the three estimated
        // ovulation days. For example, if lastLast2 equals the day at index 4, ovulationDay1
        // through ovulationDay5 become 0 to 4 and ovulationDay6 becomes 5.
        for (PersianCalendar pd :
                weekDays) {
            if (pd.equals(lastLast) || pd.equals(lastLast2) || pd.equals(lastLast3)) {
                ovulationDay5 = tempCounter;
            }
            if (pd.equals(lastLast_minus4) || pd.equals(lastLast2_minus4) || pd.equals(lastLast3_minus4)) {
                ovulationDay1 = tempCounter;
            }
            if (pd.equals(lastLast_minus3) || pd.equals(lastLast2_minus3) || pd.equals(lastLast3_minus3)) {
                ovulationDay2 = tempCounter;
            }
            if (pd.equals(lastLast_minus2) || pd.equals(lastLast2_minus2) || pd.equals(lastLast3_minus2)) {
                ovulationDay3 = tempCounter;
            }
            if (pd.equals(lastLast_minus1) || pd.equals(lastLast2_minus1) || pd.equals(lastLast3_minus1)) {
                ovulationDay4 = tempCounter;
            }
            if (pd.equals(lastLast_plus1) || pd.equals(lastLast2_plus1) || pd.equals(lastLast3_plus1)) {
                ovulationDay6 = tempCounter;
            }
            tempCounter++;
        }

    }

    /**
     * Returns the drawable for the cell at position. As side effects, it sets the cell's start and
     * end margins and shows preview only on the fifth ovulation day. v's layout params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    public int getBackgroundResource(int position, View v, View preview) {
        int res = R.drawable.roundedgebuttonovulationday1;
        preview.setVisibility(View.GONE);
        if (selectedDayPosition != null && position == selectedDayPosition) {
            // setMarginStart and setMarginEnd exist only from API 17, so older devices keep their
            // existing margins.
            if (Build.VERSION.SDK_INT >= 17) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.setMarginEnd(0);
                params.setMarginStart(0);
                v.setLayoutParams(params);
            }
            res = R.drawable.ovalshapegreen2;
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                // Unselected cells get 3 dp on each side, converted with the display density; a
                // density of 2.0 gives 6 px.
                params.setMarginEnd((int) (3 * DisplayManager.getDensity()));
                params.setMarginStart((int) (3 * DisplayManager.getDensity()));
                v.setLayoutParams(params);
            }
            // The first matching branch wins, so a period day outranks every ovulation day.
            // Positions for the first, second and sixth ovulation days keep the default drawable.
            if (periodDayPosition != null && position == periodDayPosition) {
                res = R.drawable.roundedgebuttonprimaryttc;

            } else if (ovulationDay1 != null && ovulationDay1 == position) {

            } else if (ovulationDay2 != null && ovulationDay2 == position) {

            } else if (ovulationDay3 != null && ovulationDay3 == position) {
                res = R.drawable.roundedgebuttonovulationday3;
            } else if (ovulationDay4 != null && ovulationDay4 == position) {
                res = R.drawable.roundedgebuttonovulationday4;
            } else if (ovulationDay5 != null && ovulationDay5 == position) {
                res = R.drawable.roundedgebuttonovulationday4;
                preview.setVisibility(View.VISIBLE);
            } else if (ovulationDay6 != null && ovulationDay6 == position) {

            } else {

                res = R.drawable.roundedgebuttongrey;
            }
        }
        return res;
    }

    /**
     * Checks run in priority order: period day, selected day, pregnancy start, then the future
     * boundary. When startPosition is set, days from it onward are normal and earlier ones faded.
     */
    public int getTextColor(int position) {
        if (periodDayPosition != null && position == periodDayPosition) {
            return Color.WHITE;
        } else if (selectedDayPosition != null && position == selectedDayPosition) {
            return Color.WHITE;
        } else if (startPosition != null) {
            return position >= startPosition ? textColorNormal : textColorFuture;
        } else {
            // Days from futurePosition on are faded unless they are ovulation days, which get the
            // darker shade. With no future day in the strip, every remaining position is normal.
            if (futurePosition != null) {
                if (position >= futurePosition) {
                    if (ovulationDay1 != null && position == ovulationDay1) {
                        return textColorNormalDarker;
                    } else if (ovulationDay2 != null && position == ovulationDay2) {
                        return textColorNormalDarker;
                    } else if (ovulationDay3 != null && position == ovulationDay3) {
                        return textColorNormalDarker;
                    } else if (ovulationDay4 != null && position == ovulationDay4) {
                        return textColorNormalDarker;
                    } else if (ovulationDay5 != null && position == ovulationDay5) {
                        return textColorNormalDarker;
                    } else if (ovulationDay6 != null && position == ovulationDay6) {
                        return textColorNormalDarker;
                    } else {
                        return textColorFuture;
                    }
                } else {
                    return textColorNormal;
                }
            } else return textColorNormal;
        }
    }
}
