/*
 * Keeps the user's mode in the "parent" preferences and classifies calendar dates around a
 * menstrual cycle. The three checks compare the stored "mode" case-insensitively to one fixed
 * value each, so at most one is true, and a missing value or null context makes all false.
 * getSelectableDays builds a run of consecutive Persian dates. getDateSituation places one date
 * relative to a last period start and an average cycle length.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.ViewModels.DateSituation;

import java.util.Calendar;

public class PregnancyHelper {

    public static boolean isPregnant(Context context){
        String mode = SharedPreferencesHelper.GetString(context, "parent", "mode", null);
        return mode != null && mode.equalsIgnoreCase("pregnant");
    }

    public static boolean isTtc(Context context){
        String mode = SharedPreferencesHelper.GetString(context, "parent", "mode", null);
        return mode != null && mode.equalsIgnoreCase("ttc");
    }

    public static boolean isAlreadyAMember(Context context){
        String mode = SharedPreferencesHelper.GetString(context, "parent", "mode", null);
        return mode != null && mode.equalsIgnoreCase("alreadyAMember");
    }

    /**
     * Stores the string as given. Only "pregnant", "ttc" and "alreadyAMember" (in any case) are
     * recognized by the checks above, and null removes the stored mode.
     */
    public static void setLoginMode(Context context, String loginMode){
        SharedPreferencesHelper.SetString(context, "parent", "mode", loginMode);
    }

    /**
     * Returns |margin|+1 dates from the given day, stepping forward for a positive margin and
     * backward otherwise. Margin 3 gives day, +1, +2, +3; margin -2 gives day, -1, -2; margin 0
     * gives just the start day.
     */
    public static PersianCalendar[] getSelectableDays(int year, int month, int day, int margin){
        PersianCalendar[] selectableDays = new PersianCalendar[Math.abs(margin)+1];
        for(int itr = 0; itr <= Math.abs(margin); itr++){
            selectableDays[itr] = new PersianCalendar();
            selectableDays[itr].setPersianDate(year, month, day);
            if(margin>0)selectableDays[itr].addPersianDate(Calendar.DAY_OF_YEAR, itr);
            else selectableDays[itr].addPersianDate(Calendar.DAY_OF_YEAR, -itr);
        }

        return selectableDays;
    }

    /**
     * Type 1 marks the lmp day, 2 the next two period starts, 3 one of three ovulation days, 4 the
     * day before an ovulation and 5 the other days of its window; isToday is set independently.
     * lmp is advanced in place, so a caller that reuses it afterwards sees the moved date.
     */
    public static DateSituation getDateSituation(PersianCalendar date, PersianCalendar lmp, int averageCycle){
        DateSituation dateSituation = new DateSituation();
        if(date.equals(TodayHelper.getToday()))dateSituation.isToday = true;

        //lmp:
        if(date.equals(lmp)){
            dateSituation.type = 1;
        }else{
            lmp.addPersianDate(Calendar.DAY_OF_YEAR, averageCycle);

            //next lmp:
            if(date.equals(lmp)){
                dateSituation.type = 2;
            }else {
                //next next lmp:
                PersianCalendar nextLmp = lmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, averageCycle);
                if(date.equals(nextLmp)){
                    dateSituation.type = 2;

                }else {
                    // Ovulation is placed at lmp + averageCycle +
                    // ovulationDayDistanceFromNextPeriod - 1. With a 28-day cycle and a distance
                    // of -14 that is lmp+13, then +41 and +69 for the later cycles.
                    lmp.addPersianDate(Calendar.DAY_OF_YEAR, ApplicationData.getInstance().getConstants(null).ovulationDayDistanceFromNextPeriod - 1);

                    //ovulation:
                    if (date.equals(lmp)) {
                        dateSituation.type = 3;
                    } else {
                        //days around ovulation:
                        for (int i = -1; i < 5; i++) {
                            PersianCalendar moving = lmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, -i);
                            if (date.equals(moving)) {
                                if (i == 1) {
                                    dateSituation.type = 4;
                                } else {
                                    dateSituation.type = 5;
                                }
                            }
                        }

                        //next ovulation:
                        lmp.addPersianDate(Calendar.DAY_OF_YEAR, averageCycle);
                        if (date.equals(lmp)) {
                            dateSituation.type = 3;
                        } else {
                            //days around next ovulation:
                            for (int i = -1; i < 5; i++) {
                                PersianCalendar moving = lmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, -i);
                                if (date.equals(moving)) {
                                    if (i == 1) {
                                        dateSituation.type = 4;
                                    } else {
                                        dateSituation.type = 5;
                                    }
                                }
                            }

                            //next next ovulation:
                            lmp.addPersianDate(Calendar.DAY_OF_YEAR, averageCycle);
                            if (date.equals(lmp)) {
                                dateSituation.type = 3;
                            } else {
                                //days around next next ovulation:
                                for (int i = -1; i < 5; i++) {
                                    PersianCalendar moving = lmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, -i);
                                    if (date.equals(moving)) {
                                        if (i == 1) {
                                            dateSituation.type = 4;
                                        } else {
                                            dateSituation.type = 5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A date that matches none of these days keeps the type that DateSituation starts with.
        return dateSituation;
    }
}
