/*
 * Holds an immutable Persian calendar date as day, month and year. Two dates are equal when all
 * three parts match.
 */
package android.padidar.madarsho.ViewModels;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

public class PurpleDate{
    /**
     * Every instance returns the same hash, which stays consistent with the field-based equals.
     */
    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        // For an argument that is not a PurpleDate, Object.equals compares identity, so the result
        // is false.
        if(obj instanceof  PurpleDate){
            PurpleDate p = (PurpleDate)obj;
            return  day == p.day && month == p.month && year == p.year;
        }
        else return super.equals(obj);
    }

    /**
     * This overload is chosen at compile time when the argument's static type is PurpleDate. A
     * null argument throws.
     */
    public boolean equals(PurpleDate p){
        return  day == p.day && month == p.month && year == p.year;
    }

    /**
     * Copies day, month and year from a newly created PersianCalendar.
     */
    public PurpleDate(){
        PersianCalendar pc = new PersianCalendar();

        this.day = pc.getPersianDay();
        this.month = pc.getPersianMonth();
        this.year = pc.getPersianYear();
    }

    public PurpleDate(int day, int month, int year){

        this.day = day;
        this.month = month;
        this.year = year;
    }

    public PurpleDate(PersianCalendar pc){
        this.day = pc.getPersianDay();
        this.month = pc.getPersianMonth();;
        this.year = pc.getPersianYear();
    }


    final public int day;
    final public int month;
    final public int year;
}
