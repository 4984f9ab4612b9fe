/*
 * Builds a home screen as a vertical list of sections. Each section is either a titled row (or two
 * rows, or a grid) of article cards, a big section with next and previous buttons, or an
 * auto-advancing slideshow. The constructor appends one empty section to the caller's list, and
 * getItemViewType always gives the last position to a promotion footer with share and social
 * buttons. Tapping a section title opens a category screen. Slideshow rolling is controlled by one
 * static flag shared by every instance, which detaching a slideshow or finishing one pass switches
 * off.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.RtlGridLayoutManager;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.CategoryActivity;
import android.padidar.madarsho.UserInterface.Activities.CategoryUnloadedActivity;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;

public class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<MadarshoSection> mDataset;
    private long wantedTabId;
    private final Activity ctx;
    /**
     * Static, so it is shared by every adapter in the process; nothing in this class sets it back
     * to true once it turns false.
     */
    private static boolean shouldRoll = true;
    private boolean isAGrid = false;

    public SectionsAdapter(Activity context, ArrayList<MadarshoSection> ds, long wantedTabId, boolean isAGrid) {
        mDataset = ds;
        // Adds to the caller's own list, so building another adapter on the same list appends
        // another empty section.
        mDataset.add(new MadarshoSection());
        this.wantedTabId = wantedTabId;
        ctx = context;
        this.isAGrid = isAGrid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_sections, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_sections_slideshow, parent, false);
            holder = new SlideshowViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_last_one, parent, false);
            holder = new PromotionViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_sections_big, parent, false);
            holder = new BigSectionViewHolder(v);
        } else {
            // Not reached through getItemViewType, which only returns 0 to 3.
            throw new RuntimeException("invalid viewtype");
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 means the promotion footer and 1 means slideshow (section type 3). View type
        // 3 means big section (section type 2), and anything else is a regular section (0). The
        // footer test comes first, so the appended empty section is never read by type.
        return position == mDataset.size() - 1 ? 2 :
                mDataset.get(position).type == 3 ? 1 :
                        mDataset.get(position).type == 2 ? 3 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // For the footer position this is the empty appended section, which the promotion branch
        // does not use.
        final MadarshoSection section = mDataset.get(position);

        if (holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;
            // Visibility is set in both branches because holders are recycled between sections
            // with and without names.
            if (TextUtils.isEmpty(section.name)) {
                viewHolder.textView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.textView.setText(section.name);
            }

            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tab id of 0 sends a fresh section holding only the category id, name and
                    // tab id as JSON. The extra therefore leaves out the contents list.
                    if (section.tabId == 0) {
                        MadarshoSection section1 = new MadarshoSection();
                        section1.drupalCategoryId = section.drupalCategoryId;
                        section1.name = section.name;
                        section1.tabId = section.tabId;
                        Navigator.ChangeActivitySlide(ctx, CategoryUnloadedActivity.class,
                                "section", new Gson().toJson(section1),
                                false, true, false);
                    } else {
                        // Sections with a tab id open the category screen at that tab, passing the
                        // id and name as strings.
                        Navigator.ChangeActivitySlideMultipleArgs(ctx, CategoryActivity.class,
                                new String[]{"wantedTabId", "selectedSectionName"},
                                new String[]{String.valueOf(section.tabId), String.valueOf(section.name)},
                                false, false, true);
                    }
                }
            });

            // Grid mode shows every item in one 3-column grid and hides the second row.
            if (isAGrid) {
                viewHolder.recycler2.setVisibility(View.GONE);
                viewHolder.recycler.setLayoutManager(new RtlGridLayoutManager(ctx, 3));
                viewHolder.recycler.setAdapter(new MadarshoArticleAdapter(ctx,
                        section.contents, section, null, true, false));
            } else {
                // The third argument reverses the layout, so the first item sits at the start of a
                // right-to-left row.
                viewHolder.recycler.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, true));
                // Items are dealt alternately into two rows. Example: 7 items put indices 0, 2, 4,
                // 6 in the first row and 1, 3, 5 in the second.
                if (section.rows == 2 && section.contents.size() > 5) {

                    ArrayList<MadarshoMegaItem> halfOfContents = new ArrayList<>();
                    ArrayList<MadarshoMegaItem> otherHalfOfContents = new ArrayList<>();

                    int counter = 0;
                    for (MadarshoMegaItem item : section.contents) {
                        if (counter++ % 2 == 0) {
                            halfOfContents.add(item);
                        } else {
                            otherHalfOfContents.add(item);
                        }
                    }

                    viewHolder.recycler2.setVisibility(View.VISIBLE);
                    viewHolder.recycler2.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, true));
                    viewHolder.recycler.setAdapter(new MadarshoArticleAdapter(ctx, halfOfContents, section, null));
                    viewHolder.recycler2.setAdapter(new MadarshoArticleAdapter(ctx, otherHalfOfContents, section, null));

                } else if (section.rows == 1 || section.contents.size() <= 5) {
                    viewHolder.recycler2.setVisibility(View.GONE);
                    viewHolder.recycler.setAdapter(new MadarshoArticleAdapter(ctx, section.contents, section, null));
                }
            }
            // it's slideshow
        } else if (holder instanceof SlideshowViewHolder) {
            SlideshowViewHolder slideshowViewHolder = (SlideshowViewHolder) holder;
            slideshowViewHolder.viewPager.setAdapter(new SlideshowAdapterLanding(ctx, section.contents, section));
            // Starts on the last page because rolling steps backwards toward page 0.
            slideshowViewHolder.viewPager.setCurrentItem(section.contents.size() - 1);

            // A single page gets no indicator; the indicator is hidden instead of being bound to
            // the pager.
            if (section.contents.size() > 1) {
                slideshowViewHolder.pageIndicatorView.setUnselectedColor(ContextCompat.getColor(ctx, R.color.grey));
                slideshowViewHolder.pageIndicatorView.setSelectedColor(ContextCompat.getColor(ctx, R.color.contentprimary));
                slideshowViewHolder.pageIndicatorView.setAnimationType(AnimationType.SLIDE);
                slideshowViewHolder.pageIndicatorView.setInteractiveAnimation(true);
                slideshowViewHolder.pageIndicatorView.setRadius(ctx.getResources().getDimension(R.dimen.indicator_width));
                slideshowViewHolder.pageIndicatorView.setViewPager(slideshowViewHolder.viewPager);
            } else {
                slideshowViewHolder.pageIndicatorView.setVisibility(View.GONE);
            }
            // Passes the last page index, which rollTheSlideshow jumps back to after reaching page
            // 0.
            rollTheSlideshow(slideshowViewHolder.viewPager, section.contents.size() - 1);
        } else if (holder instanceof BigSectionViewHolder) {

            final BigSectionViewHolder bigSectionViewHolder = (BigSectionViewHolder) holder;
            if (TextUtils.isEmpty(section.name)) {
                bigSectionViewHolder.textView.setVisibility(View.INVISIBLE);
            } else {
                bigSectionViewHolder.textView.setVisibility(View.VISIBLE);
                bigSectionViewHolder.textView.setText(section.name);
            }

            // Follows the same navigation rule as the regular section title.
            bigSectionViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (section.tabId == 0) {
                        MadarshoSection section1 = new MadarshoSection();
                        section1.drupalCategoryId = section.drupalCategoryId;
                        section1.name = section.name;
                        section1.tabId = section.tabId;
                        Navigator.ChangeActivitySlide(ctx, CategoryUnloadedActivity.class,
                                "section", new Gson().toJson(section1),
                                false, true, false);
                    } else {
                        Navigator.ChangeActivitySlideMultipleArgs(ctx, CategoryActivity.class,
                                new String[]{"wantedTabId", "selectedSectionName"},
                                new String[]{String.valueOf(section.tabId), String.valueOf(section.name)},
                                false, false, true);
                    }
                }
            });

            bigSectionViewHolder.recycler.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, true));
            // Uses the same row-splitting rules as regular sections, including the gap when rows
            // is neither 1 nor 2.
            if (section.rows == 2 && section.contents.size() > 5) {

                ArrayList<MadarshoMegaItem> halfOfContents = new ArrayList<>();
                ArrayList<MadarshoMegaItem> otherHalfOfContents = new ArrayList<>();

                int counter = 0;
                for (MadarshoMegaItem item : section.contents) {
                    if (counter++ % 2 == 0) {
                        halfOfContents.add(item);
                    } else {
                        otherHalfOfContents.add(item);
                    }
                }

                bigSectionViewHolder.recycler2.setVisibility(View.VISIBLE);
                bigSectionViewHolder.recycler2.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, true));
                bigSectionViewHolder.recycler.setAdapter(new MadarshoArticleAdapter(ctx, halfOfContents, section, null));
                bigSectionViewHolder.recycler2.setAdapter(new MadarshoArticleAdapter(ctx, otherHalfOfContents, section, null));

            } else if (section.rows == 1 || section.contents.size() <= 5) {
                bigSectionViewHolder.recycler2.setVisibility(View.GONE);
                bigSectionViewHolder.recycler.setAdapter(new MadarshoArticleAdapter(ctx, section.contents, section, null));
            }

            bigSectionViewHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves one item past the first visible one and wraps to the start. Example:
                    // with 6 items and item 5 first visible, 6 is not below 6, so it scrolls to 0.
                    // The count compared is the full contents size, even when the items are split
                    // into two rows.
                    int nextPosition = ((LinearLayoutManager) bigSectionViewHolder.recycler.getLayoutManager())
                            .findFirstVisibleItemPosition() + 1;
                    if (nextPosition < section.contents.size())
                        bigSectionViewHolder.recycler.getLayoutManager().smoothScrollToPosition(bigSectionViewHolder.recycler, null, nextPosition);
                    else
                        bigSectionViewHolder.recycler.getLayoutManager().smoothScrollToPosition(bigSectionViewHolder.recycler, null, 0);
                }
            });

            bigSectionViewHolder.prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls one item before the first visible one; if that call throws, the
                    // catch scrolls to the last item instead.
                    try {
                        bigSectionViewHolder.recycler.getLayoutManager().smoothScrollToPosition(bigSectionViewHolder.recycler, null,
                                ((LinearLayoutManager) bigSectionViewHolder.recycler.getLayoutManager())
                                        .findFirstVisibleItemPosition() - 1);
                    } catch (Exception ex) {
                        bigSectionViewHolder.recycler.getLayoutManager().smoothScrollToPosition(bigSectionViewHolder.recycler, null,
                                section.contents.size() - 1);
                    }
                }
            });
        }

        // Checked separately from the chain above; only the footer holder reaches it, and it only
        // wires the four buttons.
        if (holder instanceof PromotionViewHolder) {
            PromotionViewHolder promotionHolder = (PromotionViewHolder) holder;
            promotionHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentHelper.shareApp(ctx);
                }
            });
            promotionHolder.twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentHelper.goToTwitter(ctx);
                }
            });
            promotionHolder.telegram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentHelper.goToTelegram(ctx);
                }
            });
            promotionHolder.instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentHelper.goToInstagram(ctx);
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops future rolling steps for every slideshow. A step that is already posted still runs
        // once, but it schedules no further step.
        if (holder instanceof SlideshowViewHolder) {
            shouldRoll = false;
        }
    }

    /**
     * Each step runs 5 seconds after the last on the calling thread's Handler, and the flag is
     * checked only when a step is scheduled. Example with 4 pages: page 3 moves to 2, 1 and 0,
     * then the next step jumps back to 3 and stops. Rebinding a slideshow while the flag is still
     * true starts another chain.
     */
    private void rollTheSlideshow(final ViewPager viewPager, final int size) {
        if (shouldRoll) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        try {
                            if (ctx != null)
                                rollTheSlideshow(viewPager, size);
                        } catch (Exception ex) {

                        }
                    } else {
                        // Jumps without animation back to the last page and ends rolling for every
                        // instance through the shared flag.
                        viewPager.setCurrentItem(size);
                        shouldRoll = false;
                    }
                }
            }, 5000);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the appended empty section, so the count is always at least one, the footer.
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final RecyclerView recycler, recycler2;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.text);
            recycler = (RecyclerView) v.findViewById(R.id.recycler);
            recycler2 = (RecyclerView) v.findViewById(R.id.recycler2);
        }
    }

    public static class BigSectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final RecyclerView recycler, recycler2;
        public final View nextButton, prevButton;

        public BigSectionViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.text);
            recycler = (RecyclerView) v.findViewById(R.id.recycler);
            recycler2 = (RecyclerView) v.findViewById(R.id.recycler2);
            nextButton = v.findViewById(R.id.nextButton);
            prevButton = v.findViewById(R.id.prevButton);
        }
    }
    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not final, unlike the other holders' fields; they are assigned only in the constructor.
         */
        public  View share, twitter, instagram, telegram;

        public PromotionViewHolder(View v) {
            super(v);
            share = v.findViewById(R.id.share);
            twitter = v.findViewById(R.id.twitter);
            instagram = v.findViewById(R.id.instagram);
            telegram = v.findViewById(R.id.telegram);
        }
    }

    public static class SlideshowViewHolder extends RecyclerView.ViewHolder {
        public final ViewPager viewPager;
        public PageIndicatorView pageIndicatorView;

        public SlideshowViewHolder(View v) {
            super(v);
            viewPager = (ViewPager) v.findViewById(R.id.viewPager);
            pageIndicatorView = (PageIndicatorView) v.findViewById(R.id.pageIndicatorView);
        }
    }
}
