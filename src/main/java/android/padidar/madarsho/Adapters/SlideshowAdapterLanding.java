/*
 * Builds pager pages for a section's featured items, again from a reversed copy of the given list.
 * Each page is tagged with the section and shows video and slideshow badges, a title and an image.
 * Tapping a page opens ContentDetailActivity with the item. Images whose URL has one particular
 * prefix come from a bundled drawable through Glide, and all others load through BitmapHelper. In
 * both paths the header ends up as white text with a black shadow, either at once or only after a
 * successful download. Each page is keyed by its own view.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SlideshowAdapterLanding extends PagerAdapter {
    private ArrayList<MadarshoMegaItem> mDataset = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    Activity context;
    /**
     * Section given to every item as its page is built, so it travels with the item into the
     * detail screen.
     */
    MadarshoSection mSection;

    public SlideshowAdapterLanding(Activity c, ArrayList<MadarshoMegaItem> items, MadarshoSection section) {
        // items are shown in reverse order
        for (int i = items.size() - 1; i >= 0; i--)
            mDataset.add(items.get(i));
        this.context = c;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSection = section;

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
        final MadarshoMegaItem item = mDataset.get(position);
        // The list holds the caller's item objects, not copies, so setting the section here also
        // changes the items in the caller's list.
        item.section = mSection;
        final View view = mLayoutInflater.inflate(R.layout.slideshow_item, container, false);
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so pages line up
        // whether or not an item has a badge.
        if (item.isVideo())
            view.findViewById(R.id.videoImage).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.videoImage).setVisibility(View.INVISIBLE);
        if (item.isSlideShow())
            view.findViewById(R.id.slideshowImage).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.slideshowImage).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.header)).setText(item.title);

        ArrayList<ImageViewmodel> images = new ArrayList<>();
        // Each item needs at least one image; only the first one is used.
        images.add(new ImageViewmodel(item.images.get(0).url, 2));
        // this image is bundled with the app instead of being downloaded
        if (item.images.get(0).url.startsWith("https://content.example/sites/default/files/004")) {
            Glide.with(context).
                    load(R.drawable.image4).
                    into((ImageView) view.findViewById(R.id.image));
            ((TextView) view.findViewById(R.id.header)).setTextColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.header)).setShadowLayer(2, 2, 2, Color.BLACK);
            // Nothing is downloading on this path, so the progress view is hidden straight away.
            view.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        } else {
            // The header is restyled only after the image loads; on failure the callback does
            // nothing and the header keeps its layout colour.
            BitmapHelper.loadImage(context, (ImageView) view.findViewById(R.id.image), images, null, view.findViewById(R.id.progress), false,new IRemoteDataReceiver() {
                @Override
                public void OnSuccess(Object data) {
                    ((TextView) view.findViewById(R.id.header)).setTextColor(Color.WHITE);
                    ((TextView) view.findViewById(R.id.header)).setShadowLayer(2, 2, 2, Color.BLACK);
                }

                @Override
                public void OnFailure(Object data, String error) {

                }

                @Override
                public boolean isIrrelevant() {
                    // Always reports the request as still relevant.
                    return false;
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContentDetailActivity.class);
                // The whole item, including the section set above, is passed as the "content"
                // extra.
                intent.putExtra("content", item);
                Pair<View, String> p1 = Pair.create(view.findViewById(R.id.image), "imageTransition");
                Pair<View, String> p2 = Pair.create(view.findViewById(R.id.header), "textTransition");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, p1, p2);
                context.startActivity(intent);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }
}
