/*
 * Retrofit contract for posting an analytics batch as JSON; a positive Long reply is stored as the
 * user id.
 */
package android.padidar.madarsho.Network;

import android.padidar.madarsho.MadarshoAnalytics.UserActionView;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnalyticsClient {
    @POST("api/analytics/log")
    Call<Long> Log(@Body UserActionView userActions);
}
