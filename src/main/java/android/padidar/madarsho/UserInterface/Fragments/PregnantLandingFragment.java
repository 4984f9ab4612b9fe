/*
 * Drives a landing screen built around a card that holds a week circle and an embryo image, a row
 * of tab icons, a horizontal week picker and a bottom sheet. Setup runs in two stages: Introduce
 * sizes the views, then AssignTask builds the week picker and wires the tab listeners before it
 * selects the current week, loads the default child fragment and requests the tips list. The
 * screen moves between NORMAL and two expanded states. handleExpanded grows the card to nearly
 * full height and stops tilt tracking, and handleNormal shrinks it back and loads the default
 * child again. EventBus events, received only between onResume and onPause, trigger most of these
 * changes.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.HorizontalWeekPickerAdapter;
import android.padidar.madarsho.CustomComponents.PregnantCircle;
import android.padidar.madarsho.DialogFragments.PregnantTodayInfoDialogFragment;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Dtos.Tips;
import android.padidar.madarsho.Events.BackArrowTapped;
import android.padidar.madarsho.Events.HandleTipsEvent;
import android.padidar.madarsho.Events.LoadEmbryoEvent;
import android.padidar.madarsho.Events.MenuItemTappedEvent2;
import android.padidar.madarsho.Events.PregnantCircleCenterTapped;
import android.padidar.madarsho.Events.PregnantCirclePointerChangedEvent;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.Events.WeekSelectedEvent;
import android.padidar.madarsho.Interfaces.IBottomSheetDisplayer;
import android.padidar.madarsho.Interfaces.ICarouselDisplayer;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.UserInterface.Activities.JsonActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.UserInterface.Activities.TransitionActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.MyAnimator;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.r21nomi.androidrpinterpolator.Easing;
import com.github.r21nomi.androidrpinterpolator.RPInterpolator;

import java.util.ArrayList;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PregnantLandingFragment extends Fragment implements SensorEventListener, ICarouselDisplayer, IBottomSheetDisplayer, IRemoteDataReceiver {
    private SensorManager sManager;

    /**
     * Last tilt zone applied to the embryo on each axis, using LEFT, CENTER, RIGHT, UP and DOWN.
     * onSensorChanged starts a new 6.5 s move only when the zone changes, so a steady tilt does
     * not restart the animation on every sensor event.
     */
    int currentImageModeX;
    int currentImageModeY;
    LinearLayoutManager weekLayoutManager;
    HorizontalWeekPickerAdapter weekPickerAdapter;
    View rootView;
    boolean hasEnoughRam;
    /**
     * Bottom margin of the card as read from the layout in Introduce, restored by handleNormal;
     * expandedMarginBottom is the negative margin computed in expand each time the card grows.
     */
    int normalMarginBottom;
    int expandedMarginBottom;
    int currentSelectedWeek;
    int currentBottomSheetColor;
    /**
     * Collapsed card height is display height divided by this ratio, e.g. 1920 / 4.2 = 457.1,
     * stored as 457 px.
     */
    private final float CARDVIEW_HEIGHT_RATIO = 4.2f;
    /**
     * 256 * 1024 = 262,144 bytes. Runtime.freeMemory reports free bytes inside the current Java
     * heap, not device RAM, and the embryo image is shown only at or above this amount.
     */
    private final int MIN_FREE_MEMORY = 256 * 1024;
    Interpolator mInterpolator;
    RecyclerView weekPicker;
    /**
     * Tips list from the last successful Tips fetch; null until OnSuccess runs, and handleTips
     * then hides the unread badge.
     */
    ArrayList<Content> mTips;
    View enterThisWeeksInfo;

    /**
     * Armed by a first back press in NORMAL and cleared 2.5 s later; a second press while it is
     * set leaves for the home screen.
     */
    boolean shouldExitOnBackPress;

    final int NORMAL = 1;
    final int EXPANDED_TABS = 2;
    final int EXPANDED_NO_TABS = 3;
    final int WEEK_OVERVIEW = 4;

    /**
     * Holds NORMAL, EXPANDED_TABS or EXPANDED_NO_TABS. expand sets it 200 ms after the animations
     * start and handleNormal sets it back after 250 ms, so checks made just after a transition
     * begins still see the old state. WEEK_OVERVIEW is never assigned here.
     */
    int currentState;

    //image modes
    final int LEFT = 1;
    final int CENTER = 2;
    final int RIGHT = 3;
    final int UP = 4;
    final int DOWN = 5;

    /**
     * Fling speed thresholds in pixels per second for the week picker's snap helper; a faster
     * fling jumps more items, from 2 items above 1000 up to 10 above 4200.
     */
    final int VELOCITY_10 = 4200;
    final int VELOCITY_6 = 3000;
    final int VELOCITY_4 = 2000;
    final int VELOCITY_3 = 1500;
    final int VELOCITY_2 = 1000;

    /**
     * Arguments are set to an empty Bundle, so the fragment carries no parameters.
     */
    public static PregnantLandingFragment newInstance() {
        PregnantLandingFragment fragment = new PregnantLandingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PageState.selectedWeek starts at the user's pregnancy week on every view creation;
        // AssignTask.onPreExecute sets it again before the circle syncs.
        PageState.getInstance().selectedWeek = ThisUser.getInstance().user.getPregnancyWeek();
        rootView = inflater.inflate(R.layout.fragment_purple_pregnant_landing_page, container, false);
        // Past week 40 this screen does not apply and the user is sent to TransitionActivity.
        // Introduce and Assign are skipped, so weekPicker stays null; onResume and onPause still
        // run before the activity goes away, so they get the sensor manager.
        if(ThisUser.getInstance().user.getPregnancyWeek() > 40) {
            sManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            Navigator.ChangeActivitySlide(getActivity(), TransitionActivity.class, null, null, true,true,false);
        }
        else {
            Introduce();
            Assign();
        }
        return rootView;
    }

    /**
     * Runs on the main thread before AssignTask. It fixes the sizes that expand and handleNormal
     * animate between, so normalMarginBottom must be read here from the untouched layout params
     * before any animation changes them.
     */
    private void Introduce() {
        sManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        currentImageModeX = CENTER;
        currentImageModeY = CENTER;
        currentState = NORMAL;
        enterThisWeeksInfo = rootView.findViewById(R.id.enterThisWeeksInfo);
        normalMarginBottom = ((RelativeLayout.LayoutParams) rootView.findViewById(R.id.cardView).getLayoutParams()).bottomMargin;
        // Width is one fifth of the display width minus 48 dp, e.g. (1080 - 48 * 3) / 5 = 187 px
        // at density 3.
        rootView.findViewById(R.id.horizontalLine).getLayoutParams().width = (int) ((DisplayManager.displayWidth(getActivity()) - (48 * DisplayManager.getDensity(getContext()))) / 5);

        currentBottomSheetColor = R.color.eeeapple;

        // The bottom sheet starts pushed down by legend_height; showBottomSheet animates it to
        // translation 0.
        rootView.findViewById(R.id.bottomSheet).setTranslationY((int) getResources().getDimension(R.dimen.legend_height));

        rootView.findViewById(R.id.cardView).getLayoutParams().height = (int) (DisplayManager.displayHeight(getActivity()) / CARDVIEW_HEIGHT_RATIO);
        mInterpolator = new RPInterpolator(Easing.SINE_IN_OUT);

        // hasEnoughRam is decided once here and never re-evaluated. It gates LoadEmbryoEvent and
        // the sensor re-registration in handleNormal, while onResume makes its own fresh memory
        // check.
        if(Runtime.getRuntime().freeMemory() >= MIN_FREE_MEMORY) {
            hasEnoughRam = true;
        }
        if(!hasEnoughRam)
            rootView.findViewById(R.id.embryo).setVisibility(View.GONE);
        else {
            rootView.findViewById(R.id.embryo).setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootView.findViewById(R.id.embryo).getLayoutParams();
            // The embryo view is made larger than the screen sideways and smaller vertically, e.g.
            // 1080 x 1920 gives 1620 x 1280 px.
            layoutParams.width = (int)(DisplayManager.displayWidth(getActivity())*1.5);
            layoutParams.height = (int)(DisplayManager.displayHeight(getActivity())/1.5);
            rootView.findViewById(R.id.embryo).setLayoutParams(layoutParams);
        }
    }

    /**
     * AsyncTask splits the work: onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread.
     */
    private void Assign() {
        new AssignTask().execute();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int diff = dm.heightPixels - rootView.getMeasuredHeight();
                    int[] loc = new int[2];
                    rootView.findViewById(R.id.horizontalLine).getLocationOnScreen(loc);
                }
                catch (Exception e) {
                    //do nothing
                }
            }
        }, 400);
    }


    /**
     * Switches the card into an expanded state for a tab (withTabs true), the week picker
     * (isWeekPicker true) or a tabless view such as symptoms. Nothing happens unless
     * MainActivity.showWhiteShadow(true) returns true, and the host must be MainActivity or the
     * cast throws ClassCastException.
     */
    private void handleExpanded(boolean withTabs, boolean isWeekPicker, String title){
        if(((MainActivity)getActivity()).showWhiteShadow(true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The unread-tips badge is recounted one second later, after the child
                    // fragment has had time to load.
                    handleTips();
                }
            }, 1000);
            // The tab row is hidden outright for the week picker or a tabless view, and is
            // otherwise slid by tablinear_translationy over 50 ms.
            if(isWeekPicker || !withTabs)
            {
                rootView.findViewById(R.id.tabLinear).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tabLinear).setAlpha(0.0f);
            }
            else {
                rootView.findViewById(R.id.tabLinear).animate().translationY(getResources().getDimension(R.dimen.tablinear_translationy)).setDuration(50);
            }

            // Coming from NORMAL, the child container is made transparent and fades in over 250 ms
            // after a 500 ms delay, hiding the swap of the child fragment.
            if(currentState == NORMAL) {
                rootView.findViewById(R.id.secondFragmentContainer).setAlpha(0.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.secondFragmentContainer).animate().alpha(1.0f).setDuration(250);
                    }
                }, 500);
            }
            rootView.findViewById(R.id.kolliText).animate().alpha(0).setDuration(100);

            // Tilt tracking stops as soon as any expansion is requested, even when the early
            // return below skips the expansion because that state is already active.
            sManager.unregisterListener(this);
            if(withTabs)
            {
                // Inside this branch withTabs is true, so the shouldPushUp argument passed to
                // expand is always false and the full toolbar height is subtracted from the card's
                // target height.
                if (currentState == EXPANDED_TABS)
                    return;
                else
                    expand(!isWeekPicker && !withTabs, EXPANDED_TABS);
                rootView.findViewById(R.id.recyclerFrame).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.recyclerFrame).setAlpha(0.0f);
                if(!isWeekPicker)
                    rootView.findViewById(R.id.horizontalLine).setVisibility(View.VISIBLE);
            }
            else
            {
                // Reached for the week picker and for tabless views. shouldPushUp is true only
                // when neither flag is set (e.g. symptoms), which halves the toolbar height taken
                // off the card's target height in expand.
                if (currentState == EXPANDED_NO_TABS)
                    return;
                else
                    expand((!(isWeekPicker||withTabs)), EXPANDED_NO_TABS);
                if(isWeekPicker){
                    rootView.findViewById(R.id.recyclerFrame).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.recyclerFrame).animate().alpha(1.0f).setDuration(100);
                }
                else{
                    rootView.findViewById(R.id.recyclerFrame).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.recyclerFrame).setAlpha(0.0f);
                }
            }
            // The title is shown 200 ms later, fading in over 150 ms; a null title leaves the
            // title view as it was, and some tab listeners pass their title to MyAnimator instead.
            if (title != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.title).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.title).animate().alpha(1.0f).setDuration(150);
                        ((TextView) rootView.findViewById(R.id.title)).setText(title);
                    }
                }, 200);
            }
        }
    }

    /**
     * Grows the card toward full screen and hides the circle and embryo. currentState becomes
     * newState only after 200 ms, once both 105 ms animations have run.
     */
    private void expand(boolean shouldPushUp, final int newState){
        // The negative margin pushes the card below the bottom edge by twice the normal margin
        // plus the info row's height, e.g. normal margin 24 and a 120 px row give -168.
        expandedMarginBottom = -(normalMarginBottom + normalMarginBottom + rootView.findViewById(R.id.enterThisWeeksInfo).getMeasuredHeightAndState());

        rootView.findViewById(R.id.embryo).setAlpha(0.0f);
        rootView.findViewById(R.id.pregnantCircle).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.pregnantCircle).setScaleX(0.0f);
        rootView.findViewById(R.id.pregnantCircle).setScaleY(0.0f);
        float toolbarheight = getResources().getDimension(R.dimen.pregnant_circle_toolbar_height);
        if(shouldPushUp)
        {
            toolbarheight /=2f;
        }
        // Target height is display height plus the negative margin minus the toolbar height, e.g.
        // 1920 - 168 - 168 = 1584 px, or 1920 - 168 - 84 = 1668 px when shouldPushUp halves the
        // toolbar.
        ValueAnimator anim = ValueAnimator.ofInt(rootView.findViewById(R.id.cardView).getMeasuredHeightAndState(), (int)(DisplayManager.displayHeight(getActivity()) + expandedMarginBottom - toolbarheight));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.cardView).getLayoutParams();
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                rootView.findViewById(R.id.cardView).setLayoutParams(layoutParams);
            }
        });
        anim.setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
        anim.setDuration(105);

        // Height and margin animate in parallel with the same easing and duration, so the card
        // grows while its bottom edge slides below the screen.
        ValueAnimator anim2 = ValueAnimator.ofInt(normalMarginBottom, expandedMarginBottom);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.cardView).getLayoutParams();
                layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
                rootView.findViewById(R.id.cardView).setLayoutParams(layoutParams);
            }
        });
        anim2.setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
        anim2.setDuration(105);
        anim2.start();
        anim.start();

        // TimerTask is used here only as a Runnable, which Handler.postDelayed accepts; no Timer
        // is involved.
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                currentState = newState;
            }
        }, 200);
        ((CardView)rootView.findViewById(R.id.cardView)).setCardElevation(0);
        // The info row fades out, and its touch listener opens the dialog only in NORMAL, so it
        // does nothing while expanded.
        enterThisWeeksInfo.animate().alpha(0).setDuration(150);
    }

    /**
     * Returns the card to its collapsed layout. It does nothing when already NORMAL or when
     * showWhiteShadow(false) returns false, so repeated home taps do no work.
     */
    private void handleNormal(){
        if(currentState != NORMAL && ((MainActivity)getActivity()).showWhiteShadow(false))
        {
            // The tab row comes back and currentState becomes NORMAL 250 ms after the call, after
            // the 180 ms height animation has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.tabLinear).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tabLinear).animate().alpha(1.0f);
                    rootView.findViewById(R.id.tabLinear).animate().translationY(0).setDuration(50);
                    rootView.findViewById(R.id.kolliText).animate().alpha(1);

                    currentState = NORMAL;
                }
            }, 250);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleTips();
                    // The sensor is registered again only if hasEnoughRam was set at creation, and
                    // not once the screen has been left; onResume registers it then.
                    if(hasEnoughRam && isResumed())
                        sManager.registerListener(PregnantLandingFragment.this, sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
                }
            }, 500);
            rootView.findViewById(R.id.horizontalLine).setVisibility(View.INVISIBLE);

            rootView.findViewById(R.id.recyclerFrame).setAlpha(0.0f);
            rootView.findViewById(R.id.recyclerFrame).setVisibility(View.INVISIBLE);

            rootView.findViewById(R.id.title).setAlpha(0.0f);
            rootView.findViewById(R.id.title).setVisibility(View.INVISIBLE);

            enterThisWeeksInfo.animate().alpha(1).setDuration(100);
            // The height shrinks back to display height / 4.2, the same value Introduce set,
            // starting from the card's current measured height.
            final ValueAnimator anim = ValueAnimator.ofInt(rootView.findViewById(R.id.cardView).getMeasuredHeightAndState(), (int)(DisplayManager.displayHeight(getActivity()) / CARDVIEW_HEIGHT_RATIO));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.cardView).getLayoutParams();
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    rootView.findViewById(R.id.cardView).setLayoutParams(layoutParams);
                }
            });
            anim.setDuration(180);
            anim.setInterpolator(new RPInterpolator(Easing.SINE_OUT));
            anim.start();
            // The margin runs from the last computed expandedMarginBottom back to the stored
            // normal margin over 110 ms.
            ValueAnimator anim2 = ValueAnimator.ofInt(expandedMarginBottom, normalMarginBottom);
            anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.cardView).getLayoutParams();
                    layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
                    rootView.findViewById(R.id.cardView).setLayoutParams(layoutParams);

                }
            });
            anim2.setDuration(110);
            anim2.start();
            // The circle was scaled to 0 in expand, so it is made visible and grown back to full
            // scale over 330 ms.
            rootView.findViewById(R.id.pregnantCircle).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.pregnantCircle).animate().scaleY(1f).scaleX(1f).setDuration(330).setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
            ((CardView)rootView.findViewById(R.id.cardView)).setCardElevation(2 * DisplayManager.getDensity());
            // The embryo fades back in to 0.6 alpha, not to full opacity, 350 ms after the
            // collapse starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.embryo).animate().setDuration(350).alpha(0.6f);
                }
            }, 350);

            // Collapsing always replaces whatever child was open with the default LandingFragment.
            LoadIntoSecondFragment();
        }
    }

    /**
     * Accelerometer values are in m/s², with gravity about 9.81, so the ±4 thresholds switch zones
     * at roughly 24 degrees of tilt on each axis.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
          // X above 4 moves the embryo 70 dp left, X below -4 moves it 70 dp right, and anything
          // between returns it to 0, each move lasting 6.5 s.
          if (sensorEvent.values[0] > 4 ) {
                if(currentImageModeX != LEFT) {
                    currentImageModeX = LEFT;
                    rootView.findViewById(R.id.embryo).animate().setInterpolator(mInterpolator).translationX(-70 * DisplayManager.getDensity()).setDuration(6500);

                }
            } else if (sensorEvent.values[0] < -4) {
                if(currentImageModeX != RIGHT) {
                    currentImageModeX = RIGHT;
                    rootView.findViewById(R.id.embryo).animate().setInterpolator(mInterpolator).translationX(70 * DisplayManager.getDensity()).setDuration(6500);
                }
            } else {
                if(currentImageModeX != CENTER) {
                    currentImageModeX = CENTER;
                    rootView.findViewById(R.id.embryo).animate().setInterpolator(mInterpolator).translationX(0).setDuration(6500);

                }
            }

        // Y below -4 raises the embryo 50 dp and Y above 4 lowers it 50 dp; the sign is the
        // reverse of the X axis mapping.
        if(sensorEvent.values[1] < -4 ) {
            if (currentImageModeY != UP) {
                currentImageModeY = UP;
                rootView.findViewById(R.id.embryo).animate().setInterpolator(mInterpolator).translationY(-50 * DisplayManager.getDensity()).setDuration(6500);
            }
        }
        else
        if(sensorEvent.values[1] > 4) {
            if(currentImageModeY != DOWN) {
                currentImageModeY = DOWN;
                rootView.findViewById(R.id.embryo).animate().setInterpolator(mInterpolator).translationY(50 * DisplayManager.getDensity()).setDuration(6500);
            }
        }
        else {
            if(currentImageModeY != CENTER) {
                currentImageModeY = CENTER;
                // The DecelerateInterpolator set at the end of this chain replaces the sine easing
                // set earlier in the same chain for this move back to centre.
                rootView.findViewById(R.id.embryo).animate().setInterpolator(mInterpolator).translationY(0).setDuration(6500).setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Registers the accelerometer whenever the heap check passes, independent of hasEnoughRam, and
     * reveals an embryo hidden at creation.
     */
    public void onResume() {
        if(Runtime.getRuntime().freeMemory() >= MIN_FREE_MEMORY) {
            sManager.registerListener(this, sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            rootView.findViewById(R.id.embryo).setVisibility(View.VISIBLE);
        }
        super.onResume();
        // EventBus registration is paired with the unregister in onPause, so every @Subscribe
        // handler runs only while the fragment is resumed.
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getContext(), getClass().getSimpleName());
    }

    public void onPause() {
        sManager.unregisterListener(this);
        super.onPause();
        EventBus.getDefault().unregister(this);
        // PageState is persisted on every pause, keeping the selected week and seen tips across
        // restarts.
        PageState.getInstance().saveToSp(getContext());
        FirebaseLogger.ExitedArea(getContext(), getClass().getSimpleName());
    }

    //events

    @Subscribe
    public void onEvent(MenuItemTappedEvent2 e) {
        // Menu items are matched by their icon drawable id; an icon not listed here is ignored.
        switch (e.item.icon) {
            case R.drawable.home_18dp:
                handleNormal();
                break;
            case R.drawable.mag1:
                Navigator.ChangeActivitySlide(getActivity(), ContentActivity.class, "callingActivity", "mainActivity", false, true, false);
                break;
            // Both branches load the same symptoms fragment; outside NORMAL the tab underline is
            // hidden first, since this view has no tabs.
            case R.drawable.symbols_symptom:
                if(currentState == NORMAL)
                {
                    handleExpanded(false, false, "عوارض شایع");
                    FragmentLoader.LoadFragment(getChildFragmentManager(), SymptomsExpandedFragment.newInstance(PageState.getInstance().selectedSymptomId), R.id.secondFragmentContainer, R.anim.enter, 0 ,getContext());
                }
                else {
                    rootView.findViewById(R.id.horizontalLine).setVisibility(View.INVISIBLE);
                    handleExpanded(false, false, "عوارض شایع");
                    FragmentLoader.LoadFragment(getChildFragmentManager(), SymptomsExpandedFragment.newInstance(PageState.getInstance().selectedSymptomId), R.id.secondFragmentContainer, R.anim.enter, 0 ,getContext());
                }
                break;
            // These items reuse the click listeners set on the hidden tab images in
            // AssignTask.onPostExecute; before those are attached, performClick triggers nothing.
            case R.drawable.symbols_tip:
                rootView.findViewById(R.id.tipsImage).performClick();
                break;
            case R.drawable.medical_care_symbol:
                rootView.findViewById(R.id.prenatalImage).performClick();
                break;
            case R.drawable.calendar:
                rootView.findViewById(R.id.calendarImage).performClick();
                break;
            case R.drawable.tools:
                rootView.findViewById(R.id.toolsImage).performClick();
                break;
            case R.drawable.articles:
                rootView.findViewById(R.id.articlesImage).performClick();
                break;
            case R.drawable.ic_edit_black_24dp:
                rootView.findViewById(R.id.enterThisWeeksInfo).performClick();
                break;
            case R.drawable.ic_remove_red_eye_primaryi_dark_400_24dp:
                Navigator.ChangeActivitySlide(getActivity(), JsonActivity.class, null, null, false ,true ,false);
                break;
        }
    }

    @Override
    public void showItem(int position) {
        // Highlights the carousel's dot for positions 0 to 2, as TtcLandingFragment does. Any
        // other position changes nothing.
        int[] circles = {R.id.circle1, R.id.circle2, R.id.circle3};
        if (position < 0 || position >= circles.length) return;
        // Exactly one dot gets the highlighted drawable, e.g. position 1 highlights circle2 and
        // sets circle1 and circle3 to the light shape.
        for (int i = 0; i < circles.length; i++)
            rootView.findViewById(circles[i]).setBackgroundResource(i == position ? R.drawable.ovalshapehighlightedgreen : R.drawable.ovalshapelightgreen);
    }

    /**
     * Back in an expanded state collapses the card. In NORMAL, the first press shows a toast and a
     * second press within 2.5 s sends the user to the home screen.
     */
    @Subscribe
    public void onEvent(BackArrowTapped e) {
        if(currentState == NORMAL)
        {
            if(shouldExitOnBackPress)
            {
                // A HOME intent brings the launcher to the front; the activity itself is not
                // finished here.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else {
                Toaster.Toast("Press Back Again To Exit", getContext() ,true);
                shouldExitOnBackPress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldExitOnBackPress = false;
                    }
                }, 2500);
            }
        }
        else
        {
            handleNormal();
        }
    }

    /**
     * Only acts in NORMAL: it opens the week picker view, then scrolls to the tapped week after
     * 150 ms, once the picker frame has become visible.
     */
    @Subscribe
    public void onEvent(PregnantCircleCenterTapped e) {
        if(currentState == NORMAL)
        {
            handleExpanded(false, true, "خلاصه هفته بارداری");
            weekPickerAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onEvent(new WeekSelectedEvent(e.weekNumber, true));
                }
            }, 150);
        }
    }

    /**
     * Scrolls the horizontal picker so the chosen week sits near the middle, then loads that
     * week's overview. It needs weekLayoutManager and weekPicker, which are set only in
     * AssignTask.onPreExecute.
     */
    @Subscribe
    public void onEvent(WeekSelectedEvent e) {
        int reCalibration = getResources().getInteger(R.integer.weeknumbers) - 3;
        // Half the visible span plus one, e.g. first visible 10 and last 16 give 6 / 2 + 1 = 4.
        int centerIndex = (weekLayoutManager.findLastVisibleItemPosition() - weekLayoutManager.findFirstVisibleItemPosition()) / 2 + 1;//to center the passed e.weekNumber in horizontal picker
        int centerIndex2 = 4;
        int firstItemPosition = weekLayoutManager.findFirstVisibleItemPosition();
        double density = DisplayManager.getDensity(getContext());

        // Converts the week number into an offset from the first visible item, shifted by the
        // weeknumbers resource minus 3.
        int meaningfulSelectedWeekNumber = e.weekNumber - firstItemPosition + reCalibration;
        int xDiff;
        // Every item is treated as 60 dp wide, so the distance is 60 dp times the number of items
        // between the target and the centre index.
        if(e.shouldScroll) {
            xDiff = (int)(60 * density * (meaningfulSelectedWeekNumber - centerIndex));
            int buggerBuster = 9;
            // Beyond 540 dp the picker jumps almost the whole way instantly and smooth-scrolls
            // only the last 9 px. E.g. at density 3, 10 items give 1800 px, more than 1620, so it
            // does scrollBy(1791) then smoothScrollBy(9).
            if(Math.abs(xDiff) > (20 * 3 * 9 * density)) {
                if(xDiff > 0) {
                    weekPicker.scrollBy(xDiff - buggerBuster, 0);
                    weekPicker.smoothScrollBy(buggerBuster, 0);
                }
                else {
                    weekPicker.scrollBy(xDiff + buggerBuster, 0);
                    weekPicker.smoothScrollBy(-buggerBuster, 0);
                }
            }
            else {
                weekPicker.smoothScrollBy(xDiff, 0);
            }
        }
        else {
            // Without scrolling requested, the centre is fixed at index 4 and the whole offset is
            // applied instantly.
            xDiff = (int)(60 * density * (meaningfulSelectedWeekNumber - centerIndex2));
            weekPicker.scrollBy(xDiff, 0);
        }
        // The overview fragment is loaded on every call, whether or not the picker moved.
        FragmentLoader.LoadFragment(getChildFragmentManager(), WeekOverviewFragment.newInstance(e.weekNumber), R.id.secondFragmentContainer, R.anim.enter, R.anim.fade_out_fast, getContext());
    }

    @Subscribe
    public void onEvent(PregnantCirclePointerChangedEvent e) {
        LoadIntoSecondFragment();
    }

    /**
     * Replaces the child container with the default LandingFragment, which is passed this fragment
     * as its host.
     */
    public void LoadIntoSecondFragment() {
        FragmentLoader.LoadFragment(getChildFragmentManager(), LandingFragment.newInstance(this,"pregnant"), R.id.secondFragmentContainer, false ,getContext());
    }

    @Subscribe
    public void onEvent(ViewmoreEvent e) {
        // milestone and size both go through the centre-tap handler with the stored week, so they
        // do nothing outside NORMAL; symptoms expands whatever the state. Other types are ignored.
        switch (e.type) {
            case ("milestone"):
                onEvent(new PregnantCircleCenterTapped(PageState.getInstance().selectedWeek));
                break;
             case ("size"):
               onEvent(new PregnantCircleCenterTapped(PageState.getInstance().selectedWeek));

                break;
            case ("symptoms"):
                handleExpanded(false, false, "عوارض شایع");
                FragmentLoader.LoadFragment(getChildFragmentManager(), SymptomsExpandedFragment.newInstance(PageState.getInstance().selectedSymptomId), R.id.secondFragmentContainer, R.anim.enter, 0 ,getContext());
                break;

        }
    }

    @Override
    public void showBottomSheet(final Fragment fragment) {
        // The bottom sheet bounces into view. The fragment loads only when the animation ends, and
        // a null fragment only shows the sheet. hideBottomSheet takes the listener off the view's
        // animator again.
        rootView.findViewById(R.id.bottomSheet).animate().setInterpolator(new BounceInterpolator()).translationY(0).setDuration(900)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if(fragment != null)
                            FragmentLoader.LoadFragment(getChildFragmentManager(), fragment, R.id.bottomSheetContainer, R.anim.enter, R.anim.fade_out, getContext());
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Swaps the sheet's content without moving the sheet; a null fragment is ignored.
     */
    @Override
    public void loadFragmentIntoBottomSheet(Fragment fragment) {
        if(fragment != null)
            FragmentLoader.LoadFragment(getChildFragmentManager(), fragment, R.id.bottomSheetContainer, false ,getContext());
    }

    @Override
    public void hideBottomSheet() {
        // The sheet slides down by its own current height. Clearing the listener matters because a
        // ViewPropertyAnimator keeps its listener for later animations, so showBottomSheet's
        // fragment load would otherwise run again when this hide ends.
        rootView.findViewById(R.id.bottomSheet).animate().translationY(rootView.findViewById(R.id.bottomSheet).getHeight()).setDuration(200).setListener(null);
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    /**
     * Animates the indicator from the stored colour to resourceColor. Both are colour resource
     * ids, resolved with ContextCompat, and a repeated id does nothing.
     */
    @Override
    public void setBottomSheetIndicatorColor(int resourceColor) {
        if(currentBottomSheetColor != resourceColor) {
            // From Lollipop on, ValueAnimator.ofArgb blends the two colours smoothly over 250 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator animator = ValueAnimator.ofArgb(ContextCompat.getColor(getContext(), currentBottomSheetColor), ContextCompat.getColor(getContext(), resourceColor));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        rootView.findViewById(R.id.indicator).setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                    }
                });
                animator.setDuration(250);
                animator.start();
            }
            else {
                // Older versions fade the indicator out over 100 ms, swap its colour when the fade
                // ends, then fade it back in over 150 ms.
                rootView.findViewById(R.id.indicator).animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is removed before the fade-in so that animation's end does
                        // not run this colour swap again.
                        rootView.findViewById(R.id.indicator).animate().alpha(1).setDuration(150).setListener(null);
                        rootView.findViewById(R.id.indicator).setBackgroundColor(ContextCompat.getColor(getContext(), resourceColor));
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
            // The new id is stored right away, before either animation finishes, so the next call
            // compares against the target colour.
            currentBottomSheetColor = resourceColor;
        }
    }

    /**
     * Only a Tips result is used, and only while the fragment is attached to a context; other data
     * types are ignored.
     */
    @Override
    public void OnSuccess(Object data) {
        if(getContext() != null && data instanceof Tips) {
            mTips = ((Tips)data).tips;
            handleTips();
        }
    }

    @Override
    public void OnFailure(Object data, String extras) {

    }

    /**
     * Ignored unless hasEnoughRam was set at creation. An empty image string hides the embryo;
     * otherwise three candidates, the full image twice and then the thumbnail, are passed to
     * BitmapHelper.loadImage.
     */
    @Subscribe
    public void onEvent(LoadEmbryoEvent e) {
        if(hasEnoughRam) {
            if(TextUtils.isEmpty(e.embryoImage)) {
                rootView.findViewById(R.id.embryo).setVisibility(View.INVISIBLE);
            }
            else {
                rootView.findViewById(R.id.embryo).setVisibility(View.VISIBLE);
                ArrayList<ImageViewmodel> embryos = new ArrayList<ImageViewmodel>();
                embryos.add(new ImageViewmodel(e.embryoImage, 2));
                embryos.add(new ImageViewmodel(e.embryoImage, 1));
                embryos.add(new ImageViewmodel(e.embryoImageThumbnail, 0));
                BitmapHelper.loadImage(getContext(), (ImageView) rootView.findViewById(R.id.embryo), embryos, null, null, true);
            }
        }
    }

    @Subscribe
    public void onEvent(HandleTipsEvent e) {
        handleTips();
    }

    /**
     * Counts tips whose id is not in PageState's seen list and shows that number on the badge,
     * e.g. 5 tips with 2 seen gives "3". A count of zero or a null list hides the badge.
     */
    private void handleTips() {
        if(mTips != null) {
            int newTipNumber = 0;
            for (Content tip : mTips) {
                boolean isRead = false;
                // Each tip is checked against the whole seen list, so the cost is the number of
                // tips times the number of seen ids.
                for (Long seenTipId : PageState.getInstance().getSeenTips()) {
                    if (tip.id == seenTipId)
                        isRead = true;
                }
                if (!isRead)
                    newTipNumber++;
            }

            if(newTipNumber == 0) {
                rootView.findViewById(R.id.newTipsNumber).setVisibility(View.GONE);
            }
            else {
                rootView.findViewById(R.id.newTipsNumber).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.newTipsNumber)).setText(String.valueOf(newTipNumber));
            }
        }
        else {
            rootView.findViewById(R.id.newTipsNumber).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the week picker across the AsyncTask stages. onPostExecute also wires the tab
     * listeners and performs the first week selection, so handlers relying on them work only after
     * it runs.
     */
    private class AssignTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread: the circle is synced to the stored week and the picker gets
            // its horizontal layout manager before any scroll is attempted.
            currentSelectedWeek = -1;
            PageState.getInstance().selectedWeek = ThisUser.getInstance().user.getPregnancyWeek();
            ((PregnantCircle) rootView.findViewById(R.id.pregnantCircle)).syncWeek(true);

            weekPicker = (RecyclerView)rootView.findViewById(R.id.weekPickerRecycler);
            weekLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            weekPicker.setLayoutManager(weekLayoutManager);
        }

        /**
         * Runs on a worker thread. It builds the week list 4 to 40 (37 entries) and its adapter,
         * and attaches the custom snap helper.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<Integer> weeknumbers = new ArrayList<Integer>();
            for (int i = 4; i <= 40; i++) {
                weeknumbers.add(i);
            }
            weekPickerAdapter = new HorizontalWeekPickerAdapter(getContext(), weeknumbers);

            // Replaces the usual one-item snap with a jump that grows with fling speed, starting
            // from the item nearest the centre, or NO_POSITION if there is none.
            SnapHelper weekSnaphelper = new LinearSnapHelper() {
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    View centerView = findSnapView(layoutManager);
                    if (centerView == null)
                        return RecyclerView.NO_POSITION;

                    int position = layoutManager.getPosition(centerView);
                    int targetPosition = -1;
                    int zoomFactor = 1;

                    // Speed tiers: above 4200 jumps 10 items, above 3000 jumps 6, above 2000 jumps
                    // 4, above 1500 jumps 3, above 1000 jumps 2, and otherwise 1.
                    int velocity = Math.abs(velocityX);
                    if(velocity > VELOCITY_10)
                        zoomFactor = 10;
                    else
                    if(velocity > VELOCITY_6)
                        zoomFactor = 6;
                    else
                    if(velocity > VELOCITY_4)
                        zoomFactor = 4;
                    else
                    if(velocity > VELOCITY_3)
                        zoomFactor = 3;
                    else
                    if(velocity > VELOCITY_2)
                        zoomFactor = 2;

                    // A negative velocity moves back and anything else, zero included, moves
                    // forward. The vertical check below would override this, but the manager here
                    // scrolls only horizontally.
                    if (layoutManager.canScrollHorizontally()) {
                        if (velocityX < 0) {
                            targetPosition = position - zoomFactor;
                        } else {
                            targetPosition = position + zoomFactor ;
                        }
                    }

                    if (layoutManager.canScrollVertically()) {
                        if (velocityY < 0) {
                            targetPosition = position - zoomFactor;
                        } else {
                            targetPosition = position + zoomFactor;
                        }
                    }

                    final int firstItem = 0;
                    final int lastItem = layoutManager.getItemCount() - 1;
                    // The target is clamped to the list, e.g. from position 34 a fling at 5000
                    // gives 44, clamped to 36 for 37 items; from 20 at -3500 it gives 14.
                    targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                    return targetPosition;
                }
            };
            weekSnaphelper.attachToRecyclerView(weekPicker);
            return null;
        }

        /**
         * Back on the main thread: binds the adapter, links the circle to the picker, wires the
         * tabs, then runs the first week selection and loads the default child.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            weekPicker.setAdapter(weekPickerAdapter);
            // The picker scrolls to the adapter position equal to the pregnancy week, both before
            // and after the circle is bound to it.
            weekPicker.scrollToPosition(ThisUser.getInstance().user.getPregnancyWeek());

            final TextView titleTextView = (TextView) rootView.findViewById(R.id.title);

            ((PregnantCircle) rootView.findViewById(R.id.pregnantCircle)).setAdapter(weekPicker);
            weekPicker.scrollToPosition(ThisUser.getInstance().user.getPregnancyWeek());

            // Each tab passes its index (articles 1, tools 2, tips 3, prenatal 4, calendar 5), its
            // fragment and a title to MyAnimator, then expands the card with tabs.
            rootView.findViewById(R.id.articlesImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAnimator.handleSmartLayoutLine(getContext(), rootView.findViewById(R.id.horizontalLine), 1, ArticlesFragment.newInstance(), getChildFragmentManager(), 5, null, titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                    handleExpanded(true, false, getResources().getString(R.string.articles));
                }
            });
            rootView.findViewById(R.id.toolsImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAnimator.handleSmartLayoutLine(getContext(), rootView.findViewById(R.id.horizontalLine), 2, WeightTrackerFragment.newInstance(), getChildFragmentManager(), 5, "ابزارهای خودمراقبتی", titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                    handleExpanded(true, false, null);
                }
            });
            rootView.findViewById(R.id.tipsImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAnimator.handleSmartLayoutLine(getContext(), rootView.findViewById(R.id.horizontalLine), 3, TipsFragment.newInstance(), getChildFragmentManager(), 5, getResources().getString(R.string.tips), titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                    handleExpanded(true, false, null);
                }
            });
            rootView.findViewById(R.id.calendarImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAnimator.handleSmartLayoutLine(getContext(), rootView.findViewById(R.id.horizontalLine), 5, CalendarFragment.newInstance(PregnantLandingFragment.this), getChildFragmentManager(), 5, getResources().getString(R.string.calendar), titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                    handleExpanded(true, false, null);
                }
            });
            rootView.findViewById(R.id.prenatalImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAnimator.handleSmartLayoutLine(getContext(), rootView.findViewById(R.id.horizontalLine), 4, MedicalCareExpandedFragment.newInstance(), getChildFragmentManager(), 5, getResources().getString(R.string.prenatal_cares2), titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                    handleExpanded(true, false, null);
                }
            });


            // ACTION_DOWN in NORMAL opens the today-info dialog; returning false leaves the touch
            // unconsumed for the view's other handlers.
            rootView.findViewById(R.id.enterThisWeeksInfo).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(currentState == NORMAL) {
                            PregnantTodayInfoDialogFragment pregnantTodayInfoDialogFragment = PregnantTodayInfoDialogFragment.newInstance(2);
                            if (!pregnantTodayInfoDialogFragment.isAdded()) {
                                pregnantTodayInfoDialogFragment.show(getChildFragmentManager(), "tag1");
                            }
                        }
                    }
                    return false;
                }
            });

            // The first selection scrolls the picker to the stored week and loads its overview
            // into the child container.
            onEvent(new WeekSelectedEvent(PageState.getInstance().selectedWeek, true));
            // LoadIntoSecondFragment then replaces that overview with the default child. The Tips
            // fetch that follows reports back through OnSuccess, which fills mTips and refreshes
            // the badge.
            LoadIntoSecondFragment();//first fragment

            //get tips info to display the number of yet to read tips from "Tips"
            new Tips().Fetch(getContext(), PregnantLandingFragment.this, false);
            super.onPostExecute(aVoid);
        }
    }
}
