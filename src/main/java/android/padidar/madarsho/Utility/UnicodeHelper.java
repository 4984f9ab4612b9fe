/*
 * Returns a fixed one-character string written as a Unicode escape.
 */
package android.padidar.madarsho.Utility;

public class UnicodeHelper {
    public static String getHeart() { return   "\u2764"; }
}
