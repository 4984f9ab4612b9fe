/*
 * Runs a password-recovery screen where the user types either an email address or a phone number
 * and taps a button to request a reset. On tap, the input is checked by checkEmailValidity and
 * normalised by PreparePhoneNumber. It then goes through NetworkManager to one of two server
 * calls: the email call shows the first string the server returns, and the phone call opens
 * VerifyPhoneActivity on success. The click handler and every Retrofit callback share the
 * isProcessing flag, the progress view and the button label colour, so taps are ignored while a
 * request is pending. Between onPostResume and onPause the activity listens on EventBus, and
 * attachBaseContext forces the "fa" locale.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Context;
import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Network.ErrorUtils;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.MyBuildManager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements IRemoteDataReceiver {
    /**
     * Divisor applied to the screen height for the header image, e.g. a 1920 px tall display gives
     * 1920 / 3.3 = 581.8, cast to 581 px.
     */
    final static float TOP_IMAGE_HEIGHT_RATIO=3.3f;
    /**
     * Set when a reset request is sent and cleared by each callback that leaves the user on this
     * screen; while true, taps on the button do nothing.
     */
    boolean isProcessing=false;
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onPostResume, so SyncEvents are only delivered while the
        // screen is in the foreground.
        EventBus.getDefault().unregister(this);
        // Persists the analytics actions gathered so far, including the ForgotPass action logged
        // on each tap.
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registering here rather than in onCreate matches the unregister in onPause, so each
        // resume/pause cycle registers exactly once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purple_forgot_password);

        // Focusing the root view means the email field does not start focused, so its focus
        // listener first runs validation only after the user has been in the field.
        findViewById(R.id.root).requestFocus();
        if (MyBuildManager.isVersionGreaterOrEqualToLollipop()) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        final EditText email=(EditText)findViewById(R.id.email);
        final View emailIcon=findViewById(R.id.emailImage);

        // header image takes a fixed fraction of the screen height
        ImageView topImage = (ImageView) findViewById(R.id.topImage);
        // The layout height is overwritten before the image is loaded, so the header always takes
        // height / TOP_IMAGE_HEIGHT_RATIO, whatever the layout file says.
        topImage.getLayoutParams().height = (int) (DisplayManager.displayHeight(this) / TOP_IMAGE_HEIGHT_RATIO);

        BitmapHelper.loadImageInteger(this,(ImageView)findViewById(R.id.topImage), NetworkingConstants.getBaseAddressForWeb()+"/alexsmith/login.jpg",
                R.drawable.login_small,null);

        TextInputLayout emailContainer=(TextInputLayout)findViewById(R.id.emailInputLayout);
        emailContainer.setTypeface(TypefaceFactory.getMobileLightTypeface(this));

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gained only brightens the icon; validation waits until focus is lost, so
                // the error does not appear while the user is still typing.
                if (hasFocus) emailIcon.setAlpha(1.0f);

                else {
                    checkEmailValidity();
                    emailIcon.setAlpha(0.6f);

                }
            }
        });


        findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guard against a second request while one is in flight; the flag is cleared in
                // the callbacks below.
                if(!isProcessing) {
                    // Validation runs again here because the field may never have lost focus; its
                    // outcome is read back from the error TextView a few lines down.
                    checkEmailValidity();
                    // Validation uses the raw text, but the request uses the normalised form, e.g.
                    // "9123456789" is sent as "09123456789".
                    final String userNameText = PreparePhoneNumber(email.getText().toString());
                    ActionView tempAction = new ActionView(ActionEnum.ForgotPass, userNameText, null);
                    // Logged on every tap that passes the guard, even when the input then fails
                    // validation.
                    tempAction.Log();
                    TextView errorText = (TextView) findViewById(R.id.emailErrorText);
                    // An empty error text is the only signal that checkEmailValidity accepted the
                    // input.
                    if (errorText.getText().toString().equals("")) {
                        ((TextView) findViewById(R.id.forgotPasswordText)).setTextColor(0);
                        findViewById(R.id.progress).setVisibility(View.VISIBLE);
                        isProcessing = true;
                        // Input with '@' takes the email path; otherwise only numeric input is
                        // sent, and any valid input falls into one of the two branches.
                        if (userNameText.contains("@")) {
                            NetworkManager.with(ForgotPasswordActivity.this)
                                    .madarshoClient().ForgotPassword(userNameText)
                                    .enqueue(new Callback<ArrayList<String>>() {
                                        @Override
                                        public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                                            isProcessing = false;
                                            ((TextView) findViewById(R.id.forgotPasswordText)).setTextColor(0xFFFFFFFF);

                                            findViewById(R.id.progress).setVisibility(View.INVISIBLE);

                                            // On success only the first element of the returned
                                            // list is shown as the explanation text.
                                            if (response.isSuccessful()) {
                                                ForgotPasswordActivity.this.findViewById(R.id.explanationText).animate().alpha(1);

                                                ((TextView) ForgotPasswordActivity.this.findViewById(R.id.explanationText))
                                                        .setText(response.body().get(0));

                                            } else {

                                                // Any non-success HTTP response on the email path
                                                // shows the same fixed message, without reading the
                                                // error body.
                                                ForgotPasswordActivity.this.findViewById(R.id.explanationText).animate().alpha(1);
                                                ((TextView) ForgotPasswordActivity.this.findViewById(R.id.explanationText))
                                                        .setText("نام کاربری شما ثبت نشده است");

                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                                            isProcessing = false;
                                            ((TextView) findViewById(R.id.forgotPasswordText)).setTextColor(0xFFFFFFFF);

                                            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                                            ForgotPasswordActivity.this.findViewById(R.id.explanationText).animate().alpha(1);

                                            ((TextView) ForgotPasswordActivity.this.findViewById(R.id.explanationText))
                                                    .setText("خطایی پیش آمد. لطفا دوباره سعی کنید.");
                                            Toaster.Toast("خطایی پیش آمد. لطفا دوباره سعی کنید.",
                                                    ForgotPasswordActivity.this, true);

                                        }
                                    });
                        } else if (isNumeric(userNameText)) {


                            // The phone call is built with the application context, unlike the
                            // email call, which passes the activity.
                            NetworkManager.with(getApplicationContext())
                                    .madarshoClient().ForgotPasswordWithPhone(userNameText)
                                    .enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            // On success the user leaves for VerifyPhoneActivity
                                            // with the normalised number under "hasForgotten", so
                                            // isProcessing and the hidden label are left as they
                                            // are.
                                            if (response.isSuccessful()) {

                                                Navigator.ChangeActivitySlide(ForgotPasswordActivity.this, VerifyPhoneActivity.class,
                                                        "hasForgotten", userNameText, true, false, true);

                                            } else {
                                                isProcessing = false;
                                                ((TextView) findViewById(R.id.forgotPasswordText)).setTextColor(0xFFFFFFFF);

                                                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                                                ForgotPasswordActivity.this.findViewById(R.id.explanationText).animate().alpha(1);
                                                // The error body is parsed to tell an unknown number
                                                // apart from other failures; a null message falls
                                                // through to the generic error.
                                                String errorMessage = ErrorUtils.parseError(response).message();
                                                // The match is case-insensitive and on a substring,
                                                // so any server message containing "not exists"
                                                // counts as an unknown user.
                                                if (errorMessage != null && errorMessage.toLowerCase().contains("not exists")) {
                                                    ((TextView) ForgotPasswordActivity.this.findViewById(R.id.explanationText))
                                                            .setText("  " + "لطفا دوباره سعی کنید.");
                                                    Toaster.Toast("این نام کاربری وجود ندارد", ForgotPasswordActivity.this, true);
                                                } else {
                                                    ((TextView) ForgotPasswordActivity.this.findViewById(R.id.explanationText))
                                                            .setText("خطایی پیش آمد. لطفا دوباره سعی کنید.");
                                                    Toaster.Toast("خطایی پیش آمد. لطفا دوباره سعی کنید.", ForgotPasswordActivity.this, true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            isProcessing = false;
                                            ((TextView) findViewById(R.id.forgotPasswordText)).setTextColor(0xFFFFFFFF);

                                            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                                            ForgotPasswordActivity.this.findViewById(R.id.explanationText).animate().alpha(1);

                                            ((TextView) ForgotPasswordActivity.this.findViewById(R.id.explanationText))
                                                    .setText("خطایی پیش آمد. لطفا دوباره سعی کنید.");
                                            Toaster.Toast("خطایی پیش آمد. لطفا دوباره سعی کنید.",
                                                    ForgotPasswordActivity.this, true);

                                        }
                                    });
                        }


                    } else {
                        // Invalid input sends no request and leaves isProcessing false; only the
                        // button label wobbles, and the error text is already visible.
                        YoYo.with(Techniques.Wobble)

                                .playOn(findViewById(R.id.forgotPasswordText));

                    }
                }
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the login screen, passing no extra key or value.
                Navigator.ChangeActivitySlide(ForgotPasswordActivity.this, LoginActivity.class, null, null, false, true, false);

            }
        });

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.ChangeActivitySlide(ForgotPasswordActivity.this, RegisterZeroLevel.class, null, null, false, true, false);

            }
        });


    }

    /**
     * Shows or clears the error under the email field. The click handler relies on the cleared
     * (empty) text to mean the input is valid.
     */
    private void checkEmailValidity() {
        final EditText email=(EditText)findViewById(R.id.email);
        String emailString=email.getText().toString();
        if(!isEmailValid(emailString)) {
            ((TextView)findViewById(R.id.emailErrorText)).setText("لطفا نام کاربری مناسب وارد کنید");
            findViewById(R.id.emailErrorText).animate().alpha(1);
        }

        else {
            ((TextView)findViewById(R.id.emailErrorText)).setText("");
            // Alpha is set at once here, while the error case above fades in through an animation.
            findViewById(R.id.emailErrorText).setAlpha(0);
        }
    }

    /**
     * Brings a number to a leading-0 form: "9123456789" becomes "09123456789", and
     * "00989123456789" becomes "0" + "9123456789" = "09123456789". Any other input is returned
     * unchanged.
     */
    private String PreparePhoneNumber(String phone) {
        if (phone.startsWith("9")) {
            phone = "0" + phone;
        } else if (phone.startsWith("0098")) {
            phone = "0" + phone.substring(4);
        }
        return phone;
    }

    /**
     * True when Double.parseDouble accepts the whole string, so decimals and signed values also
     * count as numeric, not just digit runs.
     */
    public static boolean isNumeric(String str) {
        boolean status = false;
        try {
            Double.parseDouble(str);
            status = true;
        } catch (NumberFormatException e) {
        }
        return status;
    }

    /**
     * Accepts an email that matches Patterns.EMAIL_ADDRESS, or a numeric string in one of three
     * phone forms: "09" with 11 characters, "0098" with 14, or "9" with 10. Null, empty and
     * everything else are rejected.
     */
    private static boolean isEmailValid(CharSequence email) {
        boolean res = false;
        if (!TextUtils.isEmpty(email)) {
            if (email.toString().contains("@")) {
                res = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            } else if (isNumeric(email.toString())) {
                if (email.toString().startsWith("09") && email.toString().length() == 11) res = true;
                else if (email.toString().startsWith("0098") && email.toString().length() == 14)
                    res = true;
                else if (email.toString().startsWith("9") && email.toString().length() == 10)
                    res = true;
            }
        }

        return res;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with "fa" gives this activity Persian resources before any
        // view is inflated.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this,"fa");
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning false keeps the options menu from being displayed on this screen.
        return false;
    }


    @Subscribe
    public void OnEvent(SyncEvent e) {

        // Only a SyncEvent whose type is "constant" (in any letter case) logs the user out; other
        // types are ignored.
        if (e.type.toLowerCase().equals("constant"))

        {

            SecurityService.getInstance().Logout(this);
        }
    }

    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String message) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
