/*
 * Buffers user actions in one process-wide instance and posts them to the analytics server in
 * batches. ActionView.Log() appends through AddLog, SaveToSp writes the buffer as JSON to shared
 * preferences, and Init reads that copy back and sends it at once with Flush. A successful post
 * clears the buffer and its stored copy and stores any positive user id the server returns, which
 * UserActionView reads for later batches. A failed post keeps the buffer for another try unless it
 * has grown past the threshold.
 */
package android.padidar.madarsho.MadarshoAnalytics;

import android.content.Context;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MadarshoAnalyticsLogger {
    private ArrayList<ActionView> Actions = new ArrayList<>();

    /**
     * Above this many pending actions a failed post discards them: with 81 pending they are
     * dropped, with 80 they are kept.
     */
    private static final int ACTIONS_SIZE_THRESHOLD = 80;

    private static MadarshoAnalyticsLogger INSTANCE;

    private MadarshoAnalyticsLogger() {
    }

    public static MadarshoAnalyticsLogger GetInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MadarshoAnalyticsLogger();
        }

        return INSTANCE;
    }

    /**
     * Replaces the in-memory buffer with the stored one when a stored copy exists, so call it
     * before AddLog. When nothing is stored, the buffer is left as it is.
     */
    public void Init(Context context) {
        String actionsJson = SharedPreferencesHelper.GetString(context, "a-parent", "a-actions", null);
        if (actionsJson != null) {
            Gson gson = new Gson();
            Actions = gson.fromJson(actionsJson, new TypeToken<ArrayList<ActionView>>() {
            }.getType());
            Flush(context);
        }
    }

    public void SaveToSp(Context context) {
        if (context != null) {
            Gson gson = new Gson();
            SharedPreferencesHelper.SetString(context, "a-parent", "a-actions", gson.toJson(Actions));
        }
    }

    /**
     * Swaps in a new empty list rather than clearing the old one, and writes null under the stored
     * key.
     */
    private void Reset(Context context) {
        Actions = new ArrayList<>();
        if (context != null) {
            SharedPreferencesHelper.SetString(context, "a-parent", "a-actions", null);
        }
    }

    public void AddLog(ActionView actionView) {
        Actions.add(actionView);
    }

    /**
     * Does nothing when the context is null or the buffer is empty. The request body holds the
     * buffer list itself, and the callbacks decide whether it is kept.
     */
    public void Flush(final Context context) {
        if (context != null && Actions.size() != 0) {
            NetworkManager.with(context).analyticsClient().Log(new UserActionView(context, Actions)).enqueue(new Callback<Long>() {
                @Override
                public void onResponse(Call<Long> call, Response<Long> response) {
                    if (!response.isSuccessful() || context == null) {
                        // drop pending actions once too many have piled up
                        if (Actions.size() > ACTIONS_SIZE_THRESHOLD) {
                            Reset(context);
                        }
                    } else {
                        Reset(context);
                        if (response.body() != null && response.body() > 0) {
                            SharedPreferencesHelper.SetString(context, "a-parent", "a-userId", String.valueOf(response.body()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Long> call, Throwable t) {
                    if (Actions.size() > ACTIONS_SIZE_THRESHOLD) {
                        Reset(context);
                    }
                }
            });
        }
    }
}
