/*
 * Unit tests for PersianCalendar, which reads and writes dates in the Persian solar calendar. They
 * cover conversion from Gregorian instants, month names and week days, the padded yyyy-MM-dd
 * string and its parser, equality by day, day and week differences, and day arithmetic across
 * month and year ends. Months are zero-based in the setters and getters but one-based in the
 * strings, as the round-trip test shows.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import org.junit.Test;

public class PersianCalendarTest {

    /**
     * Takes a one-based Gregorian month and turns it into Calendar's zero-based one. The time is
     * hh:30 local, so tests can vary only the hour of one day.
     */
    private static PersianCalendar gregorian(int year, int month, int day, int hour) {
        return new PersianCalendar(new GregorianCalendar(year, month - 1, day, hour, 30).getTimeInMillis());
    }

    @Test
    public void readsAndSetsThePersianDate() {
        // 20 March 2020 is the first day of 1399, which gives month index 0 and day 1.
        PersianCalendar nowruz = gregorian(2020, 3, 20, 10);
        assertEquals(1399, nowruz.getPersianYear());
        assertEquals(0, nowruz.getPersianMonth());
        assertEquals(1, nowruz.getPersianDay());
        assertEquals("فروردین", nowruz.getPersianMonthName());
        assertEquals(7, nowruz.getPersianWeekDay()); // a Friday, the last day of the Persian week

        PersianCalendar moved = gregorian(2020, 3, 20, 10);
        // Month index 6 is the seventh month, and its first day in 1396 falls on 23 September
        // 2017. Only the date moves; the hour of day stays 10.
        moved.setPersianDate(1396, 6, 1);
        assertEquals(2017, moved.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, moved.get(Calendar.MONTH));
        assertEquals(23, moved.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, moved.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void stringRoundTripsWithPadding() {
        PersianCalendar day = new PersianCalendar();
        // Month index 1 prints as 02, and day 5 is zero-padded to 05.
        day.setPersianDate(1399, 1, 5);
        assertEquals("1399-02-05", day.toString());
        PersianCalendar back = new PersianCalendar("1399-02-05");
        assertEquals(1, back.getPersianMonth());
        assertEquals(5, back.getPersianDay());
        // The two are equal after the string round trip, even though day was built from the
        // current instant and so carries a time of day.
        assertEquals(day, back);
    }

    @Test
    public void equalityIgnoresTheTimeOfDay() {
        HashSet<PersianCalendar> days = new HashSet<PersianCalendar>();
        // The 01:30 and 23:30 instants of one day must hash and compare equal for the set lookup
        // to succeed. The next check shows that a change of day still breaks equality.
        days.add(gregorian(2020, 3, 20, 1));
        assertEquals(true, days.contains(gregorian(2020, 3, 20, 23)));
        assertNotEquals(gregorian(2020, 3, 20, 1), gregorian(2020, 3, 21, 1));
    }

    @Test
    public void differencesAcrossMonthAndYearEnds() {
        PersianCalendar lastOfYear = new PersianCalendar("1399-12-30");
        PersianCalendar firstOfYear = new PersianCalendar("1400-01-01");
        // 1399 is a leap year, so its last month has 30 days and 1399-12-30 is the day before
        // 1400-01-01. The difference is signed: the receiver minus the argument.
        assertEquals(1, firstOfYear.getDifferenceInDays(lastOfYear));
        assertEquals(-1, lastOfYear.getDifferenceInDays(firstOfYear));
        PersianCalendar endOfShahrivar = new PersianCalendar("1399-06-31");
        // Month 06 has 31 days, so 1399-06-31 to 1399-07-15 is 15 days, which counts as 2 whole
        // weeks.
        assertEquals(15, new PersianCalendar("1399-07-15").getDifferenceInDays(endOfShahrivar));
        assertEquals(2, new PersianCalendar("1399-07-15").getDifferenceInWeek(endOfShahrivar));
        // From 1399-11-28 there are 2 days to the end of month 11, 30 in the leap month 12, and 13
        // into 1400. That is 45 days, or 6 whole weeks.
        assertEquals(6, new PersianCalendar("1400-01-13").getDifferenceInWeek(new PersianCalendar("1399-11-28")));
    }

    @Test
    public void addsDaysAcrossMonthEnds() {
        PersianCalendar day = new PersianCalendar("1399-06-30");
        // The clone variant leaves day unchanged, while addPersianDate moves it in place. Month 06
        // has 31 days, so two days after 1399-06-30 is 1399-07-01.
        PersianCalendar later = day.addPersianDateToClone(Calendar.DAY_OF_YEAR, 2);
        assertEquals("1399-07-01", later.toString());
        assertEquals("1399-06-30", day.toString());
        // Thirty days back from 1399-06-30 reaches 1399-06-01 after 29 days, then steps onto day
        // 31 of month 05.
        day.addPersianDate(Calendar.DAY_OF_YEAR, -30);
        assertEquals("1399-05-31", day.toString());
        // One day back across the year end lands on day 30 of month 12, because 1399 is a leap
        // year.
        assertEquals("1399-12-30", new PersianCalendar("1400-01-01").addPersianDateToClone(Calendar.DAY_OF_YEAR, -1).toString());
    }
}
