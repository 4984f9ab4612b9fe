/*
 * Landing screen for the current week. It fetches a week overview for pregnant users or a phase
 * overview otherwise, and receives the result through its own IRemoteDataReceiver methods.
 * OnSuccess turns the result into argument bundles. Assign then builds a tabbed pager whose pages
 * depend on the "mode" argument and the user's state, restores the last page from shared
 * preferences and keeps a carousel in step with the selected page. A delayed first fetch is
 * followed by one retry if no success has arrived.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Events.LoadEmbryoEvent;
import android.padidar.madarsho.Interfaces.ICarouselDisplayer;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class LandingFragment extends Fragment implements IRemoteDataReceiver {
    /**
     * This is static, so it is shared by every instance. It is overwritten each time Assign runs
     * or a page is selected.
     */
    static int currentViewPagerPosition;
    /**
     * This is static and set by newInstance, so the most recent newInstance call wins for all
     * instances. Assign calls it unchecked, so newInstance has to run before any fetch succeeds.
     */
    static ICarouselDisplayer mCarouselDisplayer;
    View rootView;

    /**
     * Set by OnSuccess. The 3000 ms retry checks it to avoid refetching.
     */
    boolean gotData;
    /**
     * True between onPause and onResume. The isIrrelevant method returns it to the fetcher.
     */
    boolean isIrrelevant;

    public LandingFragment() {
        // Required empty public constructor
    }

    public static LandingFragment newInstance(ICarouselDisplayer carouselDisplayer, String mode) {
        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        mCarouselDisplayer = carouselDisplayer;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_landing, container, false);
        // A selected week of 0 counts as unset and is filled from the user's pregnancy week.
        if (PageState.getInstance().selectedWeek == 0)
            PageState.getInstance().selectedWeek = ThisUser.getInstance().user.getPregnancyWeek();

        return rootView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first fetch starts 280 ms after the view is created and shows the progress bar. The
        // check on getView stops it if the view has already been destroyed. Pregnant users get a
        // week overview for the selected week, and other users get a ttc overview for their
        // current phase.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                rootView.findViewById(R.id.landingProgress).setVisibility(View.VISIBLE);
                if (ThisUser.getInstance().isPregnant()) {
                    PregnantWeekOverview pregnantWeekOverview = new PregnantWeekOverview(getContext(), PageState.getInstance().selectedWeek);
                    pregnantWeekOverview.Fetch(LandingFragment.this, false, getActivity());
                } else {
                    TtcWeekOverview ttcWeekOverview = new TtcWeekOverview(getContext(), ThisUser.getInstance().user.getTtcSituation().phase);
                    ttcWeekOverview.Fetch(LandingFragment.this, false, getActivity());
                }
            }
        }, 280);


        // A single retry runs at 3000 ms, only if OnSuccess has not run by then and the view still
        // exists. It repeats the same fetch choice but does not show the progress bar again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!gotData && getView() != null) {

                    if (ThisUser.getInstance().isPregnant()) {
                        PregnantWeekOverview pregnantWeekOverview = new PregnantWeekOverview(getContext(), PageState.getInstance().selectedWeek);
                        pregnantWeekOverview.Fetch(LandingFragment.this, false, getActivity());
                    } else {
                        TtcWeekOverview ttcWeekOverview = new TtcWeekOverview(getContext(), ThisUser.getInstance().user.getTtcSituation().phase);
                        ttcWeekOverview.Fetch(LandingFragment.this, false, getActivity());
                    }
                }
            }
        }, 3000);

    }

    /**
     * getArguments must be non-null and hold "mode", which newInstance guarantees. Pregnant mode
     * gets three pages. Ttc mode gets two pages when the user state is none and three when it is
     * ttc. Any other combination leaves the pager without an adapter.
     */
    private void Assign(Bundle sizeBundle,
                        Bundle symptomBundle,
                        Bundle careBundle) {

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        if (getArguments().getString("mode").equals("pregnant")) {
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                    .add("size", ViewpagerSizeFragment.class, sizeBundle)
                    .add("milestone", ViewpagerMilestoneFragment.class)
                    .add("symptoms", ViewpagerPregnantSymptomsFragment.class, symptomBundle)
                    .create());
            viewPager.setAdapter(adapter);
        } else if (getArguments().getString("mode").equals("ttc")) {
            if (ThisUser.getInstance().isNone()) {
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                        .add("tips", ViewpagerTipsFragment.class)
                        .add("symptoms", ViewpagerPregnantSymptomsFragment.class, symptomBundle)
                        .create());
                viewPager.setAdapter(adapter);
            } else if (ThisUser.getInstance().isTtc()) {
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                        .add("tips", ViewpagerTipsFragment.class)
                        .add("medicalCare", ViewpagerMedicalCareFragment.class, careBundle)
                        .add("symptoms", ViewpagerPregnantSymptomsFragment.class, symptomBundle)
                        .create());
                viewPager.setAdapter(adapter);
            }
        }

        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.stickySmartTab);

        viewPagerTab.setViewPager(viewPager);

        // If we have a saved state then select that item in the ViewPager

        currentViewPagerPosition = getCurrentViewPagerPosition();
        viewPager.setCurrentItem(currentViewPagerPosition);
        currentViewPagerPosition = viewPager.getCurrentItem();

        // The carousel is told the starting page right away, and again on each page change below.
        mCarouselDisplayer.showItem(currentViewPagerPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentViewPagerPosition = position;
                mCarouselDisplayer.showItem(currentViewPagerPosition);
                // Each selection is saved as a string under the same preference key in both modes,
                // so the next landing screen opens on that index.
                SharedPreferencesHelper.SetString(getContext(), "parent", "ttcLandingViewPagerState", String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The progress bar is hidden only after the pager is built.
        rootView.findViewById(R.id.landingProgress).setVisibility(View.GONE);
    }

    public int getCurrentViewPagerPosition() {
        String savedStateViewPagerPositionString = SharedPreferencesHelper.GetString(getContext(), "parent", "ttcLandingViewPagerState", null);
        if (savedStateViewPagerPositionString == null) {
            // With nothing saved the third page, index 2, is the default.
            return 2;
        } else {
            return Integer.parseInt(savedStateViewPagerPositionString);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isIrrelevant = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isIrrelevant = false;
    }

    @Override
    public void OnSuccess(Object data) {
        // This is set first so the 3000 ms retry skips its refetch once any success has arrived.
        gotData = true;

        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .playOn(rootView);

        Random rand = new Random();


        Bundle sizeBundle = new Bundle();
        Bundle careBundle = new Bundle();
        Bundle symptomBundle = new Bundle();

        if (data instanceof PregnantWeekOverview) {
            PregnantWeekOverview pregnantWeekOverview = (PregnantWeekOverview) data;


            // The size page gets its text and images only when the overview has a size. Otherwise
            // its bundle stays empty.
            if (pregnantWeekOverview.size != null) {
                sizeBundle.putString("text", pregnantWeekOverview.size.text);

                String actualImage = BitmapHelper.getActualImage(getContext(), pregnantWeekOverview.size.images, "fruit");
                sizeBundle.putString("actualImage", actualImage);
                sizeBundle.putParcelableArrayList("images", pregnantWeekOverview.size.images);

            }

            boolean findS = true;
            // The loop body runs at most once. It either fills the bundle and clears findS or
            // breaks. The same holds for every findS and findC loop below.
            while (findS) {
                if (pregnantWeekOverview.symptomIds != null && pregnantWeekOverview.symptomIds.size() != 0) {
                    long[] syms = new long[pregnantWeekOverview.symptomIds.size()];
                    int counter = 0;
                    for (Long l : pregnantWeekOverview.symptomIds) {
                        syms[counter++] = l;
                    }
                    symptomBundle.putLongArray("symptomIds", syms);
                    findS = false;
                } else {
                    break;
                }
            }

            boolean findC = true;
            while (findC) {
                if (pregnantWeekOverview.prenatalCareIds != null && pregnantWeekOverview.prenatalCareIds.size() != 0) {

                    // One prenatal care id is chosen at random. With 4 ids, nextInt(4) yields an
                    // index from 0 to 3, and that entry's content fills the care page.
                    Content c = ApplicationData.getInstance().getPrenatal(getContext(), pregnantWeekOverview.prenatalCareIds.get(rand.nextInt(pregnantWeekOverview.prenatalCareIds.size())));

                    careBundle.putString("text", c.text);
                    careBundle.putString("title", c.title);
                    findC = false;
                } else {
                    break;
                }
            }

            // The embryo image and its thumbnail are sent over the default EventBus to any
            // subscriber of LoadEmbryoEvent.
            EventBus.getDefault().post(new LoadEmbryoEvent(pregnantWeekOverview.embryoImage, pregnantWeekOverview.embryoImageThumbnail));

        } else if (data instanceof TtcWeekOverview) {
            TtcWeekOverview ttcWeekOverview = (TtcWeekOverview) data;

            boolean findS = true;
            while (findS) {
                // Unlike the pregnant branch, an empty symptom list is accepted here and stored as
                // an empty array.
                if (ttcWeekOverview.symptomIds != null) {
                    long[] syms = new long[ttcWeekOverview.symptomIds.size()];
                    int counter = 0;
                    for (Long l : ttcWeekOverview.symptomIds) {
                        syms[counter++] = l;
                    }
                    symptomBundle.putLongArray("symptomIds", syms);
                    findS = false;
                } else {
                    break;
                }
            }
            boolean findC = true;
            while (findC) {
                if (ttcWeekOverview.prenatalCareIds != null && ttcWeekOverview.prenatalCareIds.size() != 0) {
                    Content c = ApplicationData.getInstance().getPrenatal(getContext(), ttcWeekOverview.prenatalCareIds.get(rand.nextInt(ttcWeekOverview.prenatalCareIds.size())));
                    careBundle.putString("text", c.text);
                    careBundle.putString("title", c.title);
                    findC = false;
                } else {
                    break;
                }
            }

        }
        final Activity activity = getActivity();
        // The pager is built only while the fragment is still attached, because a callback can
        // arrive after the fragment has left its activity.
        if (activity != null && isAdded()) {
            Assign(sizeBundle, symptomBundle, careBundle);
        }

    }

    @Override
    public void OnFailure(Object data, String message) {
        // Only the progress bar is hidden. gotData stays false, so the 3000 ms retry can still
        // fetch again if it has not yet run.
        rootView.findViewById(R.id.landingProgress).setVisibility(View.GONE);
    }

    @Override
    public boolean isIrrelevant() {
        return isIrrelevant;
    }
}
