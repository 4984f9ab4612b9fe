/*
 * Builds and caches Retrofit implementations of the four server interfaces. with(context) makes a
 * new wrapper on every call, but the clients, Retrofit builders and OkHttp builders are static.
 * Each interface is therefore created once per process on first access and then shared by every
 * wrapper. Each interface gets its own Retrofit builder, with a base address from
 * NetworkingConstants and a Gson converter for dates in yyyy-MM-dd'T'HH:mm:ss form. It also gets
 * its own OkHttp builder with a logging interceptor, an authorization interceptor and ten-second
 * read and connect timeouts. The reset methods drop a cached client and its Retrofit builder so
 * the next access builds both again.
 */
package android.padidar.madarsho.Network;

import android.content.Context;
import android.padidar.madarsho.Network.Interceptors.AnalyticsAuthorizationInterceptor;
import android.padidar.madarsho.Network.Interceptors.AnonymousAuthorizationInterceptor;
import android.padidar.madarsho.Network.Interceptors.AuthorizationInterceptor;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {
    /**
     * The context only matters when this wrapper is the one that first creates the madarsho
     * client, because createMadarshoService is the only method that hands it to an interceptor.
     */
    public static NetworkManager with(Context context) {
        return new NetworkManager(context);
    }

    public NetworkManager(Context context) {
        mContext = context;
    }

    private final Context mContext;
    /**
     * Cached service implementations stay null until their accessor is first called.
     * resetMadarshoClient and resetAnalyticsClient set two of them back to null.
     */
    private static MadarshoClient madarshoClient = null;
    private static AnalyticsClient analyticsClient = null;
    private static ContentClient contentClient = null;
    private static SearchClient searchClient = null;
    private static Retrofit.Builder madarshoBuilder = null;
    private static Retrofit.Builder analyticsBuilder = null;
    private static Retrofit.Builder searchBuilder = null;
    private static Retrofit.Builder contentBuilder = null;

    /**
     * Static OkHttp builder for the madarsho client; createMadarshoService configures it and
     * builds the OkHttpClient from it.
     */
    private static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public <S> S createMadarshoService(Class<S> serviceClass) {

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE lets requests pass through the logging interceptor without anything being
        // written.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        final AuthorizationInterceptor authorizationInterceptor = new AuthorizationInterceptor(mContext);

        // Authorization is added before logging here, while the other three services add logging
        // first; OkHttp runs application interceptors in the order they were added.
        httpClient.addInterceptor(authorizationInterceptor).addInterceptor(loggingInterceptor).readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS);

        // client(...) sets the client on the cached static builder, so the Retrofit instance built
        // here uses the client just set.
        Retrofit retrofit = getMadarshoBuilder().client(httpClient.build()).build();

        return retrofit.create(serviceClass);
    }

    private static final OkHttpClient.Builder analyticsHttpClient = new OkHttpClient.Builder();

    /**
     * Built lazily, with the base address read only at creation, so a changed analytics address
     * takes effect only after resetAnalyticsClient.
     */
    public static Retrofit.Builder getAnalyticsBuilder() {
        if (analyticsBuilder == null) {
            analyticsBuilder = new Retrofit.Builder().baseUrl(NetworkingConstants.getAnalyticsBaseAddress()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()));
        }

        return analyticsBuilder;
    }

    /**
     * The first call creates the service; later calls return the cached one whatever context this
     * wrapper holds.
     */
    public AnalyticsClient analyticsClient() {
        if (analyticsClient == null) {
            analyticsClient = createAnalyticsService(AnalyticsClient.class);
        }

        return analyticsClient;
    }

    /**
     * No reset method covers search, so once built its address stays fixed for the process.
     */
    public SearchClient searchClient() {
        if (searchClient == null) {
            searchClient = createSearchService(SearchClient.class);
        }

        return searchClient;
    }

    public <S> S createAnalyticsService(Class<S> serviceClass) {

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Analytics and search both use AnalyticsAuthorizationInterceptor, made without a context.
        final AnalyticsAuthorizationInterceptor authorizationInterceptor = new AnalyticsAuthorizationInterceptor();

        analyticsHttpClient.addInterceptor(loggingInterceptor).addInterceptor(authorizationInterceptor).readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS);

        Retrofit retrofit = getAnalyticsBuilder().client(analyticsHttpClient.build()).build();

        return retrofit.create(serviceClass);
    }

    private static final OkHttpClient.Builder contentHttpClient = new OkHttpClient.Builder();

    public <S> S createContentService(Class<S> serviceClass) {

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Content requests go through the anonymous interceptor instead of the context-bound
        // AuthorizationInterceptor.
        final AnonymousAuthorizationInterceptor authorizationInterceptor = new AnonymousAuthorizationInterceptor();

        contentHttpClient.addInterceptor(loggingInterceptor).addInterceptor(authorizationInterceptor).readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS);

        Retrofit retrofit = getContentBuilder().client(contentHttpClient.build()).build();

        return retrofit.create(serviceClass);
    }

    private static final OkHttpClient.Builder searchHttpClient = new OkHttpClient.Builder();

    public static Retrofit.Builder getSearchBuilder() {
        if (searchBuilder == null) {
            searchBuilder = new Retrofit.Builder().baseUrl(NetworkingConstants.getSearchBaseAddress()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()));
        }

        return searchBuilder;
    }

    public <S> S createSearchService(Class<S> serviceClass) {

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        final AnalyticsAuthorizationInterceptor authorizationInterceptor = new AnalyticsAuthorizationInterceptor();

        // Configures searchHttpClient with the same interceptor order and timeouts as the
        // analytics client, but on its own builder.
        searchHttpClient.addInterceptor(loggingInterceptor).addInterceptor(authorizationInterceptor).readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS);

        Retrofit retrofit = getSearchBuilder().client(searchHttpClient.build()).build();

        return retrofit.create(serviceClass);
    }

    public static Retrofit.Builder getContentBuilder() {
        if (contentBuilder == null) {
            contentBuilder = new Retrofit.Builder().baseUrl(NetworkingConstants.getContentBaseAddress()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()));
        }

        return contentBuilder;
    }

    /**
     * Built lazily from NetworkingConstants.getBaseAddress(); resetMadarshoClient clears it so the
     * address is read again.
     */
    public static Retrofit.Builder getMadarshoBuilder() {
        if (madarshoBuilder == null) {
            madarshoBuilder = new Retrofit.Builder().baseUrl(NetworkingConstants.getBaseAddress()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()));
        }

        return madarshoBuilder;
    }

    public MadarshoClient madarshoClient() {
        if (madarshoClient == null) {
            madarshoClient = createMadarshoService(MadarshoClient.class);
        }

        return madarshoClient;
    }

    /**
     * After this reset, the next madarshoClient() call re-reads the base address and creates a new
     * AuthorizationInterceptor with the context of the wrapper making that call.
     */
    public static void resetMadarshoClient() {
        madarshoClient = null;
        madarshoBuilder = null;
    }

    public static void resetAnalyticsClient() {
        analyticsClient = null;
        analyticsBuilder = null;
    }

    /**
     * Created once like the others; no reset method clears it.
     */
    public ContentClient contentClient() {
        if (contentClient == null) {
            contentClient = createContentService(ContentClient.class);
        }

        return contentClient;
    }

    /**
     * A process-wide flag that starts false. This class only stores it, and callers set it with
     * Lock and Unlock and read it through isLocked().
     */
    private static boolean isLocked = false;

    public static void Unlock() {
        isLocked = false;
    }

    public static void Lock() {
        isLocked = true;
    }

    public static boolean isLocked() {
        return isLocked;
    }
}
