/*
 * Runs the main landing screen for users trying to conceive, built around a card that holds one
 * child fragment at a time and moves between three states kept in the static currentState: NORMAL,
 * EXPANDED_TABS and EXPANDED_NO_TABS. onCreateView runs Introduce, which finds views and sets
 * sizes, then Assign, which wires the tab buttons, the today-info touch target and a delayed tips
 * fetch. Tab clicks, ViewmoreEvent and MenuItemTappedEvent2 expand the card through
 * handleExpanded, and BackArrowTapped or the home item collapse it through handleNormal. Fetched
 * tips are filtered by the user's phase day, and handleTips turns them into an unseen-count badge.
 * EventBus delivery runs only between onResume and onPause, and a bottom sheet with its own
 * fragment container slides in and out through the IBottomSheetDisplayer methods.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.TtcCircle;
import android.padidar.madarsho.DialogFragments.TtcTodayInfoDialogFragment;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.Tips;
import android.padidar.madarsho.Events.BackArrowTapped;
import android.padidar.madarsho.Events.HandleTipsEvent;
import android.padidar.madarsho.Events.MenuItemTappedEvent2;
import android.padidar.madarsho.Events.ResetLmpEvent;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.Interfaces.IBottomSheetDisplayer;
import android.padidar.madarsho.Interfaces.ICarouselDisplayer;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.UserInterface.Activities.JsonActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.MyAnimator;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.r21nomi.androidrpinterpolator.Easing;
import com.github.r21nomi.androidrpinterpolator.RPInterpolator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TtcLandingFragment extends Fragment implements ICarouselDisplayer,IBottomSheetDisplayer,IRemoteDataReceiver {

    View rootView;
    boolean shouldExitOnBackPress;
    CardView cardView;
    View registerToday;
    int expandedMarginBottom;
    int normalMarginBottom;
    /**
     * Static, so it is shared by every instance of this fragment; it is only written when the
     * action bar size attribute resolves in Introduce.
     */
    static int maxHeight;

    View articlesButton;
    View toolsButton;
    View tipsButton;
    View calendarButton;

    /**
     * Card states.
     */
    static final int NORMAL = 1;
    /**
     * Tab clicks set EXPANDED_TABS. ViewmoreEvent sets EXPANDED_NO_TABS, whose card is 24 dp
     * taller and shows a title instead of the tab line.
     */
    static final int EXPANDED_TABS = 2;
    static final int EXPANDED_NO_TABS= 3;
    /**
     * Static, so it outlives a single view; Introduce sets it back to NORMAL each time a view is
     * created.
     */
    static int currentState;
    static int minHeight;
    TtcTodayInfoDialogFragment todayDialog;
    /**
     * Parallel lists in the order tools, tips, calendar, articles; they are handed to
     * MyAnimator.toggleCardViewnHeight with every height change.
     */
    static ArrayList<Integer> tabTextIds,tabImageIds;
    /**
     * Holds a colour resource id, not an ARGB value, so it must go through ContextCompat.getColor
     * before it is animated.
     */
    static int currentBottomSheetColor;
    /**
     * Tips already filtered by phase day in OnSuccess; it stays null until the first fetch
     * succeeds or handleTips creates an empty list.
     */
    ArrayList<Content> mTips;
    TtcCircle ttcCircle;

    /**
     * The argument bundle is empty; nothing here reads it.
     */
    public static TtcLandingFragment newInstance() {
        TtcLandingFragment fragment = new TtcLandingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_ttc_landing_page, container, false);
        // Introduce must come first, because Assign uses the buttons, cardView, ttcCircle and
        // todayDialog it assigns.
        Introduce();
        Assign();


        return rootView;

    }

    private void Introduce(){

        ttcCircle = rootView.findViewById(R.id.ttcCircle);
        ttcCircle.checkIfPeriodSurpassed();

        tabTextIds = new ArrayList<Integer>();
        tabTextIds.add(R.id.toolsText);
        tabTextIds.add(R.id.tipsText);
        tabTextIds.add(R.id.calendarText);
        tabTextIds.add(R.id.articlesText);

        tabImageIds = new ArrayList<Integer>();
        tabImageIds.add(R.id.toolsImage);
        tabImageIds.add(R.id.tipsImage);
        tabImageIds.add(R.id.calendarImage);
        tabImageIds.add(R.id.articlesImage);

        tipsButton = rootView.findViewById(R.id.tipsButton);
        calendarButton = rootView.findViewById(R.id.calendarButton);
        articlesButton = rootView.findViewById(R.id.articlesButton);
        toolsButton = rootView.findViewById(R.id.toolsButton);
        cardView = rootView.findViewById(R.id.cardView);
        // fix the card to its first laid-out height
        cardView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                cardView.getViewTreeObserver().removeOnPreDrawListener(this);
                minHeight = cardView.getHeight();
                ViewGroup.LayoutParams params = cardView.getLayoutParams();
                params.height = minHeight;
                cardView.setLayoutParams(params);
                return true;
            }
        });
        registerToday = rootView.findViewById(R.id.enterTodaysInfo);
        currentState = NORMAL;
        // A 126 dp starting height, for example 252 px at density 2. The pre-draw listener above
        // replaces it with the card's real height on the first draw, which happens after this
        // method returns.
        minHeight = (int) (126 * DisplayManager.getDensity(getContext()));

        TypedValue tv = new TypedValue();
        // The attribute lookup only decides whether maxHeight is computed; the resolved value is
        // not read, and the toolbar height is a fixed 58 dp.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int toolbarHeight = (int) (58 * DisplayManager.getDensity(getContext()));
            // Two toolbar heights and an extra padding dimension are taken from the screen height.
            // For example, a 1920 px screen at density 3 gives 1920 - 174 - 174 - padding.
            maxHeight = (int) (DisplayManager.displayHeight(getActivity()) - (toolbarHeight) - (toolbarHeight) - getResources().getDimension(R.dimen.pregnant_expand_extrapadding));
            if(DisplayManager.displayIsTooSmall(getContext())){
                // On displays DisplayManager reports as too small, the padding is not subtracted
                // and 6 dp is added instead, which gives the card more room.
                maxHeight = (int) (DisplayManager.displayHeight(getActivity()) - (toolbarHeight) - (toolbarHeight) + (6 * DisplayManager.getDensity()));
            }
        }
        LoadIntoCardView();
        CreateDialog();
        currentBottomSheetColor = R.color.eeeapple;
        // The sheet starts pushed down by the legend height; showBottomSheet moves it to 0 and
        // hideBottomSheet moves it down by its full height.
        rootView.findViewById(R.id.bottomSheet).setTranslationY((int) getResources().getDimension(R.dimen.legend_height));
        // Copies the user's current phase into the shared PageState.
        PageState.getInstance().selectedPhase = ThisUser.getInstance().user.getTtcSituation().phase;
    }

    /**
     * Hides the child container, waits 180 ms, loads a LandingFragment that has this fragment as
     * its host, then fades the container back in. This keeps the swap out of sight while the
     * screen is first laid out.
     */
    public void LoadIntoCardView(){
        rootView.findViewById(R.id.secondFragmentContainer).setAlpha(0f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentLoader.LoadFragment(getChildFragmentManager(),LandingFragment.newInstance(TtcLandingFragment.this,"ttc"),R.id.secondFragmentContainer,false,getContext());
                rootView.findViewById(R.id.secondFragmentContainer).animate().alpha(1f);
            }
        },180);
    }

    /**
     * Dialog mode 2 is used for users in the TTC state and mode 1 for users in the none state; the
     * dialog is only shown by the touch listener set up in Assign.
     */
    private void CreateDialog(){
        if(ThisUser.getInstance().isTtc()){
            todayDialog = TtcTodayInfoDialogFragment.newInstance(2);
        }else if(ThisUser.getInstance().isNone()){
            todayDialog = TtcTodayInfoDialogFragment.newInstance(1);
        }
    }

    private void Assign(){
        // The fetch waits 500 ms and is skipped if the fragment has lost its context by then.
        // Results come back to OnSuccess because this fragment is passed as the receiver.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getContext() != null){
                    new Tips().Fetch(getContext(),TtcLandingFragment.this,false);
                }
            }
        },500);

        if(ThisUser.getInstance().isTtc()){
            // Only TTC users get the third carousel dot; for the none state it is removed from
            // layout, so only circle1 and circle2 show.
            rootView.findViewById(R.id.circle3).setVisibility(View.VISIBLE);
        }else if(ThisUser.getInstance().isNone()){
            rootView.findViewById(R.id.circle3).setVisibility(View.GONE);
        }
        // Redone after 400 ms, once layout has measured enterTodaysInfo, and 6 dp is added. For
        // example, a margin of 60 px, a measured height of 40 px and density 2 give 60 - 72 + 12 =
        // 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                normalMarginBottom = ((RelativeLayout.LayoutParams) rootView.findViewById(R.id.cardView).getLayoutParams()).bottomMargin;
                expandedMarginBottom = (int) (normalMarginBottom - (1.8f * rootView.findViewById(R.id.enterTodaysInfo).getMeasuredHeightAndState())) +(int)(6 * DisplayManager.getDensity());
            }
        },400);
        // First pass, taken before layout, so the measured height may still be 0 and the expanded
        // margin would equal the normal one until the delayed pass above runs.
        normalMarginBottom = ((RelativeLayout.LayoutParams) rootView.findViewById(R.id.cardView).getLayoutParams()).bottomMargin;
        expandedMarginBottom = (int) (normalMarginBottom - (1.8f * rootView.findViewById(R.id.enterTodaysInfo).getMeasuredHeightAndState()));

        final TextView titleTextView = rootView.findViewById(R.id.title);
        articlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab passes its own index to handleSmartLayoutLine (articles 1, tools 2,
                // tips 3, calendar 4) with 4 as the tab count. It also passes the child fragment
                // to load, the title text and the container. The card is then expanded with tabs.
                MyAnimator.handleSmartLayoutLine(getContext(),rootView.findViewById(R.id.articlesLine),1,
                        ArticlesFragment.newInstance(),getChildFragmentManager(),
                        4, getResources().getString(R.string.articles),
                        titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                handleExpanded(true,null);
                currentState = EXPANDED_TABS;
            }
        });
        toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAnimator.handleSmartLayoutLine(getContext(),rootView.findViewById(R.id.articlesLine),2,
                        ToolsFragment.newInstance(),getChildFragmentManager(),
                        4, getResources().getString(R.string.tools),
                        titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                handleExpanded(true,null);
                currentState = EXPANDED_TABS;

            }
        });
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAnimator.handleSmartLayoutLine(getContext(),rootView.findViewById(R.id.articlesLine),3,
                        TipsFragment.newInstance(),getChildFragmentManager(),
                        4, getResources().getString(R.string.tips),
                        titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                handleExpanded(true,null);
                currentState = EXPANDED_TABS;
            }
        });
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAnimator.handleSmartLayoutLine(getContext(),rootView.findViewById(R.id.articlesLine),4,
                        CalendarFragment.newInstance(TtcLandingFragment.this),getChildFragmentManager(),
                        4, getResources().getString(R.string.calendar),
                        titleTextView, rootView.findViewById(R.id.secondFragmentContainer));
                handleExpanded(true,null);
                currentState = EXPANDED_TABS;
            }
        });
        if(currentState == NORMAL){
            handleNormal();
        }else if(currentState == EXPANDED_TABS){
            handleExpanded(true,null);
        }
        // Opens the today-info dialog on finger down, but only while the card is collapsed and the
        // dialog is not already showing, which keeps a second copy from being added. Returning
        // false lets the touch keep going to the view's other handlers.
        rootView.findViewById(R.id.enterTodaysInfo).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN && currentState == NORMAL && !todayDialog.isAdded()){
                    todayDialog.show(getChildFragmentManager(), "tag1");
                }
                return false;
            }
        });
    }

    /**
     * Collapses the card: it hides the title, reloads the LandingFragment and animates the card
     * back to minHeight with the normal bottom margin. It returns at once if the card is already
     * collapsed.
     */
    private void handleNormal(){
        if(currentState == NORMAL){
            return;
        }
        rootView.findViewById(R.id.title).setAlpha(0f);
        FragmentLoader.LoadFragment(getChildFragmentManager(),LandingFragment.newInstance(TtcLandingFragment.this,"ttc"),R.id.secondFragmentContainer,false,getContext());
        MyAnimator.toggleCardViewnHeight(minHeight,cardView,minHeight,registerToday,
                rootView.findViewById(R.id.articlesLine),getChildFragmentManager(),
                (MainActivity)getActivity(),tabTextIds,tabImageIds,rootView,normalMarginBottom,expandedMarginBottom);
        currentState = NORMAL;
        // After 400 ms, while the collapse animation runs, it restores the tab row, refreshes the
        // tips badge and grows the circle back to full size with an exponential ease-out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyAnimator.handleTabs(true,rootView.findViewById(R.id.articlesLine),R.id.tabLinear,rootView,null);
                handleTips();
                ttcCircle.animate().scaleX(1).scaleY(1).setDuration(120).setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
            }
        },400);

    }

    /**
     * Expands the card to maxHeight with the tab line shown, or to maxHeight plus 24 dp with the
     * tab line hidden and the given title shown. A repeated call for the state the card is already
     * in returns early, after the tips refresh is already queued.
     */
    private void handleExpanded(boolean hasTabs , String title){

        // The badge refresh runs a second after every call, even on an early return; any exception
        // it throws, for example once the view is gone, is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    handleTips();
                }catch (Exception e){}
            }
        },1000);

        // Only when leaving the collapsed state is the child container hidden and faded in 500 ms
        // later, so the new child fragment appears after the height animation has started.
        if(currentState == NORMAL){
            rootView.findViewById(R.id.secondFragmentContainer).setAlpha(0f);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.secondFragmentContainer).animate().alpha(1f);
                }
            },500);
        }
        if(hasTabs){
            rootView.findViewById(R.id.articlesLine).setAlpha(1f);
            if(currentState == EXPANDED_TABS){
                return;
            }
            currentState = EXPANDED_TABS;
            // The circle shrinks to nothing in 50 ms here and in 100 ms in the no-tabs branch
            // below; handleNormal grows it back.
            ttcCircle.animate().scaleX(0).scaleY(0).setDuration(50);
            MyAnimator.toggleCardViewnHeight(maxHeight,cardView,minHeight,registerToday,
                    rootView.findViewById(R.id.articlesLine),null,
                    (MainActivity)getActivity(),tabTextIds,tabImageIds,rootView,normalMarginBottom,expandedMarginBottom);
            MyAnimator.handleTabs(true,rootView.findViewById(R.id.articlesLine),R.id.tabLinear,rootView,null);
        }else {
            if(currentState == EXPANDED_NO_TABS){
                return;
            }
            currentState = EXPANDED_NO_TABS;
            rootView.findViewById(R.id.articlesLine).setAlpha(0f);
            ttcCircle.animate().scaleX(0).scaleY(0).setDuration(100);

            MyAnimator.toggleCardViewnHeight(maxHeight + (int)(24 * DisplayManager.getDensity()) ,
                    cardView,minHeight,registerToday,
                    rootView.findViewById(R.id.articlesLine),null,
                    (MainActivity)getActivity(),tabTextIds,tabImageIds,rootView,normalMarginBottom,expandedMarginBottom);
            MyAnimator.handleTabs(false,rootView.findViewById(R.id.articlesLine),R.id.tabLinear,rootView,title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume keep bus events limited to the time the
        // fragment is in the foreground.
        EventBus.getDefault().unregister(this);
        // Saves the shared PageState, including the seen tip ids read by handleTips, through
        // saveToSp each time the fragment is paused.
        PageState.getInstance().saveToSp(getContext());
        FirebaseLogger.ExitedArea(getContext(),getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getContext(),getClass().getSimpleName());
    }

    @Subscribe
    public void onEvent(ViewmoreEvent e){
        // Only the three type strings below are handled; any other value does nothing. Each case
        // expands the card without tabs using a matching title, then swaps in the detail fragment
        // with the enter and fade_out animations.
        switch (e.type){
            case "tips":
                handleExpanded(false,getResources().getString(R.string.tips));
                FragmentLoader.LoadFragment(getChildFragmentManager(),TipsFragment.newInstance() ,R.id.secondFragmentContainer, R.anim.enter, R.anim.fade_out,getContext());
                break;
            case "symptoms":
                handleExpanded(false,getResources().getString(R.string.symptoms_header));
                // The symptom shown is whichever id PageState holds as selectedSymptomId when the
                // event arrives.
                FragmentLoader.LoadFragment(getChildFragmentManager(),SymptomsExpandedFragment.newInstance(
                        PageState.getInstance().selectedSymptomId),R.id.secondFragmentContainer,
                        R.anim.enter, R.anim.fade_out,getContext());
                break;
            case "medicalCare":
                handleExpanded(false,getResources().getString(R.string.medical_care));
                FragmentLoader.LoadFragment(getChildFragmentManager(),MedicalCareExpandedFragment.newInstance(),
                        R.id.secondFragmentContainer, R.anim.enter, R.anim.fade_out,getContext());
                break;
        }
    }
    @Subscribe
    public void onEvent(BackArrowTapped e){
        // While collapsed, a first back press shows a toast and arms shouldExitOnBackPress for 2.5
        // s. A second press within that time opens the home screen in a new task, and the activity
        // is not finished. While expanded, back only collapses the card.
        if(currentState == NORMAL){
            if(shouldExitOnBackPress){
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else {
                Toaster.Toast("Press Back Again To Exit",getContext(),true);
                shouldExitOnBackPress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldExitOnBackPress = false;
                    }
                },2500);
            }
        }else {
            handleNormal();
        }
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void showBottomSheet(final Fragment fragment) {
        // Slides the sheet to its resting position over 300 ms and loads the fragment only when
        // the slide ends; a null fragment just shows the sheet. The listener stays attached to the
        // view's animator, which is why hideBottomSheet clears it.
        rootView.findViewById(R.id.bottomSheet).animate().translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(fragment != null){
                    FragmentLoader.LoadFragment(getChildFragmentManager(),fragment,R.id.bottomSheetContainer, R.anim.enter, R.anim.fade_out,getContext());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    public void loadFragmentIntoBottomSheet(Fragment fragment) {
        // Swaps the sheet's content without moving the sheet. A null fragment is ignored and any
        // exception from the load is dropped.
        if(fragment != null){
            try{
                FragmentLoader.LoadFragment(getChildFragmentManager(),fragment,R.id.bottomSheetContainer,false,getContext());
            }catch (Exception e){}

        }
    }

    @Override
    public void hideBottomSheet() {
        // Slides the sheet down by its full height, without the show's listener.
        rootView.findViewById(R.id.bottomSheet).animate().translationY(rootView.findViewById(R.id.bottomSheet).getHeight()).setDuration(200).setListener(null);
    }

    /**
     * Both arguments are colour resource ids. Nothing happens when the colour is the same, and the
     * stored colour changes at once, so a call made mid-animation starts from the new colour.
     */
    @Override
    public void setBottomSheetIndicatorColor(final int color) {

        if(currentBottomSheetColor != color){
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later, ofArgb blends the two ARGB values channel by channel over
                // 250 ms and paints each step onto the indicator.
                ValueAnimator colorAnimation = ValueAnimator.ofArgb(ContextCompat.getColor(getContext(), currentBottomSheetColor), ContextCompat.getColor(getContext(), color));
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        rootView.findViewById(R.id.indicator).setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                colorAnimation.setDuration(250);
                colorAnimation.start();
            }else {
                // On older APIs the indicator fades out over 100 ms, takes the new colour while
                // invisible, and fades back in over 150 ms with the listener cleared.
                rootView.findViewById(R.id.indicator).animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        rootView.findViewById(R.id.indicator).animate().alpha(1).setDuration(150).setListener(null);
                        rootView.findViewById(R.id.indicator).setBackgroundColor(ContextCompat.getColor(getContext(), color));
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            currentBottomSheetColor = color;
        }

    }

    @Override
    public void showItem(int position) {
        if(position == 0){
            rootView.findViewById(R.id.circle1).setBackgroundResource(R.drawable.ovalshapelightpurple);
            rootView.findViewById(R.id.circle2).setBackgroundResource(R.drawable.ovalshapeverylightpurple);
            rootView.findViewById(R.id.circle3).setBackgroundResource(R.drawable.ovalshapeverylightpurple);
        }else if(position == 1){
            rootView.findViewById(R.id.circle2).setBackgroundResource(R.drawable.ovalshapelightpurple);
            rootView.findViewById(R.id.circle1).setBackgroundResource(R.drawable.ovalshapeverylightpurple);
            rootView.findViewById(R.id.circle3).setBackgroundResource(R.drawable.ovalshapeverylightpurple);
        }else if(position == 2){
            rootView.findViewById(R.id.circle3).setBackgroundResource(R.drawable.ovalshapelightpurple);
            rootView.findViewById(R.id.circle2).setBackgroundResource(R.drawable.ovalshapeverylightpurple);
            rootView.findViewById(R.id.circle1).setBackgroundResource(R.drawable.ovalshapeverylightpurple);
        }
    }

    @Subscribe
    public void onEvent(HandleTipsEvent e){
        handleTips();
    }

    /**
     * Counts tips that are still due and unseen: a tip is kept when it has no day or its day is at
     * least the current phase day, and it is counted when its id is not among PageState's seen
     * tips. For example, phase day 5 with tips on days null, 3 and 7, where day 7 is seen, keeps
     * two tips and shows a badge of 1.
     */
    private void handleTips(){
        if(mTips == null){
            mTips = new ArrayList<>();
        }
        ArrayList<Content> newTips = new ArrayList<>();
        int day = ThisUser.getInstance().user.getTtcSituation().phaseDay;

        for(Content tip : mTips){
            if(tip.day == null || tip.day >= day){
                newTips.add(tip);
            }
        }
        int counter = 0;
        for(Content tip : newTips){
            boolean flag = false;
            // The flag only records a match, so a seen id listed twice still excludes the tip once
            // and never lowers the count below zero.
            for(Long seenTipId : PageState.getInstance().getSeenTips()){
                if(tip.id == seenTipId.longValue()){
                    flag = true;
                }
            }
            if(!flag){
                counter++;
            }
        }
        // A count of 0 removes the badge from layout; otherwise the badge shows the number.
        if(counter == 0){
            rootView.findViewById(R.id.tipsCircle).setVisibility(View.GONE);
        }else {
            rootView.findViewById(R.id.tipsCircle).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tipsNumberText)).setText(String.valueOf(counter));
        }

    }

    @Subscribe
    public void onEvent(ResetLmpEvent e){
        ((MainActivity)getActivity()).loadTtcLanginPage();
    }

    @Subscribe
    public void onEvent(MenuItemTappedEvent2 e){
        // Dispatches on the tapped item's icon drawable id. Tab items simulate a click on the
        // matching tab button, so they take the same path as a real tap, and the two activity
        // items open JsonActivity or ContentActivity with a slide. Icons not listed here are
        // ignored.
        switch (e.item.icon){
            case R.drawable.articles:
                rootView.findViewById(R.id.articlesButton).performClick();
                break;
            case R.drawable.calendar:
                rootView.findViewById(R.id.calendarButton).performClick();
                break;
            case R.drawable.home_18dp:
                handleNormal();
                break;
            case R.drawable.ic_remove_red_eye_primaryi_dark_400_24dp:
                Navigator.ChangeActivitySlide(getActivity(),JsonActivity.class,null,null,false,true,false);
                break;
            case R.drawable.mag1:
                // Opens ContentActivity with the string pair "callingActivity" and "mainActivity"
                // passed to Navigator.
                Navigator.ChangeActivitySlide(getActivity(),ContentActivity.class, "callingActivity","mainActivity",false,true,false);
                break;
            case R.drawable.medical_care_symbol:
                // From the collapsed state the detail opens directly. Otherwise the card is
                // collapsed first, and the detail opens 900 ms later, after handleNormal's own 400
                // ms follow-up has already run on the same looper.
                if(currentState == NORMAL){
                    onEvent(new ViewmoreEvent("medicalCare"));
                }else {
                    handleNormal();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onEvent(new ViewmoreEvent("medicalCare"));
                        }
                    },900);

                }
                break;
            case R.drawable.symbols_symptom:
                if(currentState == NORMAL){
                    onEvent(new ViewmoreEvent("symptoms"));
                }else {
                    handleNormal();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onEvent(new ViewmoreEvent("symptoms"));
                        }
                    },900);

                }

                break;
            case R.drawable.symbols_tip:
                rootView.findViewById(R.id.tipsButton).performClick();
                break;
            case R.drawable.tools:
                rootView.findViewById(R.id.toolsButton).performClick();
                break;
        }
    }

    @Override
    public void OnSuccess(Object data) {
        if(data instanceof Tips){
            Tips remoteTips = (Tips) data;
            mTips = new ArrayList<>();
            if(ThisUser.getInstance().user == null || ThisUser.getInstance().user.getTtcSituation() == null){
                SecurityService.getInstance().Logout(getActivity());
            }else {
                int day = ThisUser.getInstance().user.getTtcSituation().phaseDay;

                // Keeps tips that have no day or fall on or after the current phase day. For
                // example, at phase day 10 a tip for day 12 is kept and one for day 4 is dropped.
                for (Content tip : remoteTips.tips) {
                    if (tip.day == null || tip.day >= day) {
                        mTips.add(tip);
                    }
                }

                // When nothing passes the filter, the last remote tip is used instead. An empty
                // remote list makes that lookup throw, the exception is dropped, and mTips stays
                // empty.
                if(mTips.size() == 0){
                    try{
                        mTips.add(remoteTips.tips.get(remoteTips.tips.size() - 1));
                    }catch (Exception e){}
                }
                handleTips();
            }
        }
    }

    /**
     * A failed fetch leaves mTips and the badge as they were.
     */
    @Override
    public void OnFailure(Object data, String errorMessage) {

    }

}
