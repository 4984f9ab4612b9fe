/*
 * Converts between Persian dates and Julian day numbers with floor-based arithmetic. The static
 * methods share the ceil helper, and julianToPersian finds the year and zero-based month by
 * calling persianToJulian.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.utils;

public class PersianCalendarUtils {

    /**
     * The month is zero-based: months 0 to 6 add month*31 days, later ones month*30+6, so month 7
     * adds 216.
     */
    public static long persianToJulian(long year, int month, int day) {
        return (1029983*(long)Math.floor((year-474)/2820.0))+(365*(ceil(year-474, 2820.0)+474-1))+(long)Math.floor(((682*(ceil(year-474, 2820.0)+474))-110)/2816.0)+1948321-1+(month<7?month*31:month*30+6)+day;
    }

    public static boolean isPersianLeapYear(int year) {
        return ceil((38+(ceil(year-474, 2820.0)+474))*682,2816.0)<682;
    }

    /**
     * Converts a Julian day number to a Persian date packed as (year << 16) | (month << 8) | day.
     *
     * @param julianDayNumber Julian day number to convert
     */
    public static long julianToPersian(long julianDayNumber) {
        int year, month, day;
        long depoch, cycle, cyear, ycycle, aux1, aux2, yday;

        // Days since the start of year 475. Its remainder from ceil stays non-negative even for
        // earlier dates.
        depoch = julianDayNumber - persianToJulian(475, 0, 1);
        cycle = (long)Math.floor(depoch / 1029983.0);
        cyear = ceil(depoch, 1029983.0);

        if (cyear == 1029982) {
            ycycle = 2820;
        } else {
            aux1 = (long)Math.floor(cyear / 366.0);
            aux2 = ceil(cyear, 366.0);
            ycycle = (long)Math.floor(((2134*aux1)+(2816*aux2)+2815)/1028522.0)+aux1+1;
        }

        year = (int)(ycycle + (2820*cycle) + 474);
        yday = (julianDayNumber - persianToJulian(year, 0, 1)) + 1;
        // Days 1 to 186 fall in 31-day months. Day 187 gives ceil(181/30)-1 = 6, the first 30-day
        // month.
        month = (int)(yday<=186?Math.ceil(yday/31.0)-1:Math.ceil((yday-6)/30.0)-1);
        day = (int)(julianDayNumber - persianToJulian(year, month, 1) + 1);

        return ((year << 16) | (month << 8) | day);
    }

    /**
     * Returns a - floor(a/b)*b, a remainder with the sign of b; for example ceil(-1, 2820.0) = -1
     * + 2820 = 2819.
     */
    public static long ceil(double a, double b){
        return (long)(a - Math.floor(a/b)*b);
    }

}
