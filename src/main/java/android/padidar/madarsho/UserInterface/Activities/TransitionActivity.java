/*
 * Hosts the ProfileHealth fragment under a fixed prompt and drives its save button through
 * EventBus. A tap posts SabtTapped and shows a progress state, and a SabtedEvent clears that state
 * and logs out when the save succeeded. A SyncEvent of type "constant" also logs out. Back needs
 * two presses within 2.5 s and then sends the app to the home screen, the UI is forced to the "fa"
 * locale, and both remote-data callbacks do nothing.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Events.SabtTapped;
import android.padidar.madarsho.Events.SabtedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.UserInterface.Fragments.ProfileHealth;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TransitionActivity extends AppCompatActivity implements IRemoteDataReceiver {
    boolean shouldExitOnBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        ((TextView) findViewById(R.id.textView)).setText("لطفا وضعیت بارداری خود را مشخص فرمایید");
        FragmentLoader.LoadFragment(getSupportFragmentManager(), ProfileHealth.newInstance(), R.id.container, false, getApplicationContext());
        findViewById(R.id.sabt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible progress indicator acts as an in-flight guard: further taps are
                // ignored until a SabtedEvent hides it, so each save posts only one SabtTapped.
                if (findViewById(R.id.sabtProgress).getVisibility() != View.VISIBLE) {

                    EventBus.getDefault().post(new SabtTapped());
                    findViewById(R.id.sabtProgress).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.sabtText)).setTextColor(Color.TRANSPARENT);
                }
            }
        });
    }

    @Override
    public void OnSuccess(Object data) {
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
    }


    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag for 2500 ms; a second press in that
        // window launches the home screen without finishing this activity.
        if (shouldExitOnBackPress) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toaster.Toast("Press Back Again To Exit", this, true);
            shouldExitOnBackPress = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shouldExitOnBackPress = false;
                }
            }, 2500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration matches the unregister in onPause, so save results arrive only while this
        // screen is in the foreground.
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getApplicationContext(), this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getApplicationContext(), this.getClass().getSimpleName());
        // Buffered analytics are saved each time the screen is paused.
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());
    }

    @Subscribe
    public void onEvent(SabtedEvent sabtedEvent) {
        // The button is restored whatever the outcome, so a failed save can be retried.
        findViewById(R.id.sabtProgress).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.sabtText)).setTextColor(Color.WHITE);
        if (sabtedEvent.isSuccessfull) {
            SecurityService.getInstance().Logout(this);
        }
    }

    @Subscribe
    public void OnEvent(SyncEvent event) {
        // The type is lowercased before the comparison, so "Constant" and "CONSTANT" also match.
        if (event.type.toLowerCase().equals("constant")) {
            SecurityService.getInstance().Logout(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the "fa" locale before the activity uses any resources.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this, "fa");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean isIrrelevant() {
        // Always false, so results are never dropped as stale.
        return false;
    }
}
