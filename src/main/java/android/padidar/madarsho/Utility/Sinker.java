/*
 * Sends profile changes to the server through UpdateProfile. sync clears the local user and tips
 * caches, stamps the change with the device MAC address and reports the result to an
 * IRemoteDataReceiver. initialize looks for a change stored as JSON under "masterUserChange". If
 * one is found it is resent and, on success, replaced by a fresh UserChange with the stored copy
 * removed; if none is found a fresh one is created.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.padidar.madarsho.Dtos.Tips;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.Network.ErrorUtils;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisDevice;
import android.padidar.madarsho.Singletons.ThisUser;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Sinker {

	/**
	 * Assigned only in initialize: decoded from stored JSON, or a new UserChange(context) when
	 * nothing is stored or after the resend succeeds.
	 */
	private static UserChange masterUserChange;

	public static void initialize(final Context context) {

		// read json:
		String changeJson = SharedPreferencesHelper.GetString(context, "parent", "masterUserChange", null);
		if(changeJson == null){
			masterUserChange = new UserChange(context);
		}else{
			Gson gson = new Gson();
			masterUserChange = gson.fromJson(changeJson, UserChange.class);
			masterUserChange.macAddress = ThisDevice.getInstance(context).device.macAddress;
			// send to server:
			NetworkManager.with(context).madarshoClient().UpdateProfile(masterUserChange).enqueue(new Callback<Void>() {
				@Override
				public void onResponse(Call<Void> call, Response<Void> response) {
					if(response.isSuccessful()){
						masterUserChange = new UserChange(context);
						// Storing null removes the key, so the next initialize starts fresh. After
						// a failure the JSON stays for the next launch.
						SharedPreferencesHelper.SetString(context, "parent", "masterUserChange", null);
					}
				}

				@Override
				public void onFailure(Call<Void> call, Throwable t) {
				}
			});
		}
	}

	public static void sync(final Context context, final UserChange userChange, final IRemoteDataReceiver remoteDataReceiver) {
		if(userChange != null){
			// A change that adds weights with a null or 0 height takes the current user's height.
			if(userChange.added!=null && userChange.added.weights!=null && (userChange.added.height == null || userChange.added.height == 0)){
				userChange.added.height = ThisUser.getInstance().user.height;
			}
			// invalidate cache:
			new User(context).InvalidateCache();
			new Tips().InvalidateCache(context);
			// send to server:
			userChange.macAddress = ThisDevice.getInstance(context).device.macAddress;
			NetworkManager.with(context).madarshoClient().UpdateProfile(userChange).enqueue(new Callback<Void>() {
				@Override
				public void onResponse(Call<Void> call, Response<Void> response) {
					if(response.isSuccessful()){
						// Success and HTTP errors both pass a fresh UserChange; an error also logs
						// the change with the parsed server message and reports the status code,
						// e.g. "500".
						remoteDataReceiver.OnSuccess(new UserChange(context));
					}else {
						new ActionView(ActionEnum.FailedToSync, new Gson().toJson(userChange), ErrorUtils.parseError(response).message()).Log();
						remoteDataReceiver.OnFailure(new UserChange(context), String.valueOf(response.code()));
					}
				}

				@Override
				public void onFailure(Call<Void> call, Throwable t) {
					if(t.getMessage() != null && t.getMessage().contains("resolve")){
						Toaster.Toast("لطفا به اینترنت وصل شوید", context, true);
						remoteDataReceiver.OnFailure(null, t.getMessage());
					}else {
						// On a 401 the receiver gets no callback; the user is logged in again, and
						// only a successful login shows the retry toast.
						if(t.getMessage() != null && t.getMessage().contains("401")){
							SecurityService.getInstance().MadarshoLogin(context, new IRemoteDataReceiver() {
								@Override
								public void OnSuccess(Object data) {
									Toaster.Toast("لطفا دوباره سعی کنید", context, true);
								}

								@Override
								public void OnFailure(Object data, String errorMessage) {

								}

								@Override
								public boolean isIrrelevant() {
									return false;
								}
							}, ThisUser.getInstance().user);

							new ActionView(ActionEnum.Get401, "updateMethod", null).Log();

						}else {
							new ActionView(ActionEnum.FailedToSync, new Gson().toJson(userChange), "*"+t.getMessage()).Log();
							remoteDataReceiver.OnFailure(new UserChange(context), t.getMessage());
						}
					}
				}
			});
		}
	}
}
