/*
 * Keeps province and city Location lists in memory, stores them as JSON in shared preferences
 * under parent "parent" and key "iran", and fills gaps from the madarsho client. Provinces are
 * fetched once; cities accumulate across provinces, each tagged with the pid of the province it
 * was fetched for, so getCities can tell whether a province is already covered. Results go to an
 * IRemoteDataReceiver, which gets this instance on success or a null object and a message on
 * failure. The two loadFromSp methods read preferences on a background thread via
 * AsyncTask.execute.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.os.AsyncTask;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Iran {
    private static String getKey() {
        return "iran";
    }
    public void saveToSp(Context context) {
        // Serializes both lists, including every city gathered so far.
        SharedPreferencesHelper.SetString(context, "parent", getKey(),
                (new Gson()).toJson(this));
    }
    public void loadFromSp(final Context context) {
        // Runs off the calling thread and signals nothing when done, so the fields may still be
        // null right after this returns; a missing entry leaves them unchanged.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String value = SharedPreferencesHelper.GetString(context,
                        "parent", getKey(), null);
                if (value != null) {
                    Iran iran = (new Gson()).fromJson(value, Iran.class);
                    provinces = iran.provinces;
                    cities = iran.cities;
                }
            }
        });
    }
    public void loadFromSp(final Context context, final IRemoteDataReceiver remoteDataReceiver) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String value = SharedPreferencesHelper.GetString(context,
                        "parent", getKey(), null);
                if (value != null) {
                    Iran iran = (new Gson()).fromJson(value, Iran.class);

                    // A stored object with no provinces counts as absent and triggers a network
                    // fetch; cities are not checked here.
                    if (iran.provinces == null) {
                        getProvinces(context, remoteDataReceiver);
                    } else {
                        provinces = iran.provinces;
                        cities = iran.cities;
                        // Success here passes the freshly parsed copy, not this instance, and runs
                        // on the background thread.
                        remoteDataReceiver.OnSuccess(iran);
                    }
                } else {
                    getProvinces(context, remoteDataReceiver);
                }
            }
        });
    }
    public void getProvinces(Context context, final IRemoteDataReceiver remoteDataReceiver)
    {
        // Provinces are fetched only while the field is null; once set, later calls succeed at
        // once with no request.
        if(provinces==null) {
            Call<ArrayList<Location>> provinceCall = NetworkManager.with(context).madarshoClient().GetProvinces();
            provinceCall.enqueue(new Callback<ArrayList<Location>>() {
                @Override
                public void onResponse(Call<ArrayList<Location>> call, Response<ArrayList<Location>> response) {
                    if (response.isSuccessful()) {
                        provinces = response.body();
                        remoteDataReceiver.OnSuccess(Iran.this);
                    } else {
                        // An HTTP error is reported with its status code as text, for example
                        // "500".
                        String errorTitle = String.valueOf(response.code());
                        remoteDataReceiver.OnFailure(null, errorTitle);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Location>> call, Throwable t) {
                    if (t != null) {
                        remoteDataReceiver.OnFailure(null, t.getMessage());
                    } else {
                        remoteDataReceiver.OnFailure(null, null);
                    }
                }
            });
        }else{
            remoteDataReceiver.OnSuccess(Iran.this);
        }

    }
    public void getCities(Context context, final IRemoteDataReceiver remoteDataReceiver, final long provinceId) {
        // The call is built on every invocation but enqueued only when the province has no cities
        // in the list yet.
        final Call<ArrayList<Location>> citiesCall = NetworkManager.with(context).madarshoClient().GetCities(provinceId);
        if(cities!=null){
            boolean isThere = false;
            for (Location loc:cities
                 ) {
                // One city whose pid equals provinceId is taken to mean the whole province is
                // loaded; a null pid never matches.
                if (loc.pid!=null&&loc.pid.equals(provinceId)) {
                    isThere =true;
                    break;
                }
            }
            if(isThere){
                remoteDataReceiver.OnSuccess(Iran.this);
            }else{
                citiesCall.enqueue(new Callback<ArrayList<Location>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Location>> call, final Response<ArrayList<Location>> response) {
                        if (response.isSuccessful()) {
                            // New cities are appended to the shared list rather than replacing it.
                            cities.addAll(response.body());
                            for (Location loc:cities
                                 ) {
                                // Only untagged cities get a pid, which after the append are the
                                // ones just received if the server sent none: fetching province 3
                                // and then 7 leaves the first batch with pid 3 and the second with
                                // pid 7.
                                if (loc.pid==null) {
                                    loc.pid =provinceId;
                                }
                            }
                            remoteDataReceiver.OnSuccess(Iran.this);
                        } else {
                            String errorTitle = String.valueOf(response.code());
                            remoteDataReceiver.OnFailure(null, errorTitle);
                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<Location>> call, Throwable t) {
                        remoteDataReceiver.OnFailure(null, t.getMessage());
                    }
                });
            }
        }else{
            // First request: starts an empty list so the response can be appended and tagged the
            // same way as later ones.
            cities = new ArrayList<>();
            citiesCall.enqueue(new Callback<ArrayList<Location>>() {
                @Override
                public void onResponse(Call<ArrayList<Location>> call, final Response<ArrayList<Location>> response) {
                    if (response.isSuccessful()) {
                        cities.addAll(response.body());
                        for (Location loc:cities
                        ) {
                            if (loc.pid==null) {
                                loc.pid =provinceId;
                            }
                        }
                        remoteDataReceiver.OnSuccess(Iran.this);
                    } else {
                        String errorTitle = String.valueOf(response.code());
                        remoteDataReceiver.OnFailure(null, errorTitle);
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<Location>> call, Throwable t) {
                    remoteDataReceiver.OnFailure(null, t.getMessage());
                }
            });
        }
    }
    public ArrayList<Location> provinces;
    public ArrayList<Location> cities;
}
