/*
 * Builds a swipeable pager of detail pages around one item. It fetches the items of that item's
 * section, using the current tab's data when the category id is -1 and otherwise the category's
 * content list, and places the given item in the middle. Each fetched item gets one shared section
 * object holding only the name and category id. Articles, videos and slideshows each get a page
 * fragment with the same hide-home flag, and other items get no page. Selecting a page posts a
 * DetailPageSelected event with that page's item on the default EventBus.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Dtos.MadarshoData;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoContentFromCategoryId;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Events.DetailPageSelected;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.CurrentTabId;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class DetailFragment extends Fragment {

    private ViewPager mViewPager;
    private SmartTabLayout smartTab;
    /**
     * Read from the arguments in onCreate; onViewCreated expects it and its section to be
     * non-null.
     */
    private MadarshoMegaItem mContent;
    private boolean mShouldHideHome;

    public DetailFragment() {
        // Required empty public constructor
    }

    public static DetailFragment newInstance(MadarshoMegaItem content,boolean mShouldHideHome) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("content",content);
        args.putBoolean("hideHome",mShouldHideHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getParcelable("content");
            mShouldHideHome = getArguments().getBoolean("hideHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.viewPager);
        smartTab=view.findViewById(R.id.stickySmartTab);
        // Only the name and category id are copied. Other fields keep whatever a new
        // MadarshoSection holds, and this object replaces the section of every fetched item.
        final MadarshoSection newSection = new MadarshoSection();
        newSection.name=mContent.section.name;
        newSection.drupalCategoryId=mContent.section.drupalCategoryId;
        // Category id -1 marks a section found inside the current tab's data rather than one
        // fetched by category.
        if (mContent.section.drupalCategoryId==-1) {
            new MadarshoData(getContext(),CurrentTabId.getCurrentTabId()).Fetch(new IRemoteDataReceiver() {
                @Override
                public void OnSuccess(Object data) {
                    if (data instanceof MadarshoData) {
                        MadarshoData madarshoData=(MadarshoData) data;
                        // Every section with id -1 in the current tab calls loadViewPager, so more
                        // than one match loads the pager more than once.
                        for (MadarshoTab tab:madarshoData.tabs) {
                            if (tab.id==CurrentTabId.getCurrentTabId()){
                                for (MadarshoSection section:tab.sections){
                                    if (section.drupalCategoryId==-1)
                                        loadViewPager(section.contents,newSection);
                                }
                            }
                        }
                    }
                }

                @Override
                public void OnFailure(Object data, String message) {

                }

                @Override
                public boolean isIrrelevant() {
                    // Reports true once the fragment has lost its context.
                    return getContext()==null;
                }
            },false,getActivity());
        }
        else
            new MadarshoContentFromCategoryId(getContext(),mContent.section.drupalCategoryId).Fetch(new IRemoteDataReceiver() {
                @Override
                public void OnSuccess(Object data) {
                    if (data instanceof MadarshoContentFromCategoryId){
                        MadarshoContentFromCategoryId madarshoContentFromCategoryId=(MadarshoContentFromCategoryId)data;
                        loadViewPager(madarshoContentFromCategoryId.contents, newSection);
                    }
                }

                @Override
                public void OnFailure(Object data, String message) {

                }

                @Override
                public boolean isIrrelevant() {
                    return getContext()==null;
                }
            },false,getActivity());
    }

    /**
     * Does nothing unless the fragment is attached. The fetched list is changed in place: the
     * current item is appended if no entry shares its id, every entry gets the given section, and
     * the current item is swapped into the middle slot.
     */
    private void loadViewPager(ArrayList<MadarshoMegaItem> contents,MadarshoSection section){
        int myIndex=-1;
        int counter=0;
        if (isAdded()) {
            boolean flag=false;
            for (MadarshoMegaItem mmi:contents){
                if (mmi.id==mContent.id)
                    flag=true;
            }
            if (!flag)
                contents.add(mContent);
            // myIndex ends at the last entry whose id matches, and the check above ensures there
            // is at least one.
            for (MadarshoMegaItem content : contents) {
                content.section = section;
                if (content.id == mContent.id) {
                    myIndex = counter;
                }
                counter++;
            }
            if (myIndex != -1) {
                // Example: with 5 items and the current one at index 0, indexes 2 and 0 swap, so
                // the current item sits at 2 and the former middle item moves to 0.
                Collections.swap(contents, contents.size() / 2, myIndex);
                FragmentPagerItems.Creator creator= FragmentPagerItems.with(getActivity());

                // Items that are neither article, video nor slideshow get no page, so the paged
                // items are kept in pages, which onPageSelected indexes.
                final ArrayList<MadarshoMegaItem> pages = new ArrayList<>();
                int startPage = 0;
                for (MadarshoMegaItem content:contents){
                    // Compared by reference against the middle entry; startPage is its position
                    // among paged items only. If the entry before it gets no page, a middle index
                    // of 1 becomes page 0.
                    if (content == contents.get(contents.size() / 2))
                        startPage = pages.size();
                    if (content.isArticle()){
                        Bundle b = new Bundle();
                        b.putParcelable("article",content);
                        b.putBoolean("hideHome",mShouldHideHome);
                        // Each page fragment reads its item from the bundle under the key written
                        // here, and DetailArticleFragment reads "article".
                        creator.add("",DetailArticleFragment.class,b);
                        pages.add(content);
                    }
                    else if (content.isVideo()){
                        Bundle b = new Bundle();
                        b.putParcelable("video",content);
                        b.putBoolean("hideHome",mShouldHideHome);
                        creator.add("",DetailVideoFragment.class,b);
                        pages.add(content);
                    }
                    else if (content.isSlideShow()){
                        Bundle b = new Bundle();
                        b.putParcelable("slideshow",content);
                        b.putBoolean("hideHome",mShouldHideHome);
                        creator.add("",DetailSlideshowFragment.class,b);
                        pages.add(content);
                    }
                }
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                        getChildFragmentManager(), creator.create());

                mViewPager.setAdapter(adapter);
                // The start page is set before the listener is added, so opening the pager posts
                // no event for the first page.
                mViewPager.setCurrentItem(startPage);
                smartTab.setViewPager(mViewPager);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        EventBus.getDefault().post(new DetailPageSelected(pages.get(i)));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
    }

}
