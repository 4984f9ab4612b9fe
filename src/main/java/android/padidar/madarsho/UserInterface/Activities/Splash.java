/*
 * Startup screen that chains three remote fetches (Constant, then User, then
 * FixedApplicationData), passing itself as the receiver each time, so OnSuccess branches on the
 * runtime type of the result to start the next step. After the Constant fetch, a version check and
 * a launch counter kept in shared preferences decide whether an optional or mandatory update
 * dialog appears before the User fetch. Failures are sorted by message text into a retry state or
 * a register/login intro. EventBus events are received only between onPostResume and onPause and
 * redirect to the verification or first-data screens.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Dtos.Constant;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Encourager;
import android.padidar.madarsho.Utility.MyBuildManager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.VersionHelper;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;

public class Splash extends AppCompatActivity implements IRemoteDataReceiver {

    /**
     * Set true on the first back press and reset to false by a Runnable posted 2500 ms later, so
     * only a second press inside that window sends the user to the home screen.
     */
    public boolean shouldExitOnBackPress;
    /**
     * Modulus for the persisted launch counter in OnSuccess: the counter cycles through 0..6, and
     * the optional update check runs only when it equals 1, which is once every seven successful
     * Constant fetches.
     */
    public static final int NEW_VERSION_THRESHOLD = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purple_splash);

        if (MyBuildManager.isVersionGreaterOrEqualToLollipop()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        BitmapHelper.loadImageInteger(this, (ImageView) findViewById(R.id.backgroundImage),
                NetworkingConstants.getBaseAddressForWeb() + "/samplefolder/intro.jpg", null, null);

        findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the retry button down by 66 density-scaled units and restores the
                // progress view to full scale, undoing the failure animations in OnFailure that
                // bring the button to translationY 0 and shrink the progress to 0.4.
                findViewById(R.id.retryButton).animate().translationY(66 * DisplayManager.getDensity(Splash.this));
                findViewById(R.id.progress).animate().scaleX(1).scaleY(1);

                /** Reset the network client */
                NetworkManager.resetMadarshoClient();

                // Same fetch as the initial one below except that the second argument is true.
                new Constant(Splash.this).Fetch(Splash.this, true, Splash.this);
            }
        });

        // Starts the chain; the Constant result arrives in OnSuccess, which decides what is
        // fetched next.
        new Constant(this).Fetch(this, false, this);

        findViewById(R.id.dateutil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each click, so earlier input and results are not kept
                // between openings.
                final Dialog dateUtilDialog = DialogMaker.createDialog(Splash.this, 1, null,
                        R.layout.date_util, Gravity.CENTER, 0.08, 0, false, 0.86, 0.6);


                dateUtilDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty or malformed date or day count clears the result instead of
                        // crashing inside the click handler.
                        try {
                            PersianCalendar fromDate = new PersianCalendar(((EditText) dateUtilDialog.findViewById(R.id.dateEditText))
                                    .getText().toString());

                            // Integer.parseInt accepts a leading minus sign, so a negative count
                            // is passed on unchanged; empty text throws NumberFormatException and
                            // lands in the catch below.
                            int howManydays = Integer.parseInt(((EditText) dateUtilDialog.findViewById(R.id.howManyDays)).getText().toString());

                            ((TextView) dateUtilDialog.findViewById(R.id.resultTextView))
                                    .setText(fromDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, howManydays).toMadarshoString());
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ((TextView) dateUtilDialog.findViewById(R.id.resultTextView)).setText("");
                        }
                    }
                });

                dateUtilDialog.show();


            }
        });
    }

    @Override
    public void OnSuccess(Object data) {
        if (data instanceof Constant) {
            // Only statuses 1, 2 and 3 have branches here: 1 continues to the User fetch, 2 offers
            // an optional update, 3 forces one.
            int versionStatus = VersionHelper.checkVersion(this);

            // The counter is kept as a string under "newVersion" in the "parent" group with
            // default "0". Trace: stored "0" becomes 1 and the version branch runs; later launches
            // store 2..6, then (6+1)%7 = 0, then 1 again.
            String newVerisonCounterString = SharedPreferencesHelper.GetString(this, "parent", "newVersion", "0");
            int newVersionCounterInt = Integer.parseInt(newVerisonCounterString);
            newVersionCounterInt = (newVersionCounterInt + 1) % NEW_VERSION_THRESHOLD;
            SharedPreferencesHelper.SetString(this, "parent", "newVersion", String.valueOf(newVersionCounterInt));

            // Status 3 bypasses the counter, so a mandatory update is shown on every launch rather
            // than every seventh.
            if (newVersionCounterInt == 1 || versionStatus == 3) {
                if (versionStatus == 1) {
                    // With a stored access token the flow continues to the User fetch; without one
                    // the register/login intro is shown.
                    if (SecurityService.getInstance().GetAccessToken(getApplicationContext()) != null)
                        new User(this).Fetch(this, false, this);
                    else
                        handleRegisterIntro();
                } else if (versionStatus == 2) {
                    // Dialog width is the smaller of display width / 1.1 and 460 density units.
                    // Example: 1440 px wide at density 2 gives 1309 and 920, so width is 920.
                    int width = (int) (DisplayManager.displayWidth(this) / 1.1);
                    int newHeight = (int) (460 * DisplayManager.getDensity(this));

                    if (newHeight < width)
                        width = newHeight;

                    // The horizontal argument is half the unused width; with the example above it
                    // is (1440 - 920) / 2 = 260.
                    final Dialog updateDialog = DialogMaker.createDialogActual(this, 1, null,
                            R.layout.update_app, Gravity.CENTER, (DisplayManager.displayWidth(this) - width) / 2, 0,
                            false, width, (int) getResources().getDimension(R.dimen.update_app_height));

                    ((TextView) updateDialog.findViewById(R.id.versionText)).
                            setText(ApplicationData.getInstance().getConstants(getApplicationContext()).applicationLastVersion
                                    .substring(0, 3));

                    ((TextView) updateDialog.findViewById(R.id.updateText)).
                            setText(ApplicationData.getInstance().getConstants(getApplicationContext()).getNewVersionMessage());

                    updateDialog.show();

                    // Both buttons call dismiss, so either choice reaches the dismiss listener
                    // below and continues to the User fetch.
                    updateDialog.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDialog.dismiss();

                            try {
                                String finalUrl = "bazaar://details?id=" + getPackageName();

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(finalUrl));
                                intent.setPackage("com.farsitel.bazaar");
                                startActivity(intent);

                                ActionView av = new ActionView(ActionEnum.WentToBazaar, "1.0.7", null);
                                av.Log();
                            } catch (Exception ex) {
                                Toaster.Toast("خطا در باز کردن اپلیکیشن بازار", getApplicationContext(), true);
                            }
                        }
                    });

                    updateDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDialog.dismiss();

                            ActionView av = new ActionView(ActionEnum.NoUpdate, "1.0.7", null);
                            av.Log();
                        }
                    });

                    // Runs on every dismissal of the optional dialog, so declining the update
                    // still continues startup.
                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            new User(Splash.this).Fetch(Splash.this, false, Splash.this);
                        }
                    });
                } else if (versionStatus == 3) {
                    // Same sizing as the optional dialog; only the button behaviour differs.
                    int width = (int) (DisplayManager.displayWidth(this) / 1.1);
                    int newHeight = (int) (460 * DisplayManager.getDensity(this));

                    if (newHeight < width)
                        width = newHeight;

                    final Dialog updateDialog = DialogMaker.createDialogActual(this, 1, null,
                            R.layout.update_app, Gravity.CENTER, (DisplayManager.displayWidth(this) - width) / 2, 0,
                            false, width, (int) getResources().getDimension(R.dimen.update_app_height));

                    ((TextView) updateDialog.findViewById(R.id.versionText)).
                            setText(ApplicationData.getInstance().getConstants(getApplicationContext()).applicationLastVersion
                                    .substring(0, 3));

                    ((TextView) updateDialog.findViewById(R.id.updateText)).
                            setText(ApplicationData.getInstance().getConstants(getApplicationContext()).getNewVersionMessage());

                    updateDialog.show();

                    updateDialog.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDialog.dismiss();

                            try {
                                String finalUrl = "bazaar://details?id=" + getPackageName();

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(finalUrl));
                                intent.setPackage("com.farsitel.bazaar");
                                startActivity(intent);

                                // Tagged "forced" so this store visit is logged apart from the
                                // optional prompt's.
                                ActionView av = new ActionView(ActionEnum.WentToBazaar, "1.0.7", "forced");
                                av.Log();
                            } catch (Exception ex) {
                                Toaster.Toast("خطا در باز کردن اپلیکیشن بازار", getApplicationContext(), true);
                            }
                        }
                    });

                    ((FarsiTextView) updateDialog.findViewById(R.id.cancelButton)).setTextColor(Color.GRAY);

                    // The greyed cancel button never dismisses; it only toasts and wobbles the
                    // button.
                    updateDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toaster.Toast("لطفا حتما به روز رسانی فرمایید", Splash.this, true);
                            YoYo.with(Techniques.Wobble).playOn(view);
                        }
                    });

                    // Any dismissal, including the one from the update button, shows the dialog
                    // again at once, so this branch never reaches the User fetch.
                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            updateDialog.show();
                        }
                    });
                }

            } else {
                // Counter not 1 and no forced update: the prompt is skipped and the token check
                // decides the next step.
                if (SecurityService.getInstance().GetAccessToken(getApplicationContext()) != null)
                    new User(this).Fetch(this, false, this);
                else
                    handleRegisterIntro();
            }
        } else if (data instanceof User) {
            // A user with no last period is logged out instead of continuing to the final fetch.
            if (((User) data).getLastPeriod() == null) {
                SecurityService.getInstance().Logout(this);
            } else {
                // Progress is hidden before the last fetch, so a success there navigates away
                // without it reappearing.
                findViewById(R.id.progress).setVisibility(View.INVISIBLE);

                new FixedApplicationData(this).Fetch(this, false, this);
            }
        } else if (data instanceof FixedApplicationData) {
            Encourager.addToStar(getApplicationContext());

            // Last step of the chain: the FixedApplicationData result opens MainActivity.
            Navigator.ChangeActivitySlide(this, MainActivity.class, null, null, true, false, true);
        }
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void OnFailure(Object baseToRetry, String message) {
        // Checks run in order, so a null message is handled before any contains call, and a
        // message containing both "401" and "no cache" goes to the intro.
        if (message == null) {
            findViewById(R.id.retryButton).animate().translationY(0);
            findViewById(R.id.progress).animate().scaleX(0.4f).scaleY(0.4f);
        } else if (message.contains("401"))
            handleRegisterIntro();
        else if (message.contains("no cache")) {
            // A FixedApplicationData failure with no cache still opens MainActivity; only a
            // missing MadarshoConfig cache asks the user to connect and retry.
            if (message.contains("FixedApplicationData"))
                Navigator.ChangeActivitySlide(this, MainActivity.class, null, null, true, false, true);
            else if (!message.contains("MadarshoConfig"))
                handleRegisterIntro();
            else {
                Toaster.Toast("لطفا به اینترنت وصل شوید و دوباره سعی کنید", this, true);
                findViewById(R.id.progress).animate().scaleX(0.4f).scaleY(0.4f);
                findViewById(R.id.retryButton).animate().translationY(0);
            }
        } else if (message.contains((new User(getApplicationContext()).getKey()))) {
            handleRegisterIntro();
        } else {
            findViewById(R.id.retryButton).animate().translationY(0);
            findViewById(R.id.progress).animate().scaleX(0.4f).scaleY(0.4f);
        }
    }

    private void handleRegisterIntro() {
        // Uses the same "parent" group name as the newVersion counter in OnSuccess.
        SharedPreferencesHelper.ClearParent(getApplicationContext(), "parent");

        // Progress is removed with GONE, not INVISIBLE, and each choice is made visible before its
        // alpha is animated to 1.
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.explanationText).setVisibility(View.VISIBLE);
        findViewById(R.id.register).setVisibility(View.VISIBLE);
        findViewById(R.id.register).animate().alpha(1);
        findViewById(R.id.madarane).setVisibility(View.VISIBLE);
        findViewById(R.id.madarane).animate().alpha(1);
        findViewById(R.id.login).setVisibility(View.VISIBLE);
        findViewById(R.id.login).animate().alpha(1);

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.ChangeActivitySlide(Splash.this, RegisterZeroLevel.class,
                        null, null, false, true, false);
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.ChangeActivitySlide(Splash.this, LoginActivity.class,
                        null, null, false, true, false);
            }
        });

        findViewById(R.id.madarane).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(Splash.this, ContentActivity.class,
                        null, null, false, true, false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the register call in onPostResume, so each resume registers once; greenrobot
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the "fa" locale before it is attached, so resources for
        // this activity are resolved through the wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this, "fa");
    }

    @Override
    public void onBackPressed() {
        // Opened with a "callingActivity" extra of "content", back behaves normally; otherwise a
        // double press is needed and it opens the home screen instead of finishing.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("callingActivity") != null &&
                getIntent().getExtras().getString("callingActivity").equals("content")) {
            super.onBackPressed();
        } else {
            if (shouldExitOnBackPress) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toaster.Toast("Press Back Again To Exit", getApplicationContext(), true);
                shouldExitOnBackPress = true;
                // Example: press at 0 s shows the toast, press at 1 s goes home, but a press at 3
                // s finds the flag reset and shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldExitOnBackPress = false;
                    }
                }, 2500);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown on this screen.
        return false;
    }

    @Subscribe
    public void onEvent(UnverifiedEvent unverifiedEvent) {
        // Delivered only while registered, between onPostResume and onPause.
        Navigator.ChangeActivitySlide(Splash.this, VerifyPhoneActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void onEvent(NoFirstDataEvent noFirstDataEvent) {
        Navigator.ChangeActivitySlide(Splash.this, FillLmpActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void OnEvent(SyncEvent syncEvent) {
        // The type is lower-cased first, so "Constant" and "CONSTANT" also trigger the logout.
        if (syncEvent.type.toLowerCase().equals("constant"))
            SecurityService.getInstance().Logout(this);
    }
}
