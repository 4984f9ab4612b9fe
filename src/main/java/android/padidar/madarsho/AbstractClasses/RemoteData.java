package android.padidar.madarsho.AbstractClasses;

import android.content.Context;
import android.padidar.madarsho.Interfaces.IRemoteData;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Must be inherited by all remote data classes
 */
public abstract class RemoteData implements IRemoteData {
    /**
     * Cache lifetime in milliseconds: 10 * 60 * 1000 = 600000, ten minutes.
     */
    public long defaultCacheTime = 10 * 60 * 1000;
    /**
     * Transient so Gson leaves the preferences file name out of the cached JSON.
     */
    public final transient String parentName = "parent";

    public Object LoadFromSp(Context context) {
        Object obj = null;
        // A missing entry and a JSON parse failure both yield null, so callers treat either as no
        // cache.
        String objJson = SharedPreferencesHelper.GetString(context, parentName, getResponseString(), null);
        if (objJson != null) {
            try {
                // Deserializes into the runtime subclass, so the stored JSON must match the
                // concrete type that wrote it.
                obj = (new Gson()).fromJson(objJson, getClass());
            } catch (Exception e) {
            }
        }
        return obj;
    }

    /**
     * persist a response
     */
    public void Cache(Context context) {
        // Formats local time but labels it 'Z'; ShouldLoadFromCache parses with the same pattern,
        // so the age stays consistent on one device and timezone.
        String responseDateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
        SharedPreferencesHelper.SetString(context, parentName, getResponseTimeString(), responseDateString);
        String responseJson = (new Gson()).toJson(this);
        SharedPreferencesHelper.SetString(context, parentName, getResponseString(), responseJson);

        // Writing a fresh response clears any earlier InvalidateCache flag.
        EnforceCache(context);
    }

    /**
     * Retrieve a cached rq
     */
    public void LoadFromCache(Context context, IRemoteDataReceiver remoteDataReceiver) {
        Object cached = LoadFromSp(context);
        if (cached == null)
            remoteDataReceiver.OnFailure(null, getKey() + " no cache");
        else
            remoteDataReceiver.OnSuccess(cached);
    }

    /**
     * indicates that if cache should be used or not
     *
     * @param context Application's context
     */
    public boolean ShouldLoadFromCache(Context context) {
        // Cache is usable only if a response exists, it is not flagged invalid, its timestamp
        // parses, and it is younger than defaultCacheTime.
        String cachedObj = SharedPreferencesHelper.GetString(context, parentName, getResponseString(), null);
        if (cachedObj == null)
            return false;
        // A missing flag defaults to "true", so only an explicit "false" blocks the cache.
        if (SharedPreferencesHelper.GetString(context, parentName, getShouldCacheString(), "true").equalsIgnoreCase("false"))
            return false;
        String lastuserInfoDataDate = SharedPreferencesHelper.GetString(context, parentName, getResponseTimeString(), null);
        if (lastuserInfoDataDate == null)
            return false;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date current = new Date();
        Date d2 = null;
        try {
            d2 = s.parse(lastuserInfoDataDate);
        } catch (Exception e) {
            return false;
        }
        // A timestamp in the future gives a negative age, which still counts as fresh.
        long l = current.getTime() - d2.getTime();
        return (l < defaultCacheTime);
    }


    /**
     * @param cachingTimeInMillis Caching time in milliseconds. Default is 10 minutes.
     */
    public void SetCachingTime(long cachingTimeInMillis) {
        // Not persisted; applies only to this instance's freshness checks.
        defaultCacheTime = cachingTimeInMillis;
    }

    /**
     * Invalidate cache and fetch latest data if Fetch is invoked
     *
     * @param context an Application's context
     */
    public void InvalidateCache(Context context) {
        SharedPreferencesHelper.SetString(context, parentName, getShouldCacheString(), "false");
    }

    /**
     * Enforce cache dire valid time is enabled
     */
    public void EnforceCache(Context context) {
        SharedPreferencesHelper.SetString(context, parentName, getShouldCacheString(), "true");
    }

    /**
     * Invalidate cache and fetch latest data if Fetch is invoked
     *
     * @param context an Application's context
     * @param tClass  will be used for cache invalidation
     */
    public static void InvalidateCacheStatically(Context context, Class tClass, String parentName) {
        // Key matches getShouldCacheString only when the subclass getKey returns its simple class
        // name.
        SharedPreferencesHelper.SetString(context, parentName, tClass.getSimpleName() + "ShouldCache", "false");
    }

    /**
     * Invalidate cache and fetch latest data if Fetch is invoked
     *
     * @param context an Application's context
     * @param tClass  will be used for cache invalidation
     */
    public static void InvalidateCacheStatically(Context context, String tClass, String parentName) {
        // The string must equal the instance's getKey for this to hit the same flag.
        SharedPreferencesHelper.SetString(context, parentName, tClass + "ShouldCache", "false");
    }

    /**
     * Enforce cache dire valid time is enabled
     *
     * @param context an Application's context
     * @param tClass  will be used for cache invalidation
     */
    public static void EnforceCacheStaticStatically(Context context, Class tClass, String parentName) {
        SharedPreferencesHelper.SetString(context, parentName, tClass.getSimpleName() + "ShouldCache", "true");
    }

    public String getShouldCacheString() {
        return (getKey() + "ShouldCache");
    }

    public String getResponseTimeString() {
        return (getKey() + "ResponseTime");
    }

    public String getResponseString() {
        return (getKey() + "Response");
    }

    public abstract String getKey();

    /**
     * loadOnlineOnly presumably skips the cache check; the behaviour is up to each subclass.
     */
    public abstract void Fetch(Context context, IRemoteDataReceiver remoteDataReceiver, boolean loadOnlineOnly);
}
