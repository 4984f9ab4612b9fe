/*
 * Feeds a pager with one page per slideshow item, using its own copy of the given list in reverse
 * order. For each position it inflates a page, fills the header and the optional body text from
 * the item, and starts loading the item's image through BitmapHelper with the page's progress
 * view. It then attaches the page to the container and returns the view itself as the page key.
 * destroyItem removes that same view again.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.content.Context;
import android.padidar.madarsho.CustomComponents.FarsiTextView2;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSlideshowItem;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.TextLinker;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SlideshowAdapter extends PagerAdapter {
    /**
     * Filled once in the constructor, so later changes to the caller's list don't reach the pager.
     */
    private ArrayList<MadarshoSlideshowItem> mDataset= new ArrayList<>();
    LayoutInflater mLayoutInflater;
    Activity context;

    public SlideshowAdapter(Activity c, ArrayList<MadarshoSlideshowItem> items){
        // items are shown in reverse order
        for (int i=items.size()-1;i>=0;i--)
            mDataset.add(items.get(i));
        this.context=c;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so comparing by identity is enough to
        // match a page to its view.
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MadarshoSlideshowItem item=mDataset.get(position);
        View view= mLayoutInflater.inflate(R.layout.slideshow_item_2, container, false);
        FarsiTextView2 header=(FarsiTextView2)view.findViewById(R.id.header);
        header.setHtmlText(item.title);
        // A null body leaves the text view as inflated. Text containing "href" goes through
        // TextLinker, which gets the activity for its links; any other text is set straight as
        // HTML.
        if (item.text!=null){
            if (item.text.contains("href"))
                TextLinker.setTextViewHTML(context,(FarsiTextView2) view.findViewById(R.id.text),item.text,null);
            else
                ((FarsiTextView2) view.findViewById(R.id.text)).setHtmlText(item.text);
        }

        // The same image URL is added three times, with 2, 1 and 0 in that order, and BitmapHelper
        // receives the whole list together with the progress view.
        ArrayList<ImageViewmodel> images=new ArrayList<>();
        images.add(new ImageViewmodel(item.image, 2));
        images.add(new ImageViewmodel(item.image, 1));
        images.add(new ImageViewmodel(item.image, 0));
        BitmapHelper.loadImage(context,(ImageView) view.findViewById(R.id.image),images,null,view.findViewById(R.id.progress), true);

        // PagerAdapter needs the page added to the container before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
