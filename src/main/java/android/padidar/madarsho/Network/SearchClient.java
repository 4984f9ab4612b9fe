package android.padidar.madarsho.Network;

import android.padidar.madarsho.Dtos.SolarSearchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit interface for site search; the leading slash makes the path resolve from the host root,
 * and the text is sent as a query parameter.
 */
public interface SearchClient {
    @Headers("Content-Type:application/json")
    @GET("/api/site/search")
    Call<SolarSearchResult> Search(@Query("text") String text);
}
