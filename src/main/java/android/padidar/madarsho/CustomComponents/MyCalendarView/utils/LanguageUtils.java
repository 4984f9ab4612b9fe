package android.padidar.madarsho.CustomComponents.MyCalendarView.utils;

/**
 * Text helpers for the calendar views.
 */
public class LanguageUtils {

    /** Replaces each Latin digit with the Persian digit of the same value. */
    public static String getPersianNumbers(String text) {
        // Each digit maps by its offset from the Persian zero. Every other character passes
        // through unchanged.
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            out.append(c >= '0' && c <= '9' ? (char) ('۰' + (c - '0')) : c);
        return out.toString();
    }
}
