/*
 * Retrofit contract for the content server, created by NetworkManager.contentClient() with the
 * address from NetworkingConstants.getContentBaseAddress() and an
 * AnonymousAuthorizationInterceptor. None of its paths start with "/", so each one resolves
 * relative to that base address, including any path it carries.
 */
package android.padidar.madarsho.Network;

import android.padidar.madarsho.Dtos.CategoryFromTabId;
import android.padidar.madarsho.Dtos.MadarshoAuthorWorks;
import android.padidar.madarsho.Dtos.MadarshoData;
import android.padidar.madarsho.Dtos.MadarshoDataEmpty;
import android.padidar.madarsho.Dtos.MegaItemsFromIdsOrTitles;
import android.padidar.madarsho.Dtos.SubDtos.Author;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoContentFromCategoryId;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContentClient {
    @Headers("Content-Type:application/json")
    @GET("api/madarsho/data")
    Call<MadarshoData> GetMadarshoData(@Query("wantedTabId") long wantedTabId);

    @Headers("Content-Type:application/json")
    @GET("api/madarsho/data/empty")
    Call<MadarshoDataEmpty> GetMadarshoDataEmpty();

    /**
     * Like, HasLiked and Unlike return no body, so the caller reads the answer from the response
     * status alone. The token and the content id both travel in the query string, and Retrofit
     * omits a query parameter whose value is null.
     */
    @Headers("Content-Type:application/json")
    @POST("api/like")
    Call<Void> Like(@Query("firebaseToken") String firebaseToken, @Query("contentId") long contentId);

    @Headers("Content-Type:application/json")
    @POST("api/like/hasliked")
    Call<Void> HasLiked(@Query("firebaseToken") String firebaseToken, @Query("contentId") long contentId);

    @Headers("Content-Type:application/json")
    @POST("api/like/unlike")
    Call<Void> Unlike(@Query("firebaseToken") String firebaseToken, @Query("contentId") long contentId);

    @Headers("Content-Type:application/json")
    @GET("api/like/getliked")
    Call<MadarshoData> GetLiked(@Query("firebaseToken") String firebaseToken);

    /**
     * The ids or titles go as a JSON array body, so ids 4 and 9 are sent as [4,9].
     */
    @Headers("Content-Type:application/json")
    @POST("api/madarsho/data/fromid")
    Call<MegaItemsFromIdsOrTitles> GetContentFromIds(@Body ArrayList<Long> ids);

    @Headers("Content-Type:application/json")
    @POST("api/madarsho/data/fromtitle")
    Call<MegaItemsFromIdsOrTitles> GetContentFromTitles(@Body ArrayList<String> titles);

    /**
     * Paging is driven by the caller: categoryId 7, lastLoadedContentId 120 and count 10 request
     * api/madarsho/data/category?categoryId=7&lastLoadedContentId=120&count=10.
     */
    @Headers("Content-Type:application/json")
    @GET("api/madarsho/data/category")
    Call<MadarshoContentFromCategoryId> GetContentFromCategoryId(@Query("categoryId") long categoryId, @Query("lastLoadedContentId") long lastLoadedContentId, @Query("count") int count);

    /**
     * The boxed authorId fills the path segment, so id 15 requests api/madarsho/data/getAuthor/15.
     * Retrofit throws instead of sending when a path value is null.
     */
    @Headers("Content-Type:application/json")
    @GET("api/madarsho/data/getAuthor/{authorId}")
    Call<Author> GetAuthor(@Path("authorId") Long authorId);

    @Headers("Content-Type:application/json")
    @GET("api/madarsho/data/getAuthorWorks/{authorId}")
    Call<MadarshoAuthorWorks> GetAuthorWorks(@Path("authorId") Long authorId);

    /**
     * The tab id goes as the tabId query parameter, and the reply is deserialized into
     * CategoryFromTabId.
     */
    @Headers("Content-Type:application/json")
    @GET("api/madarsho/data/categoryfromtab")
    Call<CategoryFromTabId> GetCategoryFromTabId(@Query("tabId") long tabId);
}
