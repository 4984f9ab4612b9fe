package android.padidar.madarsho.CustomComponents.MyCalendarView.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A GregorianCalendar that also reads and sets its day in the Persian (solar hijri) calendar,
 * through the Julian day numbers of PersianCalendarUtils. Persian months are zero-based, as in
 * PersianCalendarUtils. Two instances are equal when they fall on the same Persian day, whatever
 * the time of day; toString() is the zero-padded "yyyy-MM-dd" form (months one-based there) that
 * the app stores, sorts and sends to the server, and the String constructor reads it back.
 */
public class PersianCalendar extends GregorianCalendar {

    /**
     * Indexed by the zero-based Persian month.
     */
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    /** Reads the "yyyy-MM-dd" form that toString() writes. */
    public PersianCalendar(String date) {
        super();
        // Expects three dash-separated numbers, with a one-based month, hence the -1. Fewer parts
        // throw ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
        String[] parts = date.trim().split("-");
        setPersianDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
                Integer.parseInt(parts[2].trim()));
    }

    /** Julian day number of this calendar's day, in its time zone. */
    private long julianDay() {
        // Gregorian date to Julian day number. Calendar months are zero-based, hence the +1.
        // Example: 2000-01-01 gives 2451545.
        int year = get(YEAR), month = get(MONTH) + 1, day = get(DAY_OF_MONTH);
        // BC years count back from 1, so 1 BC becomes year 0 and the formula stays continuous.
        if (get(ERA) == BC) year = 1 - year;
        // a is 1 for January and February, which moves them to the end of a year that starts in
        // March. That way the leap day falls last.
        int a = (14 - month) / 12;
        long y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100
                + y / 400 - 32045;
    }

    private long persian() {
        // julianToPersian packs the date as year << 16 | month << 8 | day. A zero-based month and
        // a day up to 31 each fit in 8 bits.
        return PersianCalendarUtils.julianToPersian(julianDay());
    }

    public int getPersianYear() {
        return (int) (persian() >> 16);
    }

    public int getPersianMonth() {
        return (int) ((persian() >> 8) & 0xff);
    }

    public int getPersianDay() {
        return (int) (persian() & 0xff);
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth()];
    }

    /** 1 for Saturday, the first day of the Persian week, up to 7 for Friday. */
    public int getPersianWeekDay() {
        // Calendar numbers Sunday 1 to Saturday 7. Taking mod 7 and adding 1 gives Saturday 1,
        // Sunday 2 and Friday 7.
        return get(DAY_OF_WEEK) % 7 + 1;
    }

    /** Moves to the given Persian day (month zero-based), keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        // Converts the Julian day back to a Gregorian date. gMonth comes out zero-based, as
        // Calendar.set expects, and the year term uses it one-based.
        long j = PersianCalendarUtils.persianToJulian(year, month, day);
        long f = j + 1401 + (((4 * j + 274277) / 146097) * 3) / 4 - 38;
        long e = 4 * f + 3;
        long h = 5 * ((e % 1461) / 4) + 2;
        int gDay = (int) ((h % 153) / 5 + 1);
        int gMonth = (int) ((h / 153 + 2) % 12);
        int gYear = (int) (e / 1461 - 4716 + (12 + 2 - (gMonth + 1)) / 12);
        set(gYear, gMonth, gDay);
        // Makes Calendar resolve the pending set() now, so later get() calls read the new date.
        // The hour and minute fields are untouched.
        getTimeInMillis();
    }

    /**
     * Zero-based month: the first six have 31 days and the next five have 30. The last has 30 in a
     * leap year and 29 otherwise.
     */
    private static int monthLength(int year, int month) {
        if (month < 6) return 31;
        if (month < 11) return 30;
        return PersianCalendarUtils.isPersianLeapYear(year) ? 30 : 29;
    }

    /** Years and months move in the Persian calendar; any other field as Calendar.add does. */
    public void addPersianDate(int field, int amount) {
        if (field == YEAR || field == MONTH) {
            // Works in a single count of months so that overflow carries into the year. Example:
            // year 1399, month 11, plus one month gives 1400, month 0.
            int months = getPersianYear() * 12 + getPersianMonth() + (field == YEAR ? amount * 12 : amount);
            int year = months / 12, month = months % 12;
            // The day is read before the move and clamped to the new month. Example: the 31st
            // moved into a 30-day month lands on the 30th.
            setPersianDate(year, month, Math.min(getPersianDay(), monthLength(year, month)));
        } else {
            add(field, amount);
        }
    }

    public PersianCalendar addPersianDateToClone(int field, int amount) {
        // Works on a clone, so this instance stays as it was.
        PersianCalendar copy = (PersianCalendar) clone();
        copy.addPersianDate(field, amount);
        return copy;
    }

    /** Days from the other day to this one (this minus other), by calendar day. */
    public int getDifferenceInDays(PersianCalendar other) {
        // Compares whole Julian days, so the time of day and DST shifts don't count. Each side
        // uses its own time zone.
        return (int) (julianDay() - other.julianDay());
    }

    public int getDifferenceInWeek(PersianCalendar other) {
        // Truncates toward zero: 13 days gives 1 week, and -13 gives -1.
        return getDifferenceInDays(other) / 7;
    }

    /** The day as shown to the user: day, month name and year in Persian digits. */
    public String toMadarshoString() {
        return LanguageUtils.getPersianNumbers(getPersianDay() + " " + getPersianMonthName() + " " + getPersianYear());
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the digits Latin whatever the default locale is. This matters
        // because MyContextWrapper changes the default.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", getPersianYear(), getPersianMonth() + 1, getPersianDay());
    }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both rest on the Julian day alone, and must stay in step.
        return obj instanceof PersianCalendar && ((PersianCalendar) obj).julianDay() == julianDay();
    }

    @Override
    public int hashCode() {
        return (int) julianDay();
    }
}
