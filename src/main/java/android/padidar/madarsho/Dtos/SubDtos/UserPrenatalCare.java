/*
 * Records that the prenatal care item with a given id applies on a date, kept as the calendar's
 * string form. Two records are equal only when both the date string and the id match. hashCode
 * returns 1 for every instance, so hashed collections fall back on equals alone.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class UserPrenatalCare{
    public final long prenatalCareId;

    public final String date;

    public UserPrenatalCare(PersianCalendar date ,long prenatalCareId){
        this.date = date.toString();
        this.prenatalCareId = prenatalCareId;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof UserPrenatalCare)
            if(((UserPrenatalCare) obj).date.equals(date) )
                if(((UserPrenatalCare) obj).prenatalCareId == prenatalCareId)
                    return true;
        return false;
    }
}
