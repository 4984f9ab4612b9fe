/*
 * Contract for data that is loaded from a local cache or fetched remotely and reports results to
 * an IRemoteDataReceiver.
 */
package android.padidar.madarsho.Interfaces;

import android.content.Context;

public interface IRemoteData {
    void LoadFromCache(Context context, IRemoteDataReceiver receiver);
    void Fetch(Context context, IRemoteDataReceiver receiver, boolean doNotCheckCache);
    void Cache(Context context);
    Object LoadFromSp(Context context);
    boolean ShouldLoadFromCache(Context context);
}
