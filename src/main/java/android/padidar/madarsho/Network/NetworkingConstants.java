/*
 * Holds network settings: fixed Basic credentials, a secret, timeouts, and base addresses read
 * from Firebase Remote Config. Each address getter returns the value active right now and starts a
 * background fetch; if the fetched value differs, the matching Retrofit client is reset so it is
 * rebuilt with the new address. A changed address therefore takes effect only on a later call, not
 * on the one that started the fetch.
 */
package android.padidar.madarsho.Network;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class NetworkingConstants {

	private static final String LOCAL_DOTNET_ADDRESS = "http://192.168.1.124:1515";
	/**
	 * Remote Config keys, not addresses; their values are looked up at run time.
	 */
	private static final String BASE_ADDRESS = "base_address";
	private static final String CONTENT_BASE_ADDRESS = "content_base_address";
	private static final String ANALYTICS_BASE_ADDRESS = "analytics_base_address";

	public static final String BASIC_USERNAME = "root";
	public static final String BASIC_PASSWORD = "YOUR_BASIC_PASSWORD";
	public static final String SECRET = "YOUR_SECRET";
	public static final int CONNECT_TIMEOUT = 10;
	public static final int READ_TIMEOUT = 10;

	public static String getBaseAddress() {


		final FirebaseRemoteConfig mFirebaseRemoteConfig;
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		final String currentBaseAddress = mFirebaseRemoteConfig.getString(BASE_ADDRESS);
		// Fetched values younger than 3600 seconds are served from the cache, so calls within that
		// hour don't reach the server.
		long cacheExpiration = 3600;
		mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							// activateFetched makes the fetched values visible to getString; until
							// then getString still returns the previous ones.
							mFirebaseRemoteConfig.activateFetched();
							// Compares against the value read before the fetch: old "a" with
							// fetched "b" resets the client, while equal values leave it as is.
							if (!(currentBaseAddress.equals(mFirebaseRemoteConfig.getString(BASE_ADDRESS)))) {
								// reset the client if the baseAddress is changed
								NetworkManager.resetMadarshoClient();
							}
						}
					}
				});
		return currentBaseAddress;
	}

	public static String getContentBaseAddress() {

		final FirebaseRemoteConfig mFirebaseRemoteConfig;
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		final String currentBaseAddress = mFirebaseRemoteConfig.getString(CONTENT_BASE_ADDRESS);
		long cacheExpiration = 3600;
		mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							mFirebaseRemoteConfig.activateFetched();
							// A change in the content address resets the same main client that
							// getBaseAddress resets.
							if (!(currentBaseAddress.equals(mFirebaseRemoteConfig.getString(CONTENT_BASE_ADDRESS)))) {
								// reset the client if the baseAddress is changed
								NetworkManager.resetMadarshoClient();
							}
						}
					}
				});
		return currentBaseAddress;
	}

	/**
	 * The web and search addresses are the main base address, with the same fetch side effect.
	 */
	public static String getBaseAddressForWeb() {
		return getBaseAddress();
	}


	public static String getAnalyticsBaseAddress() {

		final FirebaseRemoteConfig mFirebaseRemoteConfig;
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		final String currentBaseAddress = mFirebaseRemoteConfig.getString(ANALYTICS_BASE_ADDRESS);
		long cacheExpiration = 3600;
		mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							mFirebaseRemoteConfig.activateFetched();
							// Only the analytics client is reset here, so the main client keeps
							// its address.
							if (!(currentBaseAddress.equals(mFirebaseRemoteConfig.getString(ANALYTICS_BASE_ADDRESS)))) {
								// reset the client if the baseAddress is changed
								NetworkManager.resetAnalyticsClient();
							}
						}
					}
				});
		return currentBaseAddress;
	}

	public static String getSearchBaseAddress() {
		return getBaseAddress();
	}
}
