/*
 * Runs the second registration step as a small state machine. The static currentPosistion holds
 * the current step. In onCreate, mUser.status chooses the first screen: the pregnant last-period
 * screen, an immediate registration with default values, or the cycle screen. Next and swipe-right
 * move forward, while back and swipe-left move back, and each move swaps the fragment in
 * R.id.container and the top image. The last step calls User.Register, and OnSuccess then chains
 * login, user fetch and fixed-data fetch before opening MainActivity. The user being registered is
 * restored in onCreate and saved in onPause, and fragments write into it through setLastPeriod and
 * setStatus.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.CustomComponents.OnSwipeTouchListener;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Fragments.RegisterCycleFragment;
import android.padidar.madarsho.UserInterface.Fragments.RegisterDataFragment;
import android.padidar.madarsho.UserInterface.Fragments.RegisterPregnantLmp;
import android.padidar.madarsho.UserInterface.Fragments.RegisterTtcLmpFragment;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.MyBuildManager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.LoginResponse;
import android.padidar.madarsho.ViewModels.ParcleableUser;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterSecondLevel extends AppCompatActivity implements IRemoteDataReceiver {

    /**
     * The user being registered. Each step handler, setLastPeriod, setStatus and the data fragment
     * fill it in, and onPause saves it so the next onCreate can restore it.
     */
    User mUser;
    /**
     * False from onPostResume until onPause, then true; the isIrrelevant() override reports it.
     */
    boolean isIrrelevant;
    /**
     * Step codes stored in currentPosistion; the value 0 makes GET_CYCLE the starting step.
     */
    static final int GET_CYCLE = 0;
    static final int GET_LMP_TTC = 1;
    static final int GET_DATA_TTC = 2;
    static final int GET_DATA_PREGNANT = 3;
    static final int GET_PREGNANT_LMP = 4;
    /**
     * Static, so the step is shared by every instance of this activity in the process and is not
     * reset when a new instance is created.
     */
    static int currentPosistion = 0;
    /**
     * Kept across steps so going back shows the same fragment with the cycle length already
     * entered.
     */
    RegisterCycleFragment cycleFragment;
    /**
     * Replaced each time a data step is shown, so it always points at the data fragment currently
     * loaded.
     */
    RegisterDataFragment dataFragment;
    /**
     * Set only on the status-4 path, where it makes back go to Splash instead of stepping
     * backwards.
     */
    boolean registeringAsMale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purple_register_second_level);
        if (MyBuildManager.isVersionGreaterOrEqualToLollipop()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Prefers the draft saved by onPause and falls back to a fresh User when none is stored.
        ParcleableUser user = ParcleableUser.getRegisteringUser(getApplicationContext());
        if (user != null) {
            mUser = User.getUserFromParcelable(getApplicationContext(), user);
        } else {
            mUser = new User(getApplicationContext());
        }

        // Status 1 starts at the pregnant last-period screen, status 4 registers at once, and
        // every other status starts at the cycle screen.
        if(mUser.status==1)
            handleGetPregnantLmp();
        else if(mUser.status==4)
        {
            // registers right away with default data, no questions asked
            currentPosistion=GET_DATA_PREGNANT;
            // Next is hidden and the man progress indicator shown because Register is already
            // running and no input is needed.
            findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);
            findViewById(R.id.manProgress).setVisibility(View.VISIBLE);
            // Last period is taken as today moved back by 30 days of the Persian date, and
            // it is also used as the only period entry.
            mUser.lastPeriod=TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -30).toString();
            // Fixed defaults: height 160 and weight 60.
            mUser.height=160;
            mUser.prePregnancyWeight=60f;
            mUser.weights=new HashSet<>();
            // A single weight record of 60, dated today and tied to the last period set above.
            mUser.weights.add(new UserWeight(TodayHelper.getToday(),60f,mUser.getLastPeriod()));
            mUser.periods=new HashSet<>();
            mUser.periods.add(mUser.lastPeriod);
            mUser.Register(RegisterSecondLevel.this,RegisterSecondLevel.this);
            // Set after Register is called, and before any callback could run on this thread.
            registeringAsMale=true;
        }else
            handleGetCycle();
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleNext();
            }
        });
        // Swipes on the top image mirror the buttons: right goes forward, left goes back, and
        // vertical swipes do nothing.
        findViewById(R.id.topImage).setOnTouchListener(new OnSwipeTouchListener(RegisterSecondLevel.this){
            @Override
            public void onSwipeTop() {
            }
            @Override
            public void onSwipeRight() {
                HandleNext();
            }
            @Override
            public void onSwipeLeft() {
                onBackPressed();
            }
            @Override
            public void onSwipeBottom() {
            }
        });

    }

    /**
     * Advances one step. Cycle leads to TTC last period, which leads to pregnant data for status 1
     * and TTC data otherwise. Pregnant last period leads to pregnant data. Either data step
     * submits the registration.
     */
    private void HandleNext() {
        if(currentPosistion==GET_CYCLE&&cycleFragment!=null){
            handleGetTtcLmp();
        }
        else if(currentPosistion==GET_LMP_TTC) {
            if (mUser.status == 1)
                handleGetPregnantData();
            else
                handleGetTtcData();
        }
        else if(currentPosistion==GET_DATA_TTC||currentPosistion==GET_DATA_PREGNANT)
        {
            // A visible progress indicator means a Register call is in flight, so a second tap
            // does nothing.
            if(findViewById(R.id.progress).getVisibility()==View.VISIBLE)
                return;
            if(dataFragment==null)
                return;
            ((TextView)findViewById(R.id.nextText)).setTextColor(Color.alpha(0));
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            // Copies the entered height and weight into mUser before registering.
            dataFragment.SetHeightAndWeight(mUser);
            mUser.Register(RegisterSecondLevel.this,RegisterSecondLevel.this);
        }else if(currentPosistion==GET_PREGNANT_LMP)
        {
            handleGetPregnantData();
        }
    }

    /**
     * Steps back one screen. Male registration always goes to Splash; the cycle and pregnant
     * last-period screens go to RegisterZeroLevel; each data screen returns to its last-period
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(registeringAsMale)
            Navigator.ChangeActivitySlide(RegisterSecondLevel.this,Splash.class,null,null,false,false,true);
       else if(currentPosistion==GET_LMP_TTC)
            handleGetCycle();
        else if(currentPosistion==GET_CYCLE)
            Navigator.ChangeActivitySlide(RegisterSecondLevel.this,RegisterZeroLevel.class,null,null,false,false,true);
        else if(currentPosistion==GET_DATA_TTC)
            handleGetTtcLmp();
        else if(currentPosistion==GET_DATA_PREGNANT)
            handleGetPregnantLmp();
        else if(currentPosistion==GET_PREGNANT_LMP)
            Navigator.ChangeActivitySlide(RegisterSecondLevel.this,RegisterZeroLevel.class,null,null,false,false,true);

    }

    private void handleGetCycle() {
        currentPosistion=GET_CYCLE;
        findViewById(R.id.shadow).setBackgroundResource(R.drawable.shadowreverse);
        Glide.with(RegisterSecondLevel.this).load(R.drawable.ttc_calendar).into((ImageView)findViewById(R.id.topImage));
        findViewById(R.id.imageHolder).setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        if(cycleFragment==null)
        {
            // Created only once, seeded with the cycle stored in mUser.
            cycleFragment=RegisterCycleFragment.newInstance(mUser.cycle);
        }
        FragmentLoader.LoadFragment(getSupportFragmentManager(),cycleFragment,R.id.container,true, getApplicationContext());
        ((TextView)findViewById(R.id.nextText)).setText("مرحله بعدی ←");
    }

    /**
     * Saves the cycle days from the cycle fragment before leaving it, then loads a new last-period
     * fragment built from a parcelable snapshot of mUser.
     */
    private void handleGetTtcLmp() {
        currentPosistion=GET_LMP_TTC;
        findViewById(R.id.shadow).setBackgroundResource(R.drawable.shadowreverse);
        if(cycleFragment!=null)
            mUser.cycle=cycleFragment.getCycleDays();
        Glide.with(RegisterSecondLevel.this).load(R.drawable.ttc_calendar_2).into((ImageView)findViewById(R.id.topImage));
        findViewById(R.id.imageHolder).setBackgroundColor(ContextCompat.getColor(RegisterSecondLevel.this,R.color.white));
        FragmentLoader.LoadFragment(getSupportFragmentManager(),RegisterTtcLmpFragment.newInstance(new ParcleableUser(mUser)),R.id.container,true,getApplicationContext());
        ((TextView)findViewById(R.id.nextText)).setText("مرحله بعدی ←");
    }

    /**
     * Identical to handleGetPregnantData except for the step code, which decides where back
     * returns.
     */
    private void handleGetTtcData() {
        currentPosistion=GET_DATA_TTC;
        findViewById(R.id.shadow).setBackgroundResource(R.drawable.shadowreverse);
        Glide.with(this).load(R.drawable.register_bmi).into((ImageView)findViewById(R.id.topImage));
        findViewById(R.id.imageHolder).setBackgroundColor(ContextCompat.getColor(RegisterSecondLevel.this,R.color.white));
        dataFragment= RegisterDataFragment.newInstance();
        FragmentLoader.LoadFragment(getSupportFragmentManager(),dataFragment,R.id.container,true, getApplicationContext());
        ((TextView)findViewById(R.id.nextText)).setText("ثبت نام در مادرشو");
    }

    private void handleGetPregnantData() {
        currentPosistion=GET_DATA_PREGNANT;
        findViewById(R.id.shadow).setBackgroundResource(R.drawable.shadowreverse);
        Glide.with(this).load(R.drawable.register_bmi).into((ImageView)findViewById(R.id.topImage));
        findViewById(R.id.imageHolder).setBackgroundColor(ContextCompat.getColor(RegisterSecondLevel.this,R.color.white));
        dataFragment= RegisterDataFragment.newInstance();
        FragmentLoader.LoadFragment(getSupportFragmentManager(),dataFragment,R.id.container,true, getApplicationContext());
        ((TextView)findViewById(R.id.nextText)).setText("ثبت نام در مادرشو");
    }

    /**
     * Always builds a new fragment from the current mUser, so it shows whatever was stored before.
     */
    private void handleGetPregnantLmp() {
        currentPosistion=GET_PREGNANT_LMP;
        findViewById(R.id.shadow).setBackgroundResource(R.drawable.shadowreverse);
        Glide.with(RegisterSecondLevel.this).load(R.drawable.pregnant_calendar).into((ImageView)findViewById(R.id.topImage));
        findViewById(R.id.imageHolder).setBackgroundColor(ContextCompat.getColor(RegisterSecondLevel.this,R.color.white));
        FragmentLoader.LoadFragment(getSupportFragmentManager(),RegisterPregnantLmp.newInstance(new ParcleableUser(mUser)),R.id.container,true,getApplicationContext());
        ((TextView)findViewById(R.id.nextText)).setText("مرحله بعدی ←");
    }


    /**
     * Handles each stage of the post-registration chain. Null data starts a login with mUser, a
     * LoginResponse fetches the user, a User logs the registration type and fetches fixed data,
     * and FixedApplicationData opens MainActivity. Any other type is ignored.
     */
    @Override
    public void OnSuccess(Object data) {
        if (data == null)
            SecurityService.getInstance().MadarshoLogin(this,this,mUser);
        else if (data instanceof LoginResponse) {
            new User(this).Fetch(this, true, this);
        } else if (data instanceof User) {
            if(ThisUser.getInstance().isPregnant())
                new ActionView(ActionEnum.RegisterPregnant, null, null).Log();
            else if(ThisUser.getInstance().isTtc())
                new ActionView(ActionEnum.RegisterTtc, null, null).Log();
            else if(ThisUser.getInstance().isNone())
                new ActionView(ActionEnum.RegisterNone, null, null).Log();
            new FixedApplicationData(this).Fetch(RegisterSecondLevel.this, true, this);
        } else if (data instanceof FixedApplicationData) {
            Navigator.ChangeActivitySlide(RegisterSecondLevel.this, MainActivity.class, null, null, true, false, false);
        }
    }

    /**
     * Any failure whose message is empty or lacks the exact text "login failed" is checked against
     * the server. If the account exists, registration is treated as done and a login is attempted.
     * A failed login only resets the button and shows a toast.
     */
    @Override
    public void OnFailure(Object data, String message) {
        if (TextUtils.isEmpty(message) || !message.contains("login failed")) {
            // The mail address identifies the account, with the phone used when mail is null.
            final String userName=mUser.mail==null?mUser.phone:mUser.mail;
            NetworkManager.with(getApplicationContext()).madarshoClient().Exists(userName).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // A successful Exists response means the account is there, so it tries to log
                    // in rather than report an error.
                    if (response.isSuccessful())
                        SecurityService.getInstance().MadarshoLogin(RegisterSecondLevel.this, RegisterSecondLevel.this, mUser);
                    else {
                        ((TextView) findViewById(R.id.nextText)).setTextColor(Color.WHITE);
                        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                        Toaster.Toast("لطفا دوباره سعی کنید", RegisterSecondLevel.this, true);
                       // Logs the failed registration with the user name and the original failure
                       // message.
                       new ActionView(ActionEnum.InvalidRegisteration,userName,message).Log();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    ((TextView) findViewById(R.id.nextText)).setTextColor(Color.WHITE);
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    Toaster.Toast("خطا در برقراری ارتباط با سرور", RegisterSecondLevel.this, true);
                    // Same reset as the unsuccessful-response branch, with a connection-error
                    // toast.
                    new ActionView(ActionEnum.InvalidRegisteration,userName,message).Log();
                }
            });

        } else {
            ((TextView) findViewById(R.id.nextText)).setTextColor(Color.WHITE);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            Toaster.Toast("لطفا دوباره سعی کنید", RegisterSecondLevel.this, true);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isIrrelevant = false;
        // Paired with the unregister in onPause, so the @Subscribe handlers below only fire while
        // the activity is resumed.
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getApplicationContext(), this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isIrrelevant = true;
        // Saves the draft so that a later onCreate resumes with the same answers.
        ParcleableUser.setRegisteringUser(getApplicationContext(), new ParcleableUser(mUser));
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getApplicationContext(), this.getClass().getSimpleName());
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());
    }

    @Override
    public boolean isIrrelevant() {
        return isIrrelevant;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the "fa" locale before it is attached, and the culture is
        // then set on this activity as well.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this, "fa");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Subscribe
    public void onEvent(UnverifiedEvent e) {
        Navigator.ChangeActivitySlide(this, VerifyPhoneActivity.class, null, null, true, false, true);

    }

    @Subscribe
    public void onEvent(NoFirstDataEvent e) {
        Navigator.ChangeActivitySlide(this, FillLmpActivity.class, null, null, true, false, true);

    }

    @Subscribe
    public void OnEvent(SyncEvent e) {
        // The type is lower-cased first, so "Constant" and "CONSTANT" also trigger logout.
        if (e.type.toLowerCase().equals("constant"))
            SecurityService.getInstance().Logout(this);
    }

    /**
     * Called with the chosen start date, and null is ignored. The period set is replaced by one
     * entry equal to the new last period, so earlier periods are dropped.
     */
    public void setLastPeriod(PersianCalendar periodStartDate) {
        if(periodStartDate==null)
            return;
        mUser.lastPeriod=periodStartDate.toString();
        mUser.periods=new HashSet<>();
        mUser.periods.add(periodStartDate.toString());
    }

    public void setStatus(int status) {
        // -1 means keep the current status: with status 1, setStatus(-1) leaves 1, while
        // setStatus(4) stores 4.
        mUser.status=status==-1?mUser.status:status;
    }
}
