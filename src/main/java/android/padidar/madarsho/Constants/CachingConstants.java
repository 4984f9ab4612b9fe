/*
 * Cache lifetimes in milliseconds: 3 hours, 24 hours, 72 hours and 168 hours (one week).
 */
package android.padidar.madarsho.Constants;

public class CachingConstants {
    public static final long CACHE_DURATION_SHORT = 3 * 60 * 60 * 1000;
    public static final long CACHE_DURATION_MEDIUM = 24 * 60 * 60 * 1000;
    public static final long CACHE_DURATION_LONG = 72 * 60 * 60 * 1000;
    /**
     * The product is computed in int before widening to long; 168 hours gives 604,800,000, which
     * still fits below the int maximum.
     */
    public static final long CACHE_DURATION_VERY_lONG = 168 * 60 * 60 * 1000;

}
