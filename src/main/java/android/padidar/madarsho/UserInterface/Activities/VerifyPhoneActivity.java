/*
 * Runs the phone-verification screen: the user types a code and taps verify, or asks for a new
 * code to be sent. Without a "hasForgotten" extra the code goes to SecurityService.Verify, which
 * reports back through OnSuccess and OnFailure. With that extra the code is posted directly to
 * VerifyForgot, and its callbacks are handled inline. A visible progress spinner on either button
 * works as the busy flag, so taps are ignored while a request is running. Back presses and
 * "constant" sync events log the user out instead of leaving normally.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Network.ErrorUtils;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyPhoneActivity extends AppCompatActivity implements IRemoteDataReceiver {
    /**
     * Minimum number of characters accepted before verifying. Shorter input makes the field
     * wobble, but longer input is still sent.
     */
    static final int CODE_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        // A non-empty value selects the forgot-password flow and is passed to VerifyForgot as its
        // first argument. getExtras() must not be null here, or onCreate throws.
        final String hasForgotten = getIntent().getExtras().getString("hasForgotten");
        if (!TextUtils.isEmpty(hasForgotten)) {
            // Resending is only offered in the normal verification flow.
            findViewById(R.id.resend).setVisibility(View.GONE);
        }
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both spinners are checked so that a verify and a resend can never run at the
                // same time, and a double tap cannot send twice.
                if (findViewById(R.id.resendProgress).getVisibility() == View.VISIBLE
                        || findViewById(R.id.verifyProgress).getVisibility() == View.VISIBLE)
                    return;

                String code = ((EditText) findViewById(R.id.code)).getText().toString();

                if (TextUtils.isEmpty(code) || code.length() < CODE_LENGTH) {
                    YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.code));
                    return;
                }

                ((TextView) findViewById(R.id.verifyText)).setTextColor(Color.TRANSPARENT);

                // Making the label transparent and showing the spinner also sets the busy flag.
                // Every later failure path must undo both, or the buttons stay locked.
                findViewById(R.id.verifyProgress).setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(hasForgotten)) {
                    // The result arrives asynchronously in OnSuccess or OnFailure, because this
                    // activity is passed as the receiver.
                    SecurityService.getInstance().Verify(VerifyPhoneActivity.this.getApplicationContext(), VerifyPhoneActivity.this, code);
                } else {
                    NetworkManager.with(getApplicationContext()).madarshoClient().VerifyForgot(hasForgotten, code).enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                Toaster.Toast("کلمه عبور جدیدی برای شما پیامک شد", getApplicationContext(), true);
                                // The 2000 ms delay lets the toast be seen before the screen
                                // switches to LoginActivity with "shouldReset" set to "true".
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Navigator.ChangeActivitySlide(VerifyPhoneActivity.this, LoginActivity.class,
                                                "shouldReset", "true", true, false, true);
                                    }
                                }, 2000);
                            } else {
                                // A rejected code restores the verify button so the user can
                                // retry. onFailure below does the same for network errors.
                                YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.code));
                                ((TextView) findViewById(R.id.verifyText)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.indigoMadarsho));
                                findViewById(R.id.verifyProgress).setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.code));
                            ((TextView) findViewById(R.id.verifyText)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.indigoMadarsho));
                            findViewById(R.id.verifyProgress).setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }


        });
        findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.resendProgress).getVisibility() == View.VISIBLE
                        || findViewById(R.id.verifyProgress).getVisibility() == View.VISIBLE)
                    return;
                ((TextView) findViewById(R.id.resendText)).setTextColor(Color.TRANSPARENT);
                findViewById(R.id.resendProgress).setVisibility(View.VISIBLE);

                // Resend is not limited by the code field. It only needs the resend spinner to be
                // hidden.
                NetworkManager.with(getApplicationContext())
                        .madarshoClient()
                        .Resend().enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        String toastString;
                        if (response.isSuccessful()) {
                            toastString = "کد جدید ارسال شد";
                            ((EditText) findViewById(R.id.code)).setText("");
                        }
                        else {
                            toastString = ErrorUtils.parseError(response).message();
                            // Quotes, periods and newlines from the parsed server message are
                            // stripped before it is toasted.
                            toastString = toastString.replace("\"", "").replace(".", "").replace("\n", "");
                        }

                        Toaster.Toast(toastString, getApplicationContext(), true);
                        ((TextView) findViewById(R.id.resendText)).setTextColor(Color.WHITE);
                        findViewById(R.id.resendProgress).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Toaster.Toast("لطفا دوباره سعی کنید", getApplicationContext(), true);
                        ((TextView) findViewById(R.id.resendText)).setTextColor(Color.WHITE);
                        findViewById(R.id.resendProgress).setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void OnSuccess(Object data) {
        // A User result is checked for verification. Any other result causes the user record to be
        // fetched, with this activity as the receiver again.
        if (data instanceof User) {
            User user = ((User) data);
            // isVerified of 0 means the code was not accepted, so the button is restored for
            // another try and no navigation happens.
            if (user.isVerified == 0) {
                ((TextView) findViewById(R.id.verifyText)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.indigoMadarsho));
                findViewById(R.id.verifyProgress).setVisibility(View.INVISIBLE);
                return;
            }
            new ActionView(ActionEnum.VerifyPhone, "success", null).Log();
            Toaster.Toast("ارسال موفقیت آمیز", getApplicationContext(), true);
            Navigator.ChangeActivitySlide(this, LoginActivity.class, null, null, false, true, false);
        } else {
            // The fetch goes through the same receiver, so its result is handled by OnSuccess or
            // OnFailure.
            new User(getApplicationContext()).Fetch(this, true, this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration happens in onPostResume and unregistration here, so the pair stays balanced
        // across every pause/resume cycle.
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getApplicationContext(), getClass().getSimpleName());
        // Pending analytics are saved to shared preferences each time the screen is paused.
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getApplicationContext(), getClass().getSimpleName());
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
        // Resets both buttons, because the failure may come from either verify or the user fetch.
        // The wobble plays only if a verify was in flight.
        new ActionView(ActionEnum.VerifyPhone, "error", errorMessage).Log();
        if (findViewById(R.id.verifyProgress).getVisibility() == View.VISIBLE)
            YoYo.with(Techniques.Wobble).playOn(findViewById(R.id.code));

        // A null message gets no toast. Otherwise periods are stripped first.
        if (errorMessage != null)
            Toaster.Toast(errorMessage.replace(".", ""), getApplicationContext(), true);
        ((TextView) findViewById(R.id.verifyText)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.indigoMadarsho));
        findViewById(R.id.verifyProgress).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.resendText)).setTextColor(Color.WHITE);
        findViewById(R.id.resendProgress).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }


    @Override
    public void onBackPressed() {
        // Leaving this screen by back logs the user out rather than returning to an unverified
        // session.
        SecurityService.getInstance().Logout(this);
    }

    @Subscribe
    public void OnEvent(SyncEvent e) {
        // The type is compared case-insensitively. A null type would throw here.
        if (e.type.toLowerCase().equals("constant"))
            SecurityService.getInstance().Logout(this);
    }
}
