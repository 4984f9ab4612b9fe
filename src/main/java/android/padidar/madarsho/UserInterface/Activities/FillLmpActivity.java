/*
 * Runs a two-step form. First it shows RegisterDataFragment, then ProfileHealth, and the result is
 * sent on the default EventBus. The user is fetched first, and OnSuccess mounts the first fragment
 * and wires the register button. isHeightPage tracks the step: the first tap copies height and
 * weight into the shared ThisUser user and clears its periods, and the second tap builds a
 * UserChange and posts SabtTapped. The progress view locks the button until a SabtedEvent unlocks
 * it. Back from the second step resets the flag, and a "constant" SyncEvent logs the user out.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.SabtTapped;
import android.padidar.madarsho.Events.SabtedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Fragments.ProfileHealth;
import android.padidar.madarsho.UserInterface.Fragments.RegisterDataFragment;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.MyBuildManager;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FillLmpActivity extends AppCompatActivity implements IRemoteDataReceiver {
    /**
     * False on the first page and true once ProfileHealth is pushed; onBackPressed sets it back to
     * false on return.
     */
    boolean isHeightPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_lmp);
        if (MyBuildManager.isVersionGreaterOrEqualToLollipop())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Passes this activity as the receiver, so the fetched user arrives in OnSuccess.
        new User(this.getApplicationContext()).Fetch(this, false, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(this.getApplicationContext(), this.getClass().getSimpleName());
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(this.getApplicationContext());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(this.getApplicationContext(), this.getClass().getSimpleName());

    }

    /**
     * Ends a save: shows the label again and hides the progress view, which unlocks the register
     * button.
     */
    @Subscribe
    public void onEvent(SabtedEvent e) {
        ((TextView) findViewById(R.id.registerText)).setTextColor(Color.WHITE);
        (findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void OnEvent(SyncEvent e) {
        // The type is compared case-insensitively with "constant".
        if (e.type.toLowerCase().equals("constant")) {
            SecurityService.getInstance().Logout(this);
        }

    }

    @Override
    public void OnSuccess(Object output) {
        if (output instanceof User) {
            final User mUser = (User) output;
            final RegisterDataFragment registerDataFragment = RegisterDataFragment.newInstance();
            // Added to the back stack, so the first page leaves exactly one entry; onBackPressed
            // depends on that count.
            FragmentLoader.LoadFragment(getSupportFragmentManager(), registerDataFragment, R.id.container, true, this.getApplicationContext());

            findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A visible progress view means a save is in flight, so taps are ignored.
                    if (findViewById(R.id.progress).getVisibility() != View.VISIBLE) {
                        if (!isHeightPage) {
                            isHeightPage = true;
                            // Hands mUser to the fragment's SetHeightAndWeight, then copies
                            // mUser's weight and height fields into the shared user that the
                            // second step reads.
                            registerDataFragment.SetHeightAndWeight(mUser);
                            ThisUser.getInstance().user.prePregnancyWeight = mUser.prePregnancyWeight;
                            ThisUser.getInstance().user.height = mUser.height;
                            ThisUser.getInstance().user.weights = mUser.weights;
                            findViewById(R.id.enterWeightHeightText).setVisibility(View.INVISIBLE);
                            // Clears period data in the shared user before the health page is
                            // shown.
                            ThisUser.getInstance().user.lastPeriod = null;
                            ThisUser.getInstance().user.periods = null;
                            FragmentLoader.LoadFragment(getSupportFragmentManager(), ProfileHealth.newInstance(), R.id.container, true, FillLmpActivity.this.getApplicationContext());
                        } else {
                            ((TextView) findViewById(R.id.registerText)).setTextColor(0);
                            (findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                            // Hides the label by setting a zero color and shows the progress view,
                            // then builds a change holding only height, pre-pregnancy weight and
                            // one weight entry.
                            UserChange userChange = new UserChange(getApplicationContext());
                            userChange.added = new User(getApplicationContext());
                            userChange.added.height = ThisUser.getInstance().user.height;
                            // A missing pre-pregnancy weight (a user not pregnant keeps the typed
                            // weight in weights) falls back to the weight typed on the first page,
                            // and the same value is used for today's weight entry below.
                            userChange.added.prePregnancyWeight = ThisUser.getInstance().user.prePregnancyWeight == null ? ThisUser.getInstance().user.weights.iterator().next().weight : ThisUser.getInstance().user.prePregnancyWeight;
                            userChange.added.weights = new HashSet<>();
                            // Today's weight entry uses the chosen pre-pregnancy weight and the
                            // shared user's last period.
                            userChange.added.weights.add(new UserWeight(TodayHelper.getToday(), userChange.added.prePregnancyWeight, ThisUser.getInstance().user.getLastPeriod()));
                            // Saving is left to the subscribers of SabtTapped; the button stays
                            // locked until a SabtedEvent arrives.
                            EventBus.getDefault().post(new SabtTapped(userChange));
                        }
                    }

                }

            });


        }
    }

    @Override
    public void OnFailure(Object output, String message) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // On the first page back does nothing, so the activity is not closed from there.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            return;
        super.onBackPressed();
        // Popping back to the single first-page entry shows the height and weight hint again and
        // returns the button to step one.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            findViewById(R.id.enterWeightHeightText).setVisibility(View.VISIBLE);
            isHeightPage = false;
        }
    }


}
