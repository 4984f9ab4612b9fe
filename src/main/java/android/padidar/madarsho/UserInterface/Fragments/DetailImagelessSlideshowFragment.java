/*
 * Shows a text-only slideshow: the header image and title come from the item in the "slideshow"
 * argument. A pager shows its imagelessItems through ImagelessSlideshowAdapter, and a dot
 * indicator tracks the same pager.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Adapters.ImagelessSlideshowAdapter;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

public class DetailImagelessSlideshowFragment extends Fragment {

    /**
     * Set in onViewCreated from the arguments rather than in onCreate.
     */
    MadarshoMegaItem mSlideshow;

    public static DetailImagelessSlideshowFragment newInstance(MadarshoMegaItem content) {
        DetailImagelessSlideshowFragment fragment = new DetailImagelessSlideshowFragment();
        Bundle args = new Bundle();
        args.putParcelable("slideshow",content);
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
        return inflater.inflate(R.layout.fragment_detail_imageless_slideshow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSlideshow=getArguments().getParcelable("slideshow");
        // The progress view is passed to the loader alongside the image view.
        BitmapHelper.loadImage(getContext(),(ImageView)view.findViewById(R.id.imageView),mSlideshow.images,null,view.findViewById(R.id.progress),true,true);
        ((TextView)view.findViewById(R.id.header)).setText(mSlideshow.title);
        ViewPager viewPager=view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagelessSlideshowAdapter(getContext(),mSlideshow.imagelessItems));
        // Opens on the last item, at index size minus one; with 4 items that is page 3.
        viewPager.setCurrentItem(mSlideshow.imagelessItems.size()-1);
        PageIndicatorView pageIndicatorView = view.findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setUnselectedColor(ContextCompat.getColor(getContext(),R.color.grey));
        pageIndicatorView.setSelectedColor(ContextCompat.getColor(getContext(),R.color.contentprimary));
        pageIndicatorView.setAnimationType(AnimationType.SLIDE);
        // A dot radius of 4, scaled by screen density so it acts as dp.
        pageIndicatorView.setRadius(4*DisplayManager.getDensity());
        pageIndicatorView.setInteractiveAnimation(true);
        // Linked last, after the colours, animation and radius are set, so the indicator follows
        // the pager's page count and position.
        pageIndicatorView.setViewPager(viewPager);
    }
}
