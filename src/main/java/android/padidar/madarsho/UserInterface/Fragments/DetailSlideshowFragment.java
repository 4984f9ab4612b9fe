/*
 * Shows a slideshow item. onViewCreated reads the item and a hide-home flag from the arguments,
 * fills the title lines and the section link, and may insert a header slide before the others. It
 * then binds the slides to a ViewPager with a page indicator. Author and footer child fragments
 * are added 400 ms later. The IRemoteDataReceiver callbacks do nothing, and isIrrelevant always
 * reports false.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.SlideshowAdapter;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSlideshowItem;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.CategoryActivity;
import android.padidar.madarsho.UserInterface.Activities.CategoryUnloadedActivity;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

/**
 * A simple {@link Fragment} subclass.
 */
public class DetailSlideshowFragment extends Fragment implements IRemoteDataReceiver {


    MadarshoMegaItem mSlideshow;
    /**
     * Only passed on to FooterFragment; this fragment does not use it otherwise.
     */
    boolean mShouldHideHome;

    public DetailSlideshowFragment() {
        // Required empty public constructor
    }

    /**
     * Both values travel in the arguments bundle under "slideshow" and "hideHome", which
     * onViewCreated reads back.
     */
    public static DetailSlideshowFragment newInstance(MadarshoMegaItem content, boolean shouldHideHome) {
        DetailSlideshowFragment fragment = new DetailSlideshowFragment();
        Bundle args = new Bundle();
        args.putParcelable("slideshow", content);
        args.putBoolean("hideHome", shouldHideHome);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_slideshow, container, false);
    }

    @Override
    public void onViewCreated(final View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mSlideshow = getArguments().getParcelable("slideshow");
        mShouldHideHome = getArguments().getBoolean("hideHome");
        ((TextView)v.findViewById(R.id.header)).setText(mSlideshow.title);

        // An empty or null surtitle hides the view with GONE, so it takes no space; the subtitle
        // below follows the same rule.
        if (TextUtils.isEmpty(mSlideshow.surtitle)) {
            v.findViewById(R.id.surtitle).setVisibility(View.GONE);
        } else {
            ((TextView)v.findViewById(R.id.surtitle)).setText(mSlideshow.surtitle);
        }

        if (TextUtils.isEmpty(mSlideshow.subtitle)) {
            v.findViewById(R.id.subtitle).setVisibility(View.GONE);
        } else {
            ((TextView)v.findViewById(R.id.subtitle)).setText(mSlideshow.subtitle);
        }

        // With no section the link becomes INVISIBLE, so it keeps its space; the video screen uses
        // GONE instead.
        if (mSlideshow.section != null) {
            v.findViewById(R.id.sectionText).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.sectionText)).setText(mSlideshow.section.name);
            v.findViewById(R.id.sectionText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Three cases. A negative drupalCategoryId just goes back. A tabId of 0 opens
                    // CategoryUnloadedActivity with the whole section as JSON under "section". Any
                    // other tab opens CategoryActivity with the tab id and section name as
                    // strings.
                    if (mSlideshow.section.drupalCategoryId < 0)
                        getActivity().onBackPressed();
                    else if (mSlideshow.section.tabId == 0)
                        Navigator.ChangeActivitySlide(getActivity(), CategoryUnloadedActivity.class, "section", new Gson().toJson(mSlideshow.section), false, true, false);
                    else
                        Navigator.ChangeActivitySlideMultipleArgs(getActivity(), CategoryActivity.class,
                                new String[]{"wantedTabId", "selectedSectionName"},
                                new String[]{String.valueOf(mSlideshow.section.tabId), String.valueOf(mSlideshow.section.name)},
                                false, false, true);
                }
            });
        } else {
            v.findViewById(R.id.sectionText).setVisibility(View.INVISIBLE);
        }

        // Builds a header slide from the first image's URL, an empty second field and the item's
        // body text. A missing first image, an empty slide list or a null first-slide text throws,
        // and the catch leaves the slides as they are.
        try {
            MadarshoSlideshowItem slide = new MadarshoSlideshowItem(mSlideshow.images.get(0).url,
                    "", mSlideshow.text);
            // add the header slide only if the first slide isn't already the same text
            if (!mSlideshow.items.get(0).text.equals(slide.text))
                mSlideshow.items.add(0, slide);
        } catch (Exception imgEx) {
            // no header image or no slides; keep the slides as they are
        }

        // The adapter gets the same list that may have just had the header slide added at index 0.
        final ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        SlideshowAdapter sAdp = new SlideshowAdapter(getActivity(), mSlideshow.items);
        viewPager.setAdapter(sAdp);
        // Opens on the last page; for example, with 4 slides plus an inserted header slide there
        // are 5 pages, so the pager starts at index 4.
        viewPager.setCurrentItem(mSlideshow.items.size() - 1);

        PageIndicatorView pageIndicatorView = (PageIndicatorView) v.findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setUnselectedColor(ContextCompat.getColor(getContext(), R.color.grey));
        pageIndicatorView.setSelectedColor(ContextCompat.getColor(getContext(), R.color.contentprimary));
        pageIndicatorView.setAnimationType(AnimationType.SLIDE);
        // The radius of 4 is scaled by the display density; at density 2.0 it becomes 8.
        pageIndicatorView.setRadius(4 * DisplayManager.getDensity());
        pageIndicatorView.setInteractiveAnimation(true);
        // Links the indicator to the pager so its dots follow the pager's pages.
        pageIndicatorView.setViewPager(viewPager);
        try {
            // Child fragments load 400 ms later so the pager shows first, unless the fragment has
            // been detached meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    // The author fragment goes through LoadFragment, while the footer goes through
                    // LoadFragmentNoBackStack; both are child fragments of this one.
                    FragmentLoader
                            .LoadFragment(getChildFragmentManager(),
                                    AuthorFragment.newInstance(mSlideshow.authorId),
                                    R.id.authorContainer, false, getContext());

                    // The footer receives the full item and the hide-home flag.
                    FragmentLoader
                            .LoadFragmentNoBackStack(getChildFragmentManager(),
                                    FooterFragment.newInstance(mSlideshow, mShouldHideHome),
                                    R.id.footerContainer, false, getContext());
                }
            }, 400);
        } catch (Exception e) {

        }
    }

    /**
     * The callbacks are empty, so data delivered to this receiver has no effect on the screen.
     */
    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String status) {

    }

    /**
     * Always false.
     */
    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
