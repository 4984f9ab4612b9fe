/*
 * Fetches a list of tips from the madarsho client on the RemoteData base rather than RemoteData2,
 * overriding Fetch with its own cache-or-network choice and a cache period of 10800000. Fresh data
 * is cached and reported as success; a failed request falls back to the cache and also reports
 * failure.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Tips extends RemoteData{
    public ArrayList<Content> tips;
    public Tips() {
        SetCachingTime(10800000L);
    }

    @Override
    public void Fetch(final Context context, final IRemoteDataReceiver remoteDataReceiver, boolean loadOnlineOnly) {

        // The cache is used only when the caller allows it and ShouldLoadFromCache agrees;
        // otherwise the network is tried.
        if (!loadOnlineOnly && ShouldLoadFromCache(context)) {
            LoadFromCache(context, remoteDataReceiver);
        } else {
            Call<ArrayList<Content>> call = NetworkManager.with(context).madarshoClient().Tips();
                call.enqueue(new Callback<ArrayList<Content>>() {
                @Override
                public void onResponse(Call<ArrayList<Content>> call, Response<ArrayList<Content>> response) {
                    if (response.isSuccessful()) {
                        tips = response.body();
                        // Caches before notifying, so the data is already stored when the receiver
                        // sees it.
                        Cache(context);
                        remoteDataReceiver.OnSuccess(Tips.this);
                    } else {
                        // Both the cache load and OnFailure run, in that order, so a receiver may
                        // get cached data and then a failure message.
                        LoadFromCache(context, remoteDataReceiver);
                        // The message is the key followed by the status code, for example
                        // "Tips404".
                        remoteDataReceiver.OnFailure(null, getKey() + String.valueOf(response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Content>> call, Throwable t) {
                    LoadFromCache(context, remoteDataReceiver);
                    remoteDataReceiver.OnFailure(null, getKey() + t.getMessage());
                }
            });
        }
    }


    @Override
    public String getKey() {
        return "Tips";
    }
}
