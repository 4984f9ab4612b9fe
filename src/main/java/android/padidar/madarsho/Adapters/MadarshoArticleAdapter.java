/*
 * Lists content items and section headers in one RecyclerView, choosing per item between a
 * section-header row and a big or small card layout. The first constructor takes the card size
 * from the section type; the second takes it from isSmall and can also make opened content carry a
 * hideHome flag. Both constructors can leave out the item whose id matches excludeContentId.
 * Tapping a card opens ContentDetailActivity with the item as an extra, while tapping a header
 * posts a GoToSectionEvent on the default EventBus for another component to handle. Items without
 * a usable section get the adapter's section while binding, so the detail screen receives it.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Events.GoToSectionEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MadarshoArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Either the caller's own list, when nothing is excluded, or a filtered copy. It is never
     * null, because a null or empty input becomes a new empty list.
     */
    private final ArrayList<MadarshoMegaItem> mDataset;
    private final Activity activity;
    /**
     * Chooses the card layout for every non-section item. It is fixed after construction, so one
     * adapter shows only one card size.
     */
    private boolean isBig = false;
    private MadarshoSection section;
    private RecyclerView parentRecyclerView;
    private boolean shouldHideHome;

    public MadarshoArticleAdapter(Activity _activity, ArrayList<MadarshoMegaItem> ds, MadarshoSection section, Long excludeContentId) {
        // Null and empty inputs both end up as an empty list, so getItemCount returns 0.
        if (ds != null && ds.size() != 0) {
            // With no id to exclude, the caller's list is used directly and shared rather than
            // copied; otherwise a filtered copy is built.
            if (excludeContentId == null) {
                mDataset = ds;
            } else {
                mDataset = new ArrayList<>();

                for (MadarshoMegaItem item : ds) {
                    if (item.id != excludeContentId) {
                        mDataset.add(item);
                    }
                }
            }
        } else {
            mDataset = new ArrayList<>();
        }
        activity = _activity;
        // Section type 2 selects the big card layout and any other type the small one. section is
        // dereferenced here, so it must not be null.
        this.isBig = section.type == 2;
        this.section = section;
    }

    /**
     * Filters the list the same way as the first constructor, but the card size comes from isSmall
     * rather than the section type. shouldHideHome adds a hideHome extra to each detail intent.
     */
    public MadarshoArticleAdapter(Activity _activity, ArrayList<MadarshoMegaItem> ds, MadarshoSection section, Long excludeContentId, boolean isSmall, boolean shouldHideHome) {
        if (ds != null && ds.size() != 0) {
            if (excludeContentId == null) {
                mDataset = ds;
            } else {
                mDataset = new ArrayList<>();

                for (MadarshoMegaItem item : ds) {
                    if (item.id != excludeContentId) {
                        mDataset.add(item);
                    }
                }
            }
        } else {
            mDataset = new ArrayList<>();
        }
        activity = _activity;
        this.isBig = !isSmall;
        this.section = section;
        this.shouldHideHome = shouldHideHome;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // View type 1 comes from getItemViewType for section items. View type 0 inflates either
        // the big or the small card depending on isBig, so one adapter never produces both card
        // holders.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_content_section, parent, false);
            vh = new SectionsViewHolder(v);
        } else {
            if (isBig) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_content_items_big, parent, false);
                vh = new BigItemsViewHolder(v);

            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_content_items, parent, false);
                vh = new SmallItemsViewHolder(v);

            }

        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        MadarshoMegaItem megaItem = mDataset.get(position);

        // Section entries return 1 and all others 0; onCreateViewHolder relies on exactly these
        // two values.
        return megaItem.isSection() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int _position) {

        final MadarshoMegaItem megaItem = mDataset.get(_position);

        // Items with no section, or with a drupalCategoryId of 0, take the adapter's section. This
        // writes into the shared item object, so the change persists after binding.
        if (megaItem.section == null || megaItem.section.drupalCategoryId == 0) {
            megaItem.section = section;
        }

        // A new intent is built on each bind and captured by the card's click listener, so a tap
        // opens the item last bound to that row.
        final Intent intent = new Intent(activity, ContentDetailActivity.class);
        intent.putExtra("content", megaItem);

        if (shouldHideHome)
            intent.putExtra("hideHome", "true");


        // items with a placeholder image on the server get a local image instead
        boolean willShowRandomImage = false;
        if (megaItem.images != null) {
            for (ImageViewmodel image : megaItem.images) {
                // One matching image is enough, so the loop stops at the first match.
                if (image.url != null && image.url.startsWith("https://content.example/sites/default/files/004")) {
                    willShowRandomImage = true;
                    break;
                }
            }
        }

        if (holder instanceof SmallItemsViewHolder) {

            final SmallItemsViewHolder smallItemsViewHolder = (SmallItemsViewHolder) holder;

            // Normal items load their image list through BitmapHelper, passing isBig; flagged
            // items show the bundled drawable through Glide instead.
            if (!willShowRandomImage) {
                BitmapHelper.loadImage(activity, smallItemsViewHolder.imageView, megaItem.images, null, null, true, isBig);

            } else {
                Glide.with(activity).load(R.drawable.image4).into(smallItemsViewHolder.imageView);
            }

            smallItemsViewHolder.textView.setText(megaItem.title);

            // Video items show the video badge and slideshows show the slideshow badge. Articles,
            // imageless slideshows and Q&A items show neither.
            if (megaItem.isArticle()) {
                smallItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                smallItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            } else if (megaItem.isVideo()) {
                smallItemsViewHolder.videoImage.setVisibility(View.VISIBLE);
                smallItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            } else if (megaItem.isSlideShow()) {
                smallItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                smallItemsViewHolder.slideImageView.setVisibility(View.VISIBLE);
            } else if (megaItem.isImagelessSlideShow()) {
                smallItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                smallItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            } else if (megaItem.isQandA()) {
                smallItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                smallItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            }

            smallItemsViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pair<View, String> one = Pair.create(smallItemsViewHolder.imageView, "imageTransition");
                    Pair<View, String> two = Pair.create(smallItemsViewHolder.textView, "textTransition");

                    ActivityOptionsCompat anim = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, one, two);


                    activity.startActivity(intent);
                }
            });


        } else if (holder instanceof BigItemsViewHolder) {
            final BigItemsViewHolder bigItemsViewHolder = (BigItemsViewHolder) holder;

            if (!willShowRandomImage) {
                BitmapHelper.loadImage(activity, bigItemsViewHolder.imageView, megaItem.images, null, null, true, isBig);

            } else {
                Glide.with(activity).load(R.drawable.image4).into(bigItemsViewHolder.imageView);
            }

            bigItemsViewHolder.textView.setText(megaItem.title);

            if (megaItem.isArticle()) {
                bigItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                bigItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            } else if (megaItem.isVideo()) {
                bigItemsViewHolder.videoImage.setVisibility(View.VISIBLE);
                bigItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            } else if (megaItem.isSlideShow()) {
                bigItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                bigItemsViewHolder.slideImageView.setVisibility(View.VISIBLE);
            } else if (megaItem.isImagelessSlideShow()) {
                bigItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                bigItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            } else if (megaItem.isQandA()) {
                bigItemsViewHolder.videoImage.setVisibility(View.INVISIBLE);
                bigItemsViewHolder.slideImageView.setVisibility(View.INVISIBLE);
            }

            bigItemsViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pair<View, String> one = Pair.create(bigItemsViewHolder.imageView, "imageTransition");
                    Pair<View, String> two = Pair.create(bigItemsViewHolder.textView, "textTransition");

                    ActivityOptionsCompat anim = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, one, two);

                    activity.startActivity(intent);

                }
            });

        } else if (holder instanceof SectionsViewHolder) {
            SectionsViewHolder sectionsViewHolder = (SectionsViewHolder) holder;

            // A header whose text is "-1" gets the darker accent and a click that fires without
            // waiting for the ripple. All other headers use the normal accent and delay the click
            // until the ripple ends.
            if (megaItem.text.equals("-1")) {
                sectionsViewHolder.textView.setTextColor(ContextCompat.getColor(activity, R.color.contentprimaryaccentDark));
                sectionsViewHolder.root.setRippleDelayClick(false);
            } else {
                sectionsViewHolder.textView.setTextColor(ContextCompat.getColor(activity, R.color.contentprimaryaccent));
                sectionsViewHolder.root.setRippleDelayClick(true);
            }

            sectionsViewHolder.textView.setText(megaItem.title);

            sectionsViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new section is built from the tapped header item and posted with the
                    // header's text; the adapter itself does not navigate.
                    MadarshoSection tempSection = new MadarshoSection(megaItem);
                    EventBus.getDefault().post(new GoToSectionEvent(megaItem.text, tempSection));

                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Small card holder; it looks up the same view ids as BigItemsViewHolder, but in a different
     * layout.
     */
    public static class SmallItemsViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView imageView;
        public TextView textView;
        public View videoImage;
        public ImageView slideImageView;

        public SmallItemsViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            imageView = (ImageView) v.findViewById(R.id.image);
            slideImageView = (ImageView) v.findViewById(R.id.slideshowImage);
            videoImage = v.findViewById(R.id.videoImage);
            textView = (TextView) v.findViewById(R.id.text);
        }
    }

    /**
     * Big card holder with the same fields as SmallItemsViewHolder; onBindViewHolder tells the two
     * layouts apart by this type.
     */
    public static class BigItemsViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView imageView;
        public TextView textView;
        public View videoImage;
        public ImageView slideImageView;

        public BigItemsViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            imageView = (ImageView) v.findViewById(R.id.image);
            slideImageView = (ImageView) v.findViewById(R.id.slideshowImage);
            videoImage = v.findViewById(R.id.videoImage);
            textView = (TextView) v.findViewById(R.id.text);
        }
    }

    /**
     * Header holder. The root of recycler_content_section must be a MaterialRippleLayout, because
     * the cast below and the ripple settings in onBindViewHolder depend on it.
     */
    public static class SectionsViewHolder extends RecyclerView.ViewHolder {

        public MaterialRippleLayout root;
        public TextView textView;

        public SectionsViewHolder(View v) {
            super(v);
            root = (MaterialRippleLayout) v.findViewById(R.id.root);
            textView = (TextView) v.findViewById(R.id.text);
        }
    }
}
