/*
 * Checks the conversion between Julian day numbers and Persian dates in both directions, using
 * java.time to get the Julian day of known Gregorian dates. It also checks the leap-year rule for
 * a few years.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import org.junit.Test;

public class PersianCalendarUtilsTest {

    /** Julian day number of a Gregorian date (1970-01-01 is day 2440588). */
    private static long julianDay(String gregorian) {
        return LocalDate.parse(gregorian).toEpochDay() + 2440588;
    }

    private static void assertConverts(String gregorian, int year, int month, int day) {
        long julian = julianDay(gregorian);
        // julianToPersian packs the date into one long: the year shifted left 16 bits, the
        // zero-based month in bits 8 to 15, and the day in the low 8 bits. For example, 1396, 0, 1
        // becomes 1396 << 16 | 1. The Gregorian string serves as the failure message.
        assertEquals(gregorian, ((long) year << 16) | (month << 8) | day, PersianCalendarUtils.julianToPersian(julian));
        assertEquals(gregorian, julian, PersianCalendarUtils.persianToJulian(year, month, day));
    }

    @Test
    public void convertsKnownDaysBothWays() {
        assertConverts("2017-03-21", 1396, 0, 1);
        // 1399 is a leap year, so its last day is day 30 of month index 11, the day before 1400
        // begins.
        assertConverts("2021-03-20", 1399, 11, 30);
        assertConverts("2021-03-21", 1400, 0, 1);
        assertConverts("2017-09-22", 1396, 5, 31);
        assertConverts("2017-09-23", 1396, 6, 1);
    }

    @Test
    public void leapYearRule() {
        assertTrue(PersianCalendarUtils.isPersianLeapYear(1399));
        assertFalse(PersianCalendarUtils.isPersianLeapYear(1398));
        assertFalse(PersianCalendarUtils.isPersianLeapYear(1400));
    }
}
