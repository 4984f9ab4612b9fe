/*
 * A dated weight entry that can be placed in a pregnancy week and turned into a BMI. The date is
 * kept as a PersianCalendar string. The week is cached in a transient field, so Gson skips it and
 * getWeek recomputes it lazily from the current user's last period. Entries sort by date and are
 * equal when both weight and date string match.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.TodayHelper;
import java.util.Calendar;

public class UserWeight implements Comparable<UserWeight> {

    public String date;
    public Float weight;

    private transient Integer week;

    public Integer getWeek(){
        if(week == null){
            // Needs ThisUser's user to be set. This runs only when no constructor filled week, as
            // after deserialization.
            week = getDate().getDifferenceInWeek(ThisUser.getInstance().user.getLastPeriod());
        }
        return week;
    }

    public UserWeight(PersianCalendar date , float weight , PersianCalendar lastPeriod){
        // A null date means today, and a null last period sets week to 1.
        if(date == null)
            date = TodayHelper.getToday();
        this.date = date.toString();
        this.weight = weight;
        if(lastPeriod == null)
            week = 1;
        else
            week = date.getDifferenceInWeek(lastPeriod);
    }


    public PersianCalendar getDate() { return new PersianCalendar(date);}

    public UserWeight(int week , Float weight , PersianCalendar lastPeriod){
        this.week = week;
        // The date is the last period plus week × 7 days, so week 10 lands 70 days after the last
        // period. lastPeriod must not be null here.
        this.date = lastPeriod.addPersianDateToClone(Calendar.DAY_OF_YEAR, week * 7).toString();
        this.weight = weight;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof UserWeight){
            if(((UserWeight) obj).weight.equals(weight)){
                if(((UserWeight) obj).date.equals( this.date )){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int compareTo(UserWeight uw) {
        // Never returns 0: equal times give -1.
        if(new PersianCalendar(this.date).getTimeInMillis() > new PersianCalendar(uw.date).getTimeInMillis())
            return 1;
        else
            return -1;
    }

    public Float getBmi(int decimalPoints){
        // Divides weight by the user's height twice and scales by 10000. For example, weight 60
        // and height 160 give 60 / 160 / 160 × 10000 = 23.4375.
        Float f = (weight / ThisUser.getInstance().user.height / ThisUser.getInstance().user.height * 100 * 100);
        String result;
        try {
            // Truncates the text rather than rounding. It keeps decimalPoints + 3 characters,
            // which is that many decimals only for a two-digit whole part: 23.4375 with 1 gives
            // "23.4". When the text is shorter, such as "23.5" with 2, substring throws and the
            // full text is used.
            result = String.valueOf(f).substring(0, decimalPoints + 3);
        }catch (Exception ex){
            result = String.valueOf(f);
        }
        return Float.parseFloat(result);
    }

}
