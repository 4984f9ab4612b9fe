/*
 * Runs the login screen: it fills the fields from the saved registering user, checks the username
 * (email or phone) and the password when a field loses focus and when login is tapped, then sends
 * the login through SecurityService. Results come back through OnSuccess as a chain: a
 * LoginResponse triggers a User fetch, the User triggers a FixedApplicationData fetch, and that
 * last result opens MainActivity. Any failure goes to OnFailure, which restores the button and
 * shows a toast. The static isProcessing flag blocks a second submit while a request is pending.
 * EventBus events, received only between onPostResume and onPause, can send the user to phone
 * verification or LMP entry, or log them out.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.IntentServices.LoadWeekByWeekDataIntentService;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.MyBuildManager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.padidar.madarsho.ViewModels.LoginResponse;
import android.padidar.madarsho.ViewModels.ParcleableUser;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AppCompatActivity implements IRemoteDataReceiver {

    /**
     * The top image height is the display height divided by this ratio, cast to int; e.g. 1920 px
     * / 3.3 = 581.8, which becomes 581 px.
     */
    final static float TOP_IMAGE_HEIGHT_RATIO = 3.3f;
    /**
     * Static, so every instance of this activity shares it; it is cleared in onPostResume and
     * OnFailure, and set after a login request is sent.
     */
    static boolean isProcessing = false;
    /**
     * Loaded from storage in onCreate, filled from the fields on login, and saved back in onPause
     * so the next visit can prefill it; may be null until login is tapped.
     */
    ParcleableUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry, and focus is moved to the root view so neither field
        // starts focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_purple_login);
        ((View) findViewById(R.id.root)).requestFocus();
        if (MyBuildManager.isVersionGreaterOrEqualToLollipop()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mUser = ParcleableUser.getRegisteringUser(getApplicationContext());
        final EditText email = (EditText) findViewById(R.id.email);
        final EditText password = (EditText) findViewById(R.id.password);
        final View emailIcon = findViewById(R.id.emailImage);
        final View passwordIcon = findViewById(R.id.passwordImage);
        ImageView topImage = (ImageView) findViewById(R.id.topImage);
        topImage.getLayoutParams().height = (int) (DisplayManager.displayHeight(LoginActivity.this) / TOP_IMAGE_HEIGHT_RATIO);
        // Loads the header picture from the web address, passing the bundled login_small drawable
        // as well.
        BitmapHelper.loadImageInteger(LoginActivity.this, topImage, NetworkingConstants.getBaseAddressForWeb() + "/jdoe/login.jpg", R.drawable.login_small, null);
        if (mUser != null && mUser.mail != null) {
            email.setText(mUser.mail);
        }
        // Runs after the email branch, so when both mail and phone are stored, the phone fills the
        // username field.
        if (mUser != null && mUser.phone != null) {
            email.setText(mUser.phone);
        }
        // getExtras() is dereferenced directly, so the starting intent must carry extras. The
        // saved password is restored only when there is no "shouldReset" extra.
        if (getIntent().getExtras().getString("shouldReset") == null) {
            if (mUser != null && mUser.pass != null) {
                password.setText(mUser.pass);
            }
        }
        TextInputLayout passwordInputLayout = (TextInputLayout) findViewById(R.id.passwordInputLayout);
        passwordInputLayout.setTypeface(TypefaceFactory.getMobileLightTypeface(LoginActivity.this));
        TextInputLayout emailInputLayout = (TextInputLayout) findViewById(R.id.emailInputLayout);
        emailInputLayout.setTypeface(TypefaceFactory.getMobileLightTypeface(LoginActivity.this));
        // Press-and-hold reveal: ACTION_DOWN removes masking and ACTION_UP puts it back. Returning
        // true consumes the touch.
        findViewById(R.id.showPassword).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((EditText) findViewById(R.id.password)).setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((EditText) findViewById(R.id.password)).setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                return true;
            }
        });
        //highlight the email icon on focus, validate on focus loss
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailIcon.setAlpha(1);
                } else {
                    // Validation runs on focus loss, so its error text appears as soon as the user
                    // leaves the field.
                    checkEmailValidity();
                    emailIcon.setAlpha(0.6f);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            password.setGravity(Gravity.START);
        } else {
            password.setGravity(Gravity.END);
        }
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    passwordIcon.setAlpha(1);
                } else {
                    checkPasswordValidity();
                    passwordIcon.setAlpha(0.6f);
                }
            }
        });

        //log in with username and password
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps while a request is in flight, so two logins cannot be sent at once.
                if (isProcessing) {
                    return;
                }
                // Both checks run first so the error TextViews match the current input. The
                // decision below treats an empty error text as valid.
                checkEmailValidity();
                checkPasswordValidity();
                if (((TextView) findViewById(R.id.passwordErrorText)).getText().toString().equals("") && ((TextView) findViewById(R.id.emailErrorText)).getText().toString().equals("")) {
                    if (mUser == null) {
                        mUser = new ParcleableUser();
                    }
                    String userName = ((EditText) findViewById(R.id.email)).getText().toString();
                    // Any "@" marks the input as an email; otherwise it is a phone number. The
                    // other field is nulled so only one identifier goes into the User.
                    if (userName.contains("@")) {
                        mUser.mail = userName;
                        mUser.phone = null;
                    } else {
                        mUser.phone = userName;
                        mUser.mail = null;
                    }
                    mUser.pass = ((EditText) findViewById(R.id.password)).getText().toString();
                    // Asynchronous. This activity is passed as the receiver, so the result arrives
                    // in OnSuccess or OnFailure, and the label is hidden behind the spinner until
                    // then.
                    SecurityService.getInstance().MadarshoLogin(LoginActivity.this, LoginActivity.this, User.getUserFromParcelable(getApplicationContext(), mUser));
                    ((TextView) findViewById(R.id.loginText)).setTextColor(Color.TRANSPARENT);
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    isProcessing = true;
                }
                else {
                    // Invalid input sends no request; it only shakes the login label.
                    YoYo.with(Techniques.Wobble)
                            .playOn(findViewById(R.id.loginText));
                }
            }
        });

        //change view to register page
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(LoginActivity.this, RegisterZeroLevel.class, null, null, false, true, false);
            }
        });
        //forgot password
        findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(LoginActivity.this, ForgotPasswordActivity.class, null, null, false, true, false);
            }
        });
    }

    private void checkEmailValidity() {
        EditText email = (EditText) findViewById(R.id.email);
        String emailString = email.getText().toString();

        // Check if email is valid
        if (!isEmailValid(emailString)) {
            ((TextView) findViewById(R.id.emailErrorText)).setText("لطفا نام کاربری معتبر وارد کنید");
            // Shows the error with a fade-in; the valid branch hides it at once with setAlpha(0).
            findViewById(R.id.emailErrorText).animate().alpha(1);
        } else {
            ((TextView) findViewById(R.id.emailErrorText)).setText("");
            findViewById(R.id.emailErrorText).setAlpha(0);
        }
    }

    private static boolean isEmailValid(CharSequence email) {
        return !email.toString().contains("@")||(!TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    private void checkPasswordValidity() {
        String passwordString = ((TextView) findViewById(R.id.password)).getText().toString();
        if (passwordValidity(passwordString)) {
            ((TextView) findViewById(R.id.passwordErrorText)).setText("");
            findViewById(R.id.passwordErrorText).animate().alpha(0);
        } else {
            ((TextView) findViewById(R.id.passwordErrorText)).setText("پسورد نباید از 6 کاراکتر کوتاه تر باشد");
            findViewById(R.id.passwordErrorText).animate().alpha(1);
        }
    }

    private static boolean passwordValidity(String password) {
        // Six or more characters: "12345" fails and "123456" passes. An empty or null string
        // fails.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    @Override
    public void OnSuccess(Object data) {
        // A null result is treated as a failure with no message, so the UI resets but no toast
        // appears.
        if (data == null) {
            OnFailure(null, null);
        } else if (data instanceof LoginResponse) {
            (new ActionView(ActionEnum.Login, mUser.phone == null ? mUser.mail : mUser.phone, null)).Log();
            (new User(LoginActivity.this)).Fetch(this, true, this);
        } else if (data instanceof User) {
            // The second step of the chain. A user with status 1 also starts the week-by-week data
            // service for their pregnancy week before app data is fetched.
            User user = (User) data;
            if (user != null) {
                if (user.status == 1) {
                    Intent loadDataIntent = new Intent(LoginActivity.this, LoadWeekByWeekDataIntentService.class);
                    Bundle extrasBundle = new Bundle();
                    extrasBundle.putInt("weekNumber", ((User) data).getPregnancyWeek());
                    loadDataIntent.putExtras(extrasBundle);
                    startService(loadDataIntent);
                }
                (new FixedApplicationData(LoginActivity.this)).Fetch(this, false, this);
            }
        } else if (data instanceof FixedApplicationData) {
            // The last step of the chain: app data is loaded, so this activity finishes and
            // MainActivity opens.
            findViewById(R.id.progress).setVisibility(View.GONE);
            Navigator.ChangeActivitySlide(LoginActivity.this, MainActivity.class, null, (String) null, true, true, false);
        }
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
        // Re-enables the login button and restores its label, so the user can retry.
        isProcessing = false;
        ((TextView) findViewById(R.id.loginText)).setTextColor(Color.WHITE);
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        findViewById(R.id.rootShadow).setAlpha(0);
        if (errorMessage != null) {
            // The error kind is found by substring: "401" or "login failed" means bad credentials,
            // "timeout" means a connection problem, and anything else gets a generic retry
            // message.
            if (errorMessage.contains("401") || errorMessage.contains("login failed")) {
                // Logs the email when present, otherwise the phone, matching whichever identifier
                // the login used.
                String userName = mUser.mail;
                if (TextUtils.isEmpty(userName)) {
                    userName = mUser.phone;
                }
                new ActionView(ActionEnum.InvalidLogin, userName, errorMessage).Log();
                FirebaseLogger.logFailedLogin(getApplicationContext(), userName, null);
                Toaster.Toast("نام کاربری و/یا کلمه عبور نادرست", LoginActivity.this, true);
            } else if (errorMessage.contains("timeout")) {
                Toaster.ToastLong("خطا در برقراری ارتباط با سرور مادرشو", LoginActivity.this, true);
            } else {
                Toaster.ToastLong("یک بار دیگر سعی کنید", LoginActivity.this, true);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reported through isIrrelevant(); it is false only while the activity is resumed.
        // isProcessing is cleared so a request left over from earlier does not block the button.
        isIrrelevant = false;
        isProcessing = false;
        // Paired with unregister in onPause, so events reach this screen only while it is in the
        // foreground.
        EventBus.getDefault().register(LoginActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isIrrelevant = true;
        // Saves the current user so the fields can be prefilled next time, including a password
        // typed before leaving.
        ParcleableUser.setRegisteringUser(getApplicationContext(), mUser);
        EventBus.getDefault().unregister(LoginActivity.this);
        (MadarshoAnalyticsLogger.GetInstance()).SaveToSp(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Splash instead of popping the back stack.
        Navigator.ChangeActivitySlide(LoginActivity.this, Splash.class, null, null, false, false, true);
    }

    boolean isIrrelevant = false;

    @Override
    public boolean isIrrelevant() {
        return isIrrelevant;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context in the "fa" locale before it is attached, so resources load in that
        // language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this, "fa");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Subscribe
    public void onEvent(UnverifiedEvent e) {
        // Sent when the account still needs phone verification.
        Navigator.ChangeActivitySlide(this, VerifyPhoneActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void onEvent(NoFirstDataEvent e) {
        // Sent when the user has no initial pregnancy data, so they are taken to the LMP entry
        // screen.
        Navigator.ChangeActivitySlide(this, FillLmpActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void OnEvent(SyncEvent e) {
        // A sync of type "constant", in any letter case, logs the user out.
        if (e.type.toLowerCase().equals("constant")) {
            (SecurityService.getInstance()).Logout(LoginActivity.this);
        }
    }
}
