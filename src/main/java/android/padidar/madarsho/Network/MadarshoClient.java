/*
 * Retrofit contract for the main account and content server. NetworkManager.madarshoClient() binds
 * it to NetworkingConstants.getBaseAddress(), a Gson converter and an OkHttp client carrying an
 * AuthorizationInterceptor. Paths starting with "/" resolve against the host root and drop any
 * path in the base address, while paths without "/" resolve relative to the base address. Calls
 * typed Call<Void> report their outcome only through the HTTP status, which the caller reads from
 * Response.isSuccessful().
 */
package android.padidar.madarsho.Network;

import android.padidar.madarsho.Dtos.Constant;
import android.padidar.madarsho.Dtos.Device;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.Location;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Dtos.Videos;
import android.padidar.madarsho.ViewModels.LoginResponse;
import android.padidar.madarsho.ViewModels.WebsiteLoginViewModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MadarshoClient {
    @Headers("Content-Type:application/json")
    @GET("/api/content/fixed")
    Call<FixedApplicationData> FixedApplicationData();

    @Headers("Content-Type:application/json")
    @GET("provinces")
    Call<ArrayList<Location>> GetProvinces();

    /**
     * The province id travels as the pid query parameter, so id 5 requests cities?pid=5 relative
     * to the base address.
     */
    @Headers("Content-Type:application/json")
    @GET("cities")
    Call<ArrayList<Location>> GetCities(@Query("pid") long provinceId);

    /**
     * The week number fills the path, so week 12 with 3 items requests
     * /api/content/pregnant/overview/12?contentCount=3 from the host root.
     */
    @Headers("Content-Type:application/json")
    @GET("/api/content/pregnant/overview/{weekNumber}")
    Call<PregnantWeekOverview> PregnantWeekOverview(@Path("weekNumber") int weekNumber, @Query("contentCount") int contentCount);

    /**
     * The TTC and none overviews share one response type and differ only in path, with the phase
     * filling the path segment.
     */
    @Headers("Content-Type:application/json")
    @GET("api/content/ttc/overview/{phase}")
    Call<TtcWeekOverview> TtcWeekOverview(@Path("phase") int phase, @Query("contentCount") int contentCount);

    @Headers("Content-Type:application/json")
    @GET("api/content/none/overview/{phase}")
    Call<TtcWeekOverview> NoneWeekOverview(@Path("phase") int phase, @Query("contentCount") int contentCount);

    /**
     * Both arguments are ints sent as query parameters, so isMale is passed as a number, not a
     * boolean.
     */
    @Headers("Content-Type:application/json")
    @GET("api/content/videos")
    Call<Videos> GetVideos(@Query("contentCount") int contentCount, @Query("isMale") int isMale);

    /**
     * Sends the password grant to the token endpoint with all five values form-encoded in the
     * body. RefreshLogin posts to the same endpoint but replaces username and password with a
     * refresh_token field.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/oauth2/Token")
    Call<LoginResponse> Login(@Field("grant_type") String grantType,
                              @Field("username") String id,
                              @Field("password") String pass,
                              @Field("client_id") String clientId,
                              @Field("client_secret") String secret);


    /**
     * Needs no arguments; any user identity has to come from the AuthorizationInterceptor on the
     * client that NetworkManager builds.
     */
    @GET("/api/account/info")
    @Headers("Content-Type:application/json")
    Call<User> Info();

    /**
     * The user goes as a JSON body, while the secret goes in the query string.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/account/register")
    Call<Void> Register(@Body User info, @Query("secret") String secret);

    /**
     * Sends only a UserChange body; the outcome is read from the status alone.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/account/update")
    Call<Void> UpdateProfile(@Body UserChange info);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/oauth2/Token")
    Call<LoginResponse> RefreshLogin(@Field("grant_type") String grantType,
                                     @Field("refresh_token") String id,
                                     @Field("client_id") String clientId,
                                     @Field("client_secret") String secret);

    /**
     * Verify and Resend send no body and no Content-Type header; the code travels in the query, so
     * code 1234 requests api/account/verify?code=1234.
     */
    @POST("api/account/verify")
    Call<Void> Verify(@Query("code") String code);

    @POST("api/account/resend")
    Call<Void> Resend();

    @Headers("Content-Type:application/json")
    @GET("api/account/tips")
    Call<ArrayList<Content>> Tips();

    @GET("/api/constants/get")
    @Headers("Content-Type:application/json")
    Call<Constant> Constants(@Query("secret") String secret);

    /**
     * AddDevice sends the device as a JSON body, while RemoveDevice puts the MAC address in the
     * path. Both declare TtcWeekOverview as their reply type.
     */
    @Headers("Content-Type:application/json")
    @POST("api/device/add")
    Call<TtcWeekOverview> AddDevice(@Body Device device);

    @Headers("Content-Type:application/json")
    @POST("api/device/remove/{macAddress}")
    Call<TtcWeekOverview> RemoveDevice(@Path("macAddress") String macAddress);

    /**
     * Both forgot-password calls post to the same path and differ only in sending mail or phone in
     * the query and in their reply type.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/account/forgotpassword")
    Call<ArrayList<String>> ForgotPassword(@Query("mail") String mail);

    @Headers("Content-Type:application/json")
    @POST("/api/account/forgotpassword")
    Call<Void> ForgotPasswordWithPhone(@Query("phone") String phone);

    /**
     * Reports through the status alone, with the mail address sent in the query.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/account/exists")
    Call<Void> Exists(@Query("mail") String mail);

    /**
     * The phone and the code both travel in the query string, with no body.
     */
    @POST("/api/account/verifyforgot")
    Call<Void> VerifyForgot(@Query("phone") String phone, @Query("code") String code);

    /**
     * Posts the view model as a JSON body to a path resolved against the host root.
     */
    @POST("/security/profile/login")
    @Headers("Content-Type:application/json")
    Call<Void> WebsiteLogin(@Body WebsiteLoginViewModel body);
}
