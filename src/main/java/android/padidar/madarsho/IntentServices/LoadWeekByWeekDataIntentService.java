/*
 * Prefetches pregnancy week overviews around a given week and caches each locally. onHandleIntent
 * starts two chains, one walking up from the given week and one walking down from the week before
 * it; each request schedules the next week one second after its response or failure. Week 41 ends
 * the upward walk, week 3 the downward one, and a static counter shared by both chains caps the
 * total requests.
 */
package android.padidar.madarsho.IntentServices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Network.NetworkManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadWeekByWeekDataIntentService extends IntentService {

	private static final int COUNTER_THRESHOLD = 8;
	/**
	 * Never reset, so the cap holds for the life of the process, not per intent.
	 */
	private static int Counter;

	public LoadWeekByWeekDataIntentService(String name) {
		super(name);
	}

	public LoadWeekByWeekDataIntentService() {
		super("LoadWeekByWeekDataIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Both calls only enqueue requests and return, so the chains go on through callbacks; a
		// missing weekNumber extra reads as 0.
		loadWeekByWeekData(intent.getExtras().getInt("weekNumber"), true);
		loadWeekByWeekData(intent.getExtras().getInt("weekNumber") - 1, false);
	}


	private void loadWeekByWeekData(int weekNumber, boolean shouldGoUp) {

		// Counter is read before incrementing and only once the week checks pass, so values 0
		// through 8 let nine requests run in total; starting at week 20, those nine are shared
		// between weeks above and below 20.
		if (weekNumber != 41 &&
				weekNumber != 3 &&
				Counter++ <= COUNTER_THRESHOLD) {

			if (shouldGoUp) {
				NetworkManager.with(getApplicationContext()).madarshoClient()
						.PregnantWeekOverview(weekNumber, 20)
						.enqueue(new Callback<PregnantWeekOverview>() {
							@Override
							public void onResponse(Call<PregnantWeekOverview> call, Response<PregnantWeekOverview> response) {
								if (response.isSuccessful() && response.body() != null) {
									// The requested week, context and parent name are set on the
									// body before Cache() stores it.
									response.body().weekNumber = weekNumber;
									response.body().mContext = getApplicationContext();
									response.body().parentName = "parent";
									response.body().Cache();
								}
								// Scheduled even after an unsuccessful response, so one missing
								// week does not stop the walk.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadWeekByWeekData(weekNumber + 1, true);

									}
								}, 1000);
							}

							@Override
							public void onFailure(Call<PregnantWeekOverview> call, Throwable t) {
								// Failures also continue the walk after the same one-second delay.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadWeekByWeekData(weekNumber + 1, true);
									}
								}, 1000);
							}
						});
			} else {
				// Mirrors the upward branch, stepping to weekNumber - 1 instead.
				NetworkManager.with(getApplicationContext()).madarshoClient()
						.PregnantWeekOverview(weekNumber, 20)
						.enqueue(new Callback<PregnantWeekOverview>() {
							@Override
							public void onResponse(Call<PregnantWeekOverview> call, Response<PregnantWeekOverview> response) {
								if (response.isSuccessful() && response.body() != null) {
									response.body().weekNumber = weekNumber;
									response.body().mContext = getApplicationContext();
									response.body().parentName = "parent";
									response.body().Cache();
								}
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadWeekByWeekData(weekNumber - 1, false);
									}
								}, 1000);
							}

							@Override
							public void onFailure(Call<PregnantWeekOverview> call, Throwable t) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadWeekByWeekData(weekNumber - 1, false);
									}
								}, 1000);
							}
						});
			}
		}
	}
}
