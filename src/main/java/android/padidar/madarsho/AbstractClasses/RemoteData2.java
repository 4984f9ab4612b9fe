/*
 * Wraps a Retrofit call with a SharedPreferences cache keyed by the subclass's simple name. A
 * subclass assigns mCall in setCall(), which the constructor runs. Fetch then starts a FetchTask
 * that, on a background thread, either enqueues a clone of mCall or, when the stored copy is still
 * fresh, reads it back through LoadFromCacheTask. Fresh response bodies receive this object's
 * context and preference name and are stored as Gson JSON with a timestamp. Receiver callbacks are
 * posted to the Activity's UI thread, and the three on*Req hooks let subclasses veto the default
 * handling.
 */
package android.padidar.madarsho.AbstractClasses;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.Toaster;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract class to be implemented acting as a layer to retrofit
 *
 * @param <T> response
 */
public abstract class RemoteData2<T extends RemoteData2> {

    /**
     * Maximum cache age in milliseconds: 10 * 60 * 1000 = 600000, so ten minutes. It is not
     * transient, so it is written into the cached JSON too.
     */
    public long defaultCacheTime = 10 * 60 * 1000;
    /**
     * Gson skips transient fields, so the context, preference name and call are neither cached nor
     * restored; FetchTask puts mContext and parentName back on each fresh response body.
     */
    public transient Context mContext;
    public transient String parentName = "parent";
    public transient Call<T> mCall;

    public RemoteData2(Context context) {
        if (context != null)
            mContext = context.getApplicationContext();
        // This runs from the superclass constructor before subclass field initializers, so setCall
        // must not rely on subclass fields given values in their declarations.
        setCall();
    }

    /**
     * mCall must be initialized here
     */
    public abstract void setCall();

    /**
     * called upon a successful request inside the response onResponse() method
     *
     * @return false to prevent main method from executing. Default is true
     */
    public Boolean onSuccessfullReq(Response<T> response) {
        // Returning false skips both caching and OnSuccess, so the receiver hears nothing unless
        // the override notifies it.
        return true;
    }

    /**
     * called upon a response with a failure status code
     *
     * @return false to prevent main method from executing. Default is true
     */
    public Boolean onUnsuccessfulReq(Response<T> response) {
        // Returning false skips the cache fallback and the OnFailure callback.
        return true;
    }

    /**
     * called upon an on failure situation
     *
     * @return false to prevent main method from executing. Default is true
     */
    public Boolean onFailureReq(Throwable t) {
        // Returning false suppresses the cache fallback, the toasts, the analytics logging and
        // OnFailure.
        return true;
    }

    /**
     * loads object from sp
     */
    public Object LoadFromSp() {
        Object obj = null;
        // Reads the JSON stored under key + "Response"; Gson rebuilds an instance of the runtime
        // subclass with its transient fields left null.
        String objJson = SharedPreferencesHelper.GetString(mContext, parentName, getResponseString(), null);
        if (objJson != null) {
            try {
                // Malformed JSON is swallowed, so the method returns null exactly as when nothing
                // is stored.
                obj = (new Gson()).fromJson(objJson, getClass());
            } catch (Exception e) {
            }
        }
        return obj;
    }

    /**
     * Invokes rq
     */
    public void Fetch(IRemoteDataReceiver remoteDataReceiver, boolean loadOnlineOnly, Activity activity) {
        // With a null activity nothing runs and the receiver is never called, because results are
        // posted through that Activity.
        if (activity != null)
            new FetchTask(remoteDataReceiver, loadOnlineOnly).execute(activity);
    }

    /**
     * @return response class simple name
     */
    public String getKey() {
        // Because this is the runtime class, a subclass named Foo uses the keys FooResponse,
        // FooResponseTime and FooShouldCache.
        return getClass().getSimpleName();
    }

    /**
     * persist a response
     */
    public void Cache() {
        // Formatted in the default time zone with a literal Z; ShouldLoadFromCache parses it with
        // the same pattern.
        String responseDateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
        SharedPreferencesHelper.SetString(mContext, parentName, getResponseTimeString(), responseDateString);
        String responseJson = (new Gson()).toJson(this);
        SharedPreferencesHelper.SetString(mContext, parentName, getResponseString(), responseJson);

        // A fresh save turns cache use back on, undoing an earlier InvalidateCache.
        EnforceCache();
    }

    /**
     * Retrieve a cached rq
     */
    public void LoadFromCache(IRemoteDataReceiver remoteDataReceiver, Activity activity) {
        // The preferences are read on an AsyncTask, and the result comes back on the activity's UI
        // thread.
        new LoadFromCacheTask(remoteDataReceiver).execute(activity);
    }

    /**
     * indicates that if cache should be used or not
     */
    public boolean ShouldLoadFromCache() {
        // The cache is used only if a response is stored, the flag is not "false" (a missing flag
        // counts as "true"), and a parsable timestamp is younger than defaultCacheTime.
        String cachedObj = SharedPreferencesHelper.GetString(mContext, parentName, getResponseString(), null);
        if (cachedObj == null)
            return false;
        if (SharedPreferencesHelper.GetString(mContext, parentName, getShouldCacheString(), "true").equalsIgnoreCase("false"))
            return false;
        String lastuserInfoDataDate = SharedPreferencesHelper.GetString(mContext, parentName, getResponseTimeString(), null);
        if (lastuserInfoDataDate == null)
            return false;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date current = new Date();
        Date d2 = null;
        try {
            d2 = s.parse(lastuserInfoDataDate);
        } catch (Exception e) {
            // An unparsable timestamp forces a network fetch.
            return false;
        }
        // For example, a save made 4 minutes ago gives l = 240000 < 600000, so the cache is used;
        // after 11 minutes l = 660000 and the data is refetched.
        long l = current.getTime() - d2.getTime();
        return (l < defaultCacheTime);
    }


    /**
     * @param cachingTimeInMillis Caching time in milliseconds. Default is 10 minutes.
     */
    public void SetCachingTime(long cachingTimeInMillis) {
        // A value of 0 or less makes every non-negative age stale, so each Fetch goes to the
        // network.
        defaultCacheTime = cachingTimeInMillis;
    }

    /**
     * Invalidate cache and fetch latest data if Fetch is invoked
     */
    public void InvalidateCache() {
        // Only the flag changes; the stored response stays, so the failure paths can still deliver
        // it.
        SharedPreferencesHelper.SetString(mContext, parentName, getShouldCacheString(), "false");
    }

    /**
     * Enforce cache dire valid time is enabled
     */
    public void EnforceCache() {
        SharedPreferencesHelper.SetString(mContext, parentName, getShouldCacheString(), "true");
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

    /**
     * params[0] is the Activity that every callback is posted through.
     */
    private class FetchTask extends AsyncTask<Activity, Void, Void> {
        public final IRemoteDataReceiver remoteDataReceiver;
        public final boolean loadOnlineOnly;

        public FetchTask(IRemoteDataReceiver remoteDataReceiver, boolean loadOnlineOnly) {
            this.remoteDataReceiver = remoteDataReceiver;
            this.loadOnlineOnly = loadOnlineOnly;
        }

        @Override
        protected Void doInBackground(final Activity... params) {
            // Thrown on the background thread when setCall left mCall unset.
            if (mCall == null)
                throw new RuntimeException("call is null");

            // A receiver reporting itself irrelevant gets no callback at all.
            if (this.remoteDataReceiver.isIrrelevant())
                return null;

            // The network is used when online-only loading is requested or the cache is stale or
            // disabled; otherwise the stored copy is loaded.
            if (loadOnlineOnly || !ShouldLoadFromCache())
                mCall.clone().enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, final Response<T> response) {

                        // Checked again because relevance may have changed while the request was
                        // in flight.
                        if (FetchTask.this.remoteDataReceiver.isIrrelevant())
                            return;

                        // pass context and preferences name on to the response object
                        if (response != null && response.body() != null) {
                            // Without this, the body's Cache would write with neither context nor
                            // preference name.
                            response.body().mContext = mContext;
                            response.body().parentName = parentName;
                        }
                        if (response.isSuccessful()) {
                            //do default method
                            if (onSuccessfullReq(response)) {
                                // Stored under the body's own class key.
                                if (response.body() != null)
                                    response.body().Cache();
                                params[0].runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FetchTask.this.remoteDataReceiver.OnSuccess(response.body());
                                    }
                                });
                            }
                        } else {
                            //do default method
                            if (onUnsuccessfulReq(response)) {
                                // For a non-2xx status the cached copy is sent first, then
                                // OnFailure with, for example, "Foo - 500", so the receiver may
                                // get both OnSuccess and OnFailure.
                                LoadFromCache(FetchTask.this.remoteDataReceiver, params[0]);
                                params[0].runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Here "this" is the Runnable, not the task.
                                        FetchTask.this.remoteDataReceiver.OnFailure(this, getKey() + " - " + response.code());
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<T> call, final Throwable t) {

                        if (FetchTask.this.remoteDataReceiver.isIrrelevant())
                            return;

                        //do default method
                        if (onFailureReq(t)) {
                            // Transport errors also try the cache first, then sort the error by
                            // its message text.
                            LoadFromCache(FetchTask.this.remoteDataReceiver, params[0]);
                            params[0].runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A throwable without a message gives OnFailure with a single
                                    // space.
                                    if (t != null && t.getMessage() != null) {
                                        // "resolve" is logged as CantResolve with a long toast;
                                        // connect failures and timeouts get another toast; "401"
                                        // is logged as Get401. Every branch then calls OnFailure.
                                        if (t.getMessage().contains("resolve")) {
                                            new ActionView(ActionEnum.CantResolve, getKey(), null).Log();
                                            Toaster.ToastLong("لطفا به اینترنت وصل شوید", mContext, true);
                                            FetchTask.this.remoteDataReceiver.OnFailure(this, getKey() + " " + t.getMessage());
                                        } else if (t.getMessage().contains("failed to connect") || t.getMessage().contains("timeout")) {
                                            Toaster.ToastLong("خطا در برقراری ارتباط با سرور مادرشو", mContext, true);
                                            FetchTask.this.remoteDataReceiver.OnFailure(this, getKey() + " " + t.getMessage());
                                        } else if (t.getMessage().contains("401")) {
                                            new ActionView(ActionEnum.Get401, getKey(), null).Log();
                                            FetchTask.this.remoteDataReceiver.OnFailure(this, getKey() + " " + t.getMessage());
                                        } else
                                            FetchTask.this.remoteDataReceiver.OnFailure(this, getKey() + " " + t.getMessage());
                                    } else
                                        FetchTask.this.remoteDataReceiver.OnFailure(this, " ");

                                }
                            });
                        }
                    }
                });
            else {
                // The cache is fresh, so it is read on a second AsyncTask.
                LoadFromCache(FetchTask.this.remoteDataReceiver, params[0]);
            }
            return null;
        }
    }

    /**
     * Posts exactly one of OnSuccess or OnFailure to the Activity's UI thread.
     */
    public class LoadFromCacheTask extends AsyncTask<Activity, Void, Void> {

        final IRemoteDataReceiver remoteDataReceiver;

        public LoadFromCacheTask(IRemoteDataReceiver remoteDataReceiver) {
            this.remoteDataReceiver = remoteDataReceiver;
        }

        @Override
        protected Void doInBackground(final Activity... params) {
            final Object obj = LoadFromSp();
            if (obj == null) {
                params[0].runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or unreadable cache reports "Foo no cache" with a null sender.
                        remoteDataReceiver.OnFailure(null, getKey() + " no cache");
                    }
                });
            } else {
                params[0].runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remoteDataReceiver.OnSuccess(obj);
                    }
                });
            }
            return null;
        }
    }
}
