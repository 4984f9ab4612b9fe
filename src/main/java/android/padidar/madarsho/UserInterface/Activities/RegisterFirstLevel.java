/*
 * Runs the first registration screen, gathering a user name (an email address or a numeric phone
 * number), a password, a status choice and terms consent into a ParcleableUser draft. onCreate
 * reloads the draft that onPause saved, refills the fields and replays the saved status choice. It
 * then wires the focus, touch, click and checkbox listeners that validate input and write into
 * mUser. The user name is checked locally first and then against the server, and the last name the
 * server reported free is cached in noProblemWithEmail. The next button reads empty error texts as
 * proof that both fields passed, then opens RegisterSecondLevel.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Network.NetworkManager;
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
import android.padidar.madarsho.ViewModels.ParcleableUser;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterFirstLevel extends AppCompatActivity implements IRemoteDataReceiver {
    static boolean isProcessing = false;
    /**
     * Divisor of the display height for the top banner; on a 1920 px tall display the image gets
     * 1920 / 3 = 640 px.
     */
    static final float TOP_IMAGE_HEIGHT_RATIO = 3;
    /**
     * Draft user shared by every listener on this screen; it is written out in onPause and read
     * back in onCreate, so entered values survive leaving the activity.
     */
    ParcleableUser mUser;
    /**
     * Normalized user name that the server last reported as not existing. checkEmailValidity
     * compares against it to skip a repeat request for the same text; it stays null until the
     * first free result.
     */
    String noProblemWithEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_purple_register2);
        // Focus goes to the root view so neither input starts focused, because losing focus is
        // what triggers their validation.
        this.findViewById(R.id.root).requestFocus();
        // Restore the draft saved by onPause; a fresh ParcleableUser is used when none was saved.
        mUser = ParcleableUser.getRegisteringUser(getApplicationContext());
        if (mUser == null)
            mUser = new ParcleableUser();

        if (MyBuildManager.isVersionGreaterOrEqualToLollipop()) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // When the isMan extra is the string true, the ttc button is hidden, and INVISIBLE keeps
        // its space in the layout. The same extra later forces status 4 in the next button.
        if(getIntent().getExtras() != null && "true".equals(getIntent().getExtras().getString("isMan")))
            findViewById(R.id.ttcButtonContainer).setVisibility(View.INVISIBLE);
        ((TextInputLayout) findViewById(R.id.passwordInputLayout)).setTypeface(TypefaceFactory.getMobileLightTypeface(this));
        ((TextInputLayout) findViewById(R.id.emailInputLayout)).setTypeface(TypefaceFactory.getMobileLightTypeface(this));

        ImageView topImage = findViewById(R.id.topImage);
        topImage.getLayoutParams().height = (int) (DisplayManager.displayHeight(this) / TOP_IMAGE_HEIGHT_RATIO);

        BitmapHelper.loadImageInteger(this, topImage,NetworkingConstants.getBaseAddressForWeb() + "/janedoe/register.jpg",R.drawable.register_small,null);

        // Shows the password while the icon is held down
        findViewById(R.id.showPassword).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // A null transformation shows the password as plain text, and a new
                // PasswordTransformationMethod masks it again. Returning true consumes every touch
                // on the icon.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ((EditText)findViewById(R.id.password)).setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((EditText)findViewById(R.id.password)).setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                return true;
            }
        });

        final EditText email = findViewById(R.id.email);
        final EditText password = findViewById(R.id.password);
        final View emailIcon = findViewById(R.id.emailImage);
        final View passwordIcon = findViewById(R.id.passwordImage);
        // Refill the fields from the draft, validating each one, which may start a server request.
        // When both mail and phone are set, phone is written last and is what the field shows.
        if(mUser.mail != null)
        {
            email.setText(mUser.mail);
            checkEmailValidity();
        }
        if(mUser.phone != null)
        {
            email.setText(mUser.phone);
            checkEmailValidity();
        }
        if(mUser.pass != null)
        {
            password.setText(mUser.pass);
            checkPasswordValidity();
        }
        // Status 1 selects the pregnant button; any other non-null status selects ttc here.
        if(mUser.status != null && mUser.status == 1)
            findViewById(R.id.pregnantButton).performClick();

        else if(mUser.status != null)
            findViewById(R.id.ttcButton).performClick();

        // Password text gravity depends on API level: START from Lollipop on, END below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            password.setGravity(Gravity.START);

        else
            password.setGravity(Gravity.END);

        // Validation runs only when a field loses focus; its icon is shown at full alpha while
        // focused and dimmed to 0.6 otherwise.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailIcon.setAlpha(1f);
                }
                else
                {
                    checkEmailValidity();
                    emailIcon.setAlpha(.6f);
                }
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordIcon.setAlpha(1f);
                }
                else
                {
                    checkPasswordValidity();
                    passwordIcon.setAlpha(.6f);
                }
            }
        });

        findViewById(R.id.ttcButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ValueAnimator.ofArgb needs API 21, so from Lollipop on the background fades over
                // 250 ms from #F7F7F7 to lightPurple, while older versions get a static purple
                // drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator colorAnimation = ValueAnimator.ofArgb(Color.parseColor("#F7F7F7"), ContextCompat.getColor(RegisterFirstLevel.this, R.color.lightPurple));
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            findViewById(R.id.ttcButton)
                                    .setBackgroundColor((int) valueAnimator.getAnimatedValue());
                        }

                    });
                    colorAnimation.setDuration(250); // milliseconds
                    colorAnimation.start();
                }

                else
                {
                    findViewById(R.id.ttcButton).setBackgroundResource(R.drawable.roundedgebuttonpurple);
                }
                ((TextView)findViewById(R.id.ttcText)).setTextColor(Color.WHITE);
                findViewById(R.id.pregnantButton).setBackgroundResource(R.drawable.roundedgebuttongrey3);
                ((TextView)findViewById(R.id.pregnantText)).setTextColor(ContextCompat.getColor( RegisterFirstLevel.this,R.color.madarshoGreen));
                ((ImageView)findViewById(R.id.pregnantImage)).setImageResource(R.drawable.pregnant_32dp_siamakgreen);
                ((ImageView)findViewById(R.id.ttcImage)).setImageResource(R.drawable.ttc_24_24);
                // Status 2 records the ttc choice. The pregnant button was reset to grey just
                // above, so only one of the two looks selected.
                mUser.status = 2;
            }
        });

        findViewById(R.id.pregnantButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator colorAnimation = ValueAnimator.ofArgb(Color.parseColor("#F7F7F7"), ContextCompat.getColor(RegisterFirstLevel.this, R.color.siamakGreen));
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            findViewById(R.id.pregnantButton)
                                    .setBackgroundColor((int) valueAnimator.getAnimatedValue());
                        }

                    });
                    colorAnimation.setDuration(250); // milliseconds
                    colorAnimation.start();
                }

                else
                {
                    findViewById(R.id.pregnantButton).setBackgroundResource(R.drawable.roundedgebuttongreen4);
                }
                findViewById(R.id.ttcButton).setBackgroundResource(R.drawable.roundedgebuttongrey3);
                ((TextView)findViewById(R.id.pregnantText)).setTextColor(Color.WHITE);
                ((ImageView)findViewById(R.id.pregnantImage)).setImageResource(R.drawable.pregnant_32dp_white);
                ((ImageView)findViewById(R.id.ttcImage)).setImageResource(R.drawable.ttc_24_24_purple);
                ((TextView)findViewById(R.id.ttcText)).setTextColor( ContextCompat.getColor( RegisterFirstLevel.this,R.color.lightPurple));
                // Status 1 records the pregnant choice; this listener mirrors the ttc one with the
                // colors swapped.
                mUser.status = 1;

            }
        });


        ((CheckBox)findViewById(R.id.checkbox)).setChecked(true);

        // The checkbox is checked before its listener is attached, so the listener does not fire
        // and terms is set here by hand. newsletter is set to 1 only here and is not changed
        // anywhere on this screen.
        mUser.newsletter = 1;
        mUser.terms = 1;
        ((CheckBox)findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // terms mirrors the checkbox, 1 when checked and 0 when not, and the next button
                // refuses to continue while it is 0.
                if(b)
                    mUser.terms = 1;
                else
                    mUser.terms = 0;
            }
        });

        // Replays the saved choice 100 ms later through a Handler on the main thread. Status 1
        // maps to pregnant, and 2 or 3 map to ttc; because the ttc listener stores 2, a saved 3
        // becomes 2.
        if(mUser.status != null && mUser.status ==1)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.pregnantButton).performClick();
                }
            }, 100);
        if(mUser.status != null && (mUser.status ==2 || mUser.status ==3))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.ttcButton).performClick();
                }
            }, 100);
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks rerun so the error texts are current. The email check may start a
                // server request, and until it answers the error text holds a message, so this
                // click only wobbles the label.
                checkEmailValidity();
                checkPasswordValidity();
                // Empty error text in both fields is the only signal that both checks passed.
                if(((TextView)findViewById(R.id.emailErrorText)).getText().equals("")
                && ((TextView)findViewById(R.id.passwordErrorText)).getText().equals("")) {

                    // The isMan extra overrides any chosen status with 4, so on that path the
                    // null-status toast never shows.
                    if(getIntent().getExtras() != null && "true".equals(getIntent().getExtras().getString("isMan")))
                        mUser.status = 4;
                    // Checks run in order, status first and then terms; each failure wobbles the
                    // next label and shows a toast.
                    if (mUser.status == null) {
                        YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.nextText));
                        Toaster.Toast("لطفا وضعیت بارداری خود را مشخص نمایید", RegisterFirstLevel.this, true);
                    }

                    else if(mUser.terms == 0)
                    {
                        YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.nextText));
                        Toaster.Toast("لطفا قوانین را مطالعه فرمایید", RegisterFirstLevel.this, true);
                    }


                    else {
                        String userName = email.getText().toString();
                        // A numeric name is normalized and stored as phone with mail cleared, and
                        // anything else becomes mail with phone cleared, so exactly one of the two
                        // is set when moving on.
                        if (isNumeric(userName)) {
                            userName = PreparePhoneNumber(userName);
                            mUser.phone = userName;
                            mUser.mail = null;
                        } else {
                            mUser.mail = userName;
                            mUser.phone = null;
                        }
                        mUser.pass = password.getText().toString();
                        mUser.lastPeriod = null;
                        Navigator.ChangeActivitySlide(RegisterFirstLevel.this, RegisterSecondLevel.class, null, null, false, true, false);
                    }
                }

                else
                    YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.nextText));
                }
        });

        // Both agree labels open the same /aboutus/terms page in WebActivity.
        findViewById(R.id.iAgreeText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(RegisterFirstLevel.this,WebActivity.class,"url","/aboutus/terms",false,true,false);

            }
        });
        findViewById(R.id.iAgreeText2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(RegisterFirstLevel.this,WebActivity.class,"url","/aboutus/terms",false,true,false);

            }
        });
    }

    /**
     * Converts the accepted phone forms to the leading-zero form: 9123456789 becomes 09123456789,
     * and 00989123456789 becomes 0 plus 9123456789, also 09123456789. Any other string, an email
     * included, comes back unchanged, so it can be applied to any user name.
     */
    private String PreparePhoneNumber(String userName) {
        if(userName.startsWith("9"))
            userName = "0" + userName;

        else if(userName.startsWith("0098"))
            userName= "0" + userName.substring(4);
        return userName;
    }

    /**
     * There are three outcomes. Invalid text hides the tick and shows an error. Valid text not yet
     * confirmed free shows a pending message and asks the server. Text whose normalized form
     * equals noProblemWithEmail shows the tick at once with no request.
     */
    private void checkEmailValidity() {
       final EditText email = findViewById(R.id.email);
       final String emailString = email.getText().toString();
        if (!isEmailValid(emailString)) {
            findViewById(R.id.tick).animate().alpha(0);
            ((TextView) findViewById(R.id.emailErrorText)).setText("لطفا ایمیل یا تلفن معتبر وارد کنید");
            findViewById(R.id.emailErrorText).animate().alpha(1);
        } else if(noProblemWithEmail == null || !PreparePhoneNumber(emailString).equals(noProblemWithEmail)) {
            findViewById(R.id.tick).animate().alpha(0);
            ((TextView) findViewById(R.id.emailErrorText)).setText("در حال بررسی...");
            findViewById(R.id.emailErrorText).animate().alpha(1);
            // The stored value is the normalized phone form, so the text is compared normalized.
            final String newEmailString = PreparePhoneNumber(emailString);
            // A successful response means the user name is already taken
            NetworkManager.with(this).madarshoClient().Exists(newEmailString).enqueue(new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Any response that is not successful counts as free: the name is cached, the
                    // error text is emptied so the next button can pass, and the tick is shown.
                    if (response.isSuccessful()) {
                        ((TextView) findViewById(R.id.emailErrorText)).setText("این نام کاربری قبلا ثبت شده است");
                    } else {
                        noProblemWithEmail = newEmailString;
                        ((TextView) findViewById(R.id.emailErrorText)).setText("");
                        findViewById(R.id.tick).animate().alpha(1);
                        findViewById(R.id.emailErrorText).setAlpha(0);
                    }
                }

                // On a network failure the error text stays non-empty, so the next button stays
                // blocked until a later check comes back free.
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    ((TextView) findViewById(R.id.emailErrorText)).setText("مشکل در ارتباط با سرور");
                }
            });
        }
        else {
            findViewById(R.id.tick).animate().alpha(1);
            ((TextView) findViewById(R.id.emailErrorText)).setText("");
            findViewById(R.id.emailErrorText).setAlpha(0);
        }

    }

    /**
     * Text containing @ must match Patterns.EMAIL_ADDRESS. Other text must parse as a number and
     * fit one of three prefix and length pairs: 09 with 11 characters, 0098 with 14, or 9 with 10.
     * Null or empty text is invalid.
     */
    private static boolean isEmailValid(CharSequence email) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(email)) {
            if (email.toString().contains("@"))
                isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            else {
                if(isNumeric(email.toString())) {
                    if (email.toString().startsWith("09") && email.toString().length() == 11)
                        isValid = true;
                    else if (email.toString().startsWith("0098") && email.toString().length() == 14)
                        isValid = true;
                    else if (email.toString().startsWith("9") && email.toString().length() == 10)
                        isValid = true;
                }
            }
        }

        return isValid;
    }

    /**
     * Numeric means anything Double.parseDouble accepts; the parsed value itself is discarded.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * The error text is emptied when the password is valid so that the next button's empty-text
     * test passes.
     */
    private void checkPasswordValidity(){
        final String passwordString = ((TextView) findViewById(R.id.password)).getText().toString();
        if (passwordValidity(passwordString)) {
            ((TextView) findViewById(R.id.passwordErrorText)).setText("");
            findViewById(R.id.passwordErrorText).animate().alpha(0);
        } else {
            ((TextView) findViewById(R.id.passwordErrorText)).setText("پسورد نباید از 6 کاراکتر کوتاه تر باشد");
            findViewById(R.id.passwordErrorText).animate().alpha(1);
        }
    }

    /**
     * A password is valid when it has at least 6 characters; null or empty fails.
     */
    private static boolean passwordValidity(String password){
        return !(TextUtils.isEmpty(password) || password.length() < 6);
    }

    /**
     * Saves the draft first so that onCreate can restore it, then unregisters from EventBus to
     * balance the register call in onPostResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ParcleableUser.setRegisteringUser(getApplicationContext(), mUser);
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getApplicationContext(), this.getClass().getSimpleName());
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());
    }

    @Override
    protected void onPostResume() {
        // Registering on every resume and unregistering in onPause means SyncEvents arrive only
        // while the screen is in front.
        super.onPostResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getApplicationContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always slides to Splash instead of taking the default back
        // behavior.
        Navigator.ChangeActivitySlide(this,Splash.class,null,null,false,false,true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the fa locale before any resources are read, then applies
        // the same culture to the activity.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this, "fa");
    }

    /**
     * The IRemoteDataReceiver callbacks are empty here; the user name check uses its own Retrofit
     * callback.
     */
    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String errorMessage) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
    /**
     * Returning false keeps the options menu from being shown.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Subscribe // will receive the events
    public void OnEvent(SyncEvent e) {
        // A sync event whose type equals constant, ignoring case, logs the user out through
        // SecurityService.
        if (e.type.toLowerCase().equals("constant")) {
            SecurityService.getInstance().Logout(this);
        }
    }
}
