/*
 * Shows slideshow items as swipeable pages, one inflated view per page. instantiateItem builds and
 * attaches a page and returns the view itself as the page's key, which isViewFromObject matches by
 * identity and destroyItem detaches again.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.FarsiTextView2;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSlideshowItem;
import android.padidar.madarsho.R;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter for slideshow items without images: each page shows its title and HTML text in
 * SlideshowAdapter's page layout, with the image hidden.
 */
public class ImagelessSlideshowAdapter extends PagerAdapter {
    private final ArrayList<MadarshoSlideshowItem> mDataset;
    private final LayoutInflater mLayoutInflater;

    public ImagelessSlideshowAdapter(Context context, ArrayList<MadarshoSlideshowItem> items) {
        // A null list becomes an empty one, so getCount gives 0 instead of failing; a given list
        // is kept as it is, not copied.
        mDataset = items == null ? new ArrayList<MadarshoSlideshowItem>() : items;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MadarshoSlideshowItem item = mDataset.get(position);
        View view = mLayoutInflater.inflate(R.layout.slideshow_item_2, container, false);
        ((FarsiTextView2) view.findViewById(R.id.header)).setHtmlText(item.title);
        ((FarsiTextView2) view.findViewById(R.id.text)).setHtmlText(item.text);
        // GONE rather than INVISIBLE, so the hidden views take no space and the two texts close
        // up.
        view.findViewById(R.id.image).setVisibility(View.GONE);
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        // The pager does not attach the page itself, so it has to be added to the container here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
