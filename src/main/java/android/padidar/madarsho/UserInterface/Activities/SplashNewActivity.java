/*
 * Runs the startup sequence: it fades in the splash text, logs app-open and first-open analytics,
 * and after a fixed delay starts a chain of remote fetches that all report back to this activity.
 * A Constant result triggers a version check that may show an optional or a forced update dialog;
 * next comes a User fetch (only when an access token exists), then FixedApplicationData, and
 * finally MainActivity. Any failed fetch sends the user to ContentActivity instead. EventBus
 * events can redirect to phone verification or first-data entry, but only between onPostResume and
 * onPause, while the activity is registered.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Dtos.Constant;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Encourager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.Sinker;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.VersionHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashNewActivity extends AppCompatActivity implements IRemoteDataReceiver {
    private static final int ANIMATION_DURATION = 1100;
    private static final int DELAY = 800;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        View revealText = findViewById(R.id.revealText);
        // The fade uses the same ANIMATION_DURATION constant that goWhereYouNeedToGo adds to
        // DELAY, so changing it also changes when navigation starts.
        revealText.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        // Only schedules the fetch on the main-thread handler, so the analytics Init below
        // completes before the first fetch runs, even though this call comes first.
        goWhereYouNeedToGo();
        MadarshoAnalyticsLogger.GetInstance().Init(this);
        try {
            // The installed version name is attached to the AppOpen event; if the package lookup
            // fails, the event is still logged with a null version.
            String AppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ActionView action = new ActionView(ActionEnum.AppOpen, AppVersion, null);
            action.Log();
        } catch (PackageManager.NameNotFoundException e) {
            ActionView action = new ActionView(ActionEnum.AppOpen, null, null);
            action.Log();
        }
        // The flag is stored as the string "true" or "false" and defaults to "false". It is set
        // before FirstOpen is logged, so FirstOpen is logged only once, until this preference is
        // cleared.
        String gotToFile = SharedPreferencesHelper.GetString(getApplicationContext(), "fo-parent", "beenOpened", "false");
        if (gotToFile.equals("false")) {
            SharedPreferencesHelper.SetString(getApplicationContext(), "fo-parent", "beenOpened", "true");
            try {
                String AppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                ActionView action = new ActionView(ActionEnum.FirstOpen, AppVersion, null);
                action.Log();
            } catch (PackageManager.NameNotFoundException e) {
                ActionView action = new ActionView(ActionEnum.FirstOpen, null, null);
                action.Log();
            }
        }
    }

    private void goWhereYouNeedToGo() {
        int delay = ANIMATION_DURATION + DELAY;
        // Navigation waits for the fade-in (1100 ms) plus 800 ms, which is 1900 ms in total, unless
        // the splash is destroyed first. This activity is passed as the receiver, so Constant's
        // result comes back through OnSuccess or OnFailure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new Constant(SplashNewActivity.this).Fetch(SplashNewActivity.this, false, SplashNewActivity.this);
            }
        }, delay);
    }

    /**
     * Without an access token there is no user to load, so the user goes straight to
     * ContentActivity; otherwise the User result arrives in OnSuccess or OnFailure.
     */
    private void fetchUser() {
        if (SecurityService.getInstance().GetAccessToken(getApplicationContext()) == null)
            Navigator.ChangeActivitySlide(this, ContentActivity.class, null, null, true, false, true);
        else {
            new User(this).Fetch(this, false, this);
        }
    }

    /**
     * Every fetch in the chain passes this activity as its receiver, so the runtime type of data
     * decides the next step: Constant, then User, then FixedApplicationData, then MainActivity.
     */
    @Override
    public void OnSuccess(Object data) {
        if (data instanceof Constant) {
            Sinker.initialize(this);
            // Status 1 always continues to fetchUser, 2 may show a dismissible update dialog, and
            // 3 always shows the dialog that cannot be left.
            int status = VersionHelper.checkVersion(this);
            String newVersionCounterString = SharedPreferencesHelper.GetString(this, "parent", "newVersion", "0");
            // The launch counter cycles through 0 to 6. The default "0" becomes 1 on the first
            // launch, and the stored "6" wraps to 0, so the new value equals 1 on the first launch
            // and on every seventh one after it.
            int newVersionCounterInt = Integer.parseInt(newVersionCounterString);
            newVersionCounterInt = (newVersionCounterInt + 1) % 7;
            SharedPreferencesHelper.SetString(this, "parent", "newVersion", String.valueOf(newVersionCounterInt));
            // optional updates are offered only once every 7 launches; forced ones always
            if (status == 1 || (newVersionCounterInt != 1 && status != 3))
                fetchUser();
            else if (status == 2) {
                // The width is the smaller of screen width / 1.1 and 460 dp. On a 1080 px screen
                // at density 2, 1080 / 1.1 gives 981 and 460 × 2 gives 920, so the width is 920
                // and the x offset is (1080 − 920) / 2 = 80, which centers the dialog.
                int dialogWidth = (int) (DisplayManager.displayWidth(this) / 1.1);
                int layoutWidth;
                float density = DisplayManager.getDensity(this);
                layoutWidth = (int) (460 * density);
                if (layoutWidth < dialogWidth)
                    dialogWidth = layoutWidth;
                final Dialog update = DialogMaker.createDialogActual(this, 1, null, R.layout.update_app, Gravity.CENTER, (DisplayManager.displayWidth(this) - dialogWidth) / 2, 0, false, dialogWidth, (int) getResources().getDimension(R.dimen.update_app_height));
                TextView tv = update.findViewById(R.id.versionText);
                // Shows only the first three characters of the latest version, e.g. "1.2.5" shows
                // as "1.2". The string must be at least three characters long.
                tv.setText(ApplicationData.getInstance()
                        .getConstants(getApplicationContext()).applicationLastVersion
                        .substring(0, 3));
                TextView tv2 = update.findViewById(R.id.updateText);
                tv2.setText(ApplicationData.getInstance()
                        .getConstants(getApplicationContext())
                        .getNewVersionMessage());
                update.show();
                // Opens this package's page in the Bazaar store app. If startActivity throws, for
                // example because Bazaar is not installed, an error toast is shown instead.
                update.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                            ActionView action = new ActionView(ActionEnum.WentToBazaar, "1.0.7", null);
                            action.Log();
                        } catch (Exception ex) {
                            Toaster.Toast("خطا در باز کردن اپلیکیشن بازار", getApplicationContext(), true);

                        }
                    }
                });
                update.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update.dismiss();
                        ActionView action = new ActionView(ActionEnum.NoUpdate, "1.0.7", null);
                        action.Log();

                    }
                });
                // Each dismissal of the optional dialog, whether from the update or the cancel
                // button, continues startup with fetchUser, so the update never blocks entry.
                update.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fetchUser();
                    }
                });
            } else if (status == 3) {
                int dialogWidth = (int) (DisplayManager.displayWidth(this) / 1.1);
                int layoutWidth;
                float density = DisplayManager.getDensity(this);
                layoutWidth = (int) (460 * density);
                if (layoutWidth < dialogWidth)
                    dialogWidth = layoutWidth;
                final Dialog update = DialogMaker.createDialogActual(SplashNewActivity.this, 1, null, R.layout.update_app, Gravity.CENTER, (DisplayManager.displayWidth(SplashNewActivity.this) - dialogWidth) / 2, 0, false, dialogWidth, (int) getResources().getDimension(R.dimen.update_app_height));
                TextView tv = update.findViewById(R.id.versionText);
                tv.setText(ApplicationData.getInstance()
                        .getConstants(getApplicationContext()).applicationLastVersion
                        .substring(0, 3));
                TextView tv2 = update.findViewById(R.id.updateText);
                tv2.setText(ApplicationData.getInstance()
                        .getConstants(getApplicationContext())
                        .getNewVersionMessage());
                update.show();
                update.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                            ActionView action = new ActionView(ActionEnum.WentToBazaar, "1.0.7", "forced");
                            action.Log();
                        } catch (Exception ex) {
                            Toaster.Toast("خطا در باز کردن اپلیکیشن بازار", getApplicationContext(), true);
                        }
                    }
                });
                ((FarsiTextView) update.findViewById(R.id.cancelButton)).setTextColor(Color.GRAY);
                update.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toaster.Toast("لطفا حتما به روز رسانی فرمایید", SplashNewActivity.this, true);
                        YoYo.with(Techniques.Wobble).playOn(v);
                    }
                });
                update.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        update.show();
                    }
                });


            }

        } else if (data instanceof User) {
            // A user without a last period is logged out instead of continuing; otherwise the
            // fixed application data is fetched as the last step before MainActivity.
            if (((User) data).getLastPeriod() == null)
                SecurityService.getInstance().Logout(this);
            else
                new FixedApplicationData(this).Fetch(this, false, this);
        } else if (data instanceof FixedApplicationData) {
            Encourager.addToStar(getApplicationContext());
            Navigator.ChangeActivitySlide(this, MainActivity.class, null, null, true, false, true);
        }
    }

    /**
     * The same fallback is used for any failed fetch in the chain, whether Constant, User or
     * FixedApplicationData, and errorMessage is ignored.
     */
    @Override
    public void OnFailure(Object data, String errorMessage) {
        Navigator.ChangeActivitySlide(this, ContentActivity.class, null, null, true, false, true);
    }

    @Override
    public boolean isIrrelevant() {
        // Once the splash is left, a late result neither navigates nor shows a dialog.
        return isFinishing();
    }

    /**
     * Delivered only while registered, i.e. between onPostResume and onPause, so an event posted
     * while the splash is paused is not received here.
     */
    @Subscribe
    public void onEvent(UnverifiedEvent u) {
        Navigator.ChangeActivitySlide(this, VerifyPhoneActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void onEvent(NoFirstDataEvent u) {
        Navigator.ChangeActivitySlide(this, FillLmpActivity.class, null, null, true, false, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onPostResume. EventBus throws if an already-registered
        // subscriber registers again, so each register needs this matching unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends starts no fetch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
    }
}
