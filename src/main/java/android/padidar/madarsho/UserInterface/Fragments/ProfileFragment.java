/*
 * Profile screen with two pager tabs (ProfileHealth, then ProfileDemographic), a sabt button and
 * an animated close. After the view is created it sets the header gradient from the user's
 * pregnancy state, and 500 ms later it builds the pager and tab strip. Tapping sabt posts
 * SabtTapped and shows a spinner until a SabtedEvent restores the label. A BackArrowTapped event
 * fades the header, slides the button out, grows the header and drops the card, then presses back.
 * The selected page is kept in a static field so other classes can read it without a fragment
 * reference, and EventBus registration lasts from onResume to onPause.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Events.BackArrowTapped;
import android.padidar.madarsho.Events.MenuItemTappedEvent2;
import android.padidar.madarsho.Events.SabtTapped;
import android.padidar.madarsho.Events.SabtedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.Utility.DisplayManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.r21nomi.androidrpinterpolator.Easing;
import com.github.r21nomi.androidrpinterpolator.RPInterpolator;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileFragment extends Fragment {

    View rootView;


    /**
     * Index 0 is the first page added in Assign, ProfileHealth.
     */
    public static final int DEFAULT_CURRENT_ITEM = 0;

    public static ProfileFragment newInstance() {

        ProfileFragment fragment = new ProfileFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; setup waits for onViewCreated, when rootView is already assigned.
        rootView = inflater.inflate(R.layout.fragment_purple_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The white shadow is shown only when the host is MainActivity; any other host skips it.
        Introduce();

        if (ThisUser.getInstance().isPregnant()) {

            rootView.findViewById(R.id.topRelative).setBackgroundResource(R.drawable.green_gradient2);

        } else {

            rootView.findViewById(R.id.topRelative).setBackgroundResource(R.drawable.purple_gradient);

        }

        // Pager setup runs 500 ms later. The fragment may detach within that time, and Assign
        // needs a Context for its colours, so the check skips it then.
        new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                if (getContext() != null) {

                    Assign();

                }

                }

        }, 500);

    }

    private void Introduce() {

        if (getActivity() instanceof MainActivity) {

            ((MainActivity) getActivity()).showWhiteShadow(true);

        }

    }

    private void Assign() {

        ((CardView) rootView.findViewById(R.id.cardView)).setCardElevation(0.0f);

        SmartTabLayout smartTabLayout = rootView.findViewById(R.id.stickySmartTab);

        final ViewPager viewPager = rootView.findViewById(R.id.viewpager);

        // Both branches build the same two pages with empty titles. Only the indicator colour
        // differs: ttcPink when pregnant, orange otherwise.
        if (ThisUser.getInstance().isPregnant()) {

            smartTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.ttcPink));

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),

                    FragmentPagerItems.with(getActivity())

                            .add("", ProfileHealth.class)

                            .add("", ProfileDemographic.class)

                            .create());

            viewPager.setAdapter(adapter);

            smartTabLayout.setViewPager(viewPager);

        } else {

            smartTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.orange));

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),

                    FragmentPagerItems.with(getActivity())

                            .add("", ProfileHealth.class)

                            .add("", ProfileDemographic.class)

                            .create());

            viewPager.setAdapter(adapter);

            smartTabLayout.setViewPager(viewPager);

        }

        viewPager.setCurrentItem(DEFAULT_CURRENT_ITEM);

        // The static is reset by hand because the listener is attached only below and would not
        // see the setCurrentItem call.
        viewPagerPosition = 0;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the static in step with each page the user selects, for
                // getViewPagerPosition.
                viewPagerPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        rootView.findViewById(R.id.sabt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The spinner's visibility works as a busy flag. Taps are ignored while it shows,
                // so only one SabtTapped goes out until a SabtedEvent hides it.
                if (rootView.findViewById(R.id.sabtProgress).getVisibility() != View.VISIBLE) {

                    EventBus.getDefault().post(new SabtTapped());

                    rootView.findViewById(R.id.sabtProgress).setVisibility(View.VISIBLE);

                    ((TextView) rootView.findViewById(R.id.sabtText)).setTextColor(Color.TRANSPARENT);

                }

            }

        });

    }

    /**
     * Being static, this value is shared by all instances and keeps its last value after the
     * fragment is gone.
     */
    private static int viewPagerPosition;

    public static int getViewPagerPosition() {

        return viewPagerPosition;

    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {

        super.onResume();

        EventBus.getDefault().register(this);

    }

    /**
     * The two branches differ only in the numbers. On a 1920 px display, the pregnant branch grows
     * the header to 1920 over 250 ms and moves the card 1280 px (1920 / 1.5) with a bounce. The
     * other branch grows the header to 960 over 100 ms and moves the card the full 1920 px. Back
     * is pressed right after the animations start, without waiting for them to end.
     */
    @Subscribe
    public void onEvent(BackArrowTapped e) {

        if (ThisUser.getInstance().isPregnant()) {

            rootView.findViewById(R.id.headerText).setAlpha(0.0f);

            rootView.findViewById(R.id.stickySmartTab).setAlpha(0.0f);

            rootView.findViewById(R.id.topLinear).setAlpha(0.0f);

            YoYo.with(Techniques.SlideOutDown).duration(210).playOn(rootView.findViewById(R.id.sabt));

            // One LayoutParams object is captured and changed on every frame; the cast expects
            // topRelative to sit in a RelativeLayout.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.topRelative).getLayoutParams();
            // The animation starts from the header's current measured value and ends at the full
            // display height.
            ValueAnimator animator = ValueAnimator.ofInt(rootView.findViewById(R.id.topRelative).getMeasuredHeightAndState(), DisplayManager.displayHeight(getActivity()));

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    // Setting the params again on each frame is what makes the view lay out at the
                    // new height.
                    layoutParams.height = (int) valueAnimator.getAnimatedValue();

                    rootView.findViewById(R.id.topRelative).setLayoutParams(layoutParams);

                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
            animator.start();

            // A ViewPropertyAnimator with no duration set runs for its default length.
            rootView.findViewById(R.id.cardView).animate().translationY((int) (DisplayManager.displayHeight(getActivity()) / 1.5)).setInterpolator(new RPInterpolator(Easing.BOUNCE_OUT));

            getActivity().onBackPressed();

        } else {

            rootView.findViewById(R.id.headerText).setAlpha(0.0f);

            rootView.findViewById(R.id.stickySmartTab).setAlpha(0.0f);

            rootView.findViewById(R.id.topLinear).setAlpha(0.0f);

            YoYo.with(Techniques.SlideOutDown).duration(300).playOn(rootView.findViewById(R.id.sabt));

            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.topRelative).getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(rootView.findViewById(R.id.topRelative).getMeasuredHeightAndState(), DisplayManager.displayHeight(getActivity()) / 2);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    layoutParams.height = (int) valueAnimator.getAnimatedValue();

                    rootView.findViewById(R.id.topRelative).setLayoutParams(layoutParams);

                }
            });
            animator.setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
            animator.setDuration(100);
            animator.start();

            rootView.findViewById(R.id.cardView).animate().translationY(DisplayManager.displayHeight(getActivity()));

            getActivity().onBackPressed();


        }

    }

    @Subscribe
    public void onEvent(SabtedEvent e) {

        rootView.findViewById(R.id.sabtProgress).setVisibility(View.INVISIBLE);

        ((TextView) rootView.findViewById(R.id.sabtText)).setTextColor(Color.WHITE);

    }

    @Subscribe
    public void onEvent(final MenuItemTappedEvent2 e) {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // The fragment may detach within 350 ms, so back is pressed only if there is still
                // an activity; the re-post is scheduled either way.
                if (getActivity() != null)
                    getActivity().onBackPressed();

                // re-post the event once the profile screen has been closed
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The same event object is posted again. This fragment does not receive it
                        // only if it has paused and unregistered by this time.
                        EventBus.getDefault().post(e);

                    }

                }, 850);

            }

        }, 350);

    }

}
