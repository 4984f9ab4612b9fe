/*
 * Tracks the date ranges on which one symptom was logged and expands them into single days. Each
 * StartEnd holds PersianCalendar strings. getDates turns them into a list of days, and
 * isThisChecked tests one day against them. Equality compares the symptom id and the Gson JSON of
 * the range list, so the same ranges in a different order are unequal. hashCode is constant, which
 * leaves hashed collections to equals.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Utility.TodayHelper;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.ArrayList;

public class UserSymptom implements Cloneable{

    /**
     * The reference is final and set here, so it is never null after construction, though its
     * contents can change.
     */
    public final ArrayList<StartEnd> startEndDates      = new ArrayList<>();
    public final long symptomId;

    /**
     * Returns a shallow copy made by clone; null if cloning fails.
     */
    public UserSymptom getClone(){
        UserSymptom us = null;
        try{
             // Object.clone copies field references, so the clone shares this object's
             // startEndDates list.
             us = (UserSymptom) this.clone();
        }catch (CloneNotSupportedException e){ }
        return us;
    }



    /**
     * Expands each range into days, with the start included. A closed range stops before its end:
     * a start on day 1 and an end on day 4 yield days 1, 2 and 3. An open range runs up to today.
     * Results from all ranges are appended in range order.
     */
    public ArrayList<PersianCalendar> getDates(){
        ArrayList<PersianCalendar> result = new ArrayList<>();
        if(startEndDates == null || startEndDates.size() == 0)
            return result;
        for(StartEnd se : startEndDates){
            // p stays at the start. Each later day is a fresh clone offset i days from it, so p is
            // never moved.
            PersianCalendar p = new PersianCalendar(se.start);
            result.add(p);
            if(se.end != null) {
                // A range is only walked when its end is strictly after its start. Otherwise the
                // else clears the whole result, dropping days already added from earlier ranges,
                // and later ranges still add theirs.
                if (new PersianCalendar(se.end).getTimeInMillis() > new PersianCalendar(se.start).getTimeInMillis()){
                    int i= 1;
                    while (true) {
                        if(( p.toString().equals(se.end))) {
                            break;
                        }
                        PersianCalendar temp = p.addPersianDateToClone(Calendar.DAY_OF_YEAR, i);
                        // Stops on an exact string match with the end, so the end day is never
                        // added. The walk ends only when some clone's string equals the end
                        // string.
                        if (temp.toString().equals(se.end)) {
                            break;
                        }
                        result.add(temp);
                        i++;
                    }
                }else
                    result.clear();

            }else {
                // Open range: counts from start up to today. A start later than today adds only
                // the start.
                int i = 1;
                // Since p never changes, this test acts only as an entry check. For a start three
                // days before today, the loop adds start+1, start+2 and today, and stops when the
                // clone equals today.
                while (p.getTimeInMillis() < TodayHelper.getToday().getTimeInMillis()) {
                    if ((p.equals(TodayHelper.getToday())))
                        break;
                    PersianCalendar temp = p.addPersianDateToClone(Calendar.DAY_OF_YEAR, i);
                    result.add(temp);
                    if (temp.equals(TodayHelper.getToday()))
                        break;
                    i++;
                }
            }
        }

        return result;
    }


    /**
     * Starts a single range: isStart puts the date in start, otherwise in end with no start. cont
     * supplies the id, so it must not be null.
     */
    public UserSymptom(PersianCalendar date , Content cont , boolean isStart){
        if(isStart)
            startEndDates.add(new StartEnd(date.toString(), null));
        else
            startEndDates.add(new StartEnd(null, date.toString()));
        symptomId = cont.id;
    }

    /**
     * A day is checked when it is on or after a range's start and, for a range with an end, before
     * that end. A range with no end covers every day from its start on. Ranges without a start are
     * skipped. For example, a start on day 5 and an end on day 8 check days 5, 6 and 7.
     */
    public boolean isThisChecked(PersianCalendar atThisDate){
        for(StartEnd se : startEndDates) {
            if (se.hasStart()) {
                // The string test admits the start day itself, which the strict millisecond
                // comparison alone would reject.
                if (se.start.equals(atThisDate.toString()) || new PersianCalendar(se.start).getTimeInMillis() < atThisDate.getTimeInMillis()) {
                    if (se.hasEnd()) {
                        // the end date itself is not counted
                        if (!se.end.equals(atThisDate.toString()) && new PersianCalendar(se.end).getTimeInMillis() > atThisDate.getTimeInMillis()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof UserSymptom){
            if(((UserSymptom) obj).symptomId == this.symptomId){
                if(((UserSymptom) obj).startEndDates != null && startEndDates != null){
                    // Comparing Gson JSON text requires the same ranges in the same order, with
                    // every start and end string equal, including nulls.
                    if(new Gson().toJson(((UserSymptom) obj).startEndDates).equals(new Gson().toJson(this.startEndDates))){
                        return true;
                    }else{
                        return false;
                    }
                }else if(((UserSymptom) obj).startEndDates == null && this.startEndDates == null){
                    return true;
                }else {
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
