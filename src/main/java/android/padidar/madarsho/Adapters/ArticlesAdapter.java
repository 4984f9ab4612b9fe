/*
 * Binds a list of Content items into cards that all use one layout. Each card shows a title, an
 * optional subheader and body text, an optional 16:9 image, and a play button for video items.
 * Tapping the image, the view-more row or the play button opens ContentDetailActivity with the
 * item's id and hideHome set to "true". The mode given to the constructor only picks the tint of
 * the view-more row. The adapter keeps the caller's list by reference, so any change to that list
 * must be followed by a notify call before the view refreshes.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy; a binding position indexes straight into it.
     */
    private final ArrayList<Content> mDataset;
    private final Activity ctx;
    /**
     * A value of 1 picks the pregnantGreenLight tint for the view-more row, and any other value
     * picks lightPurple.
     */
    private final int mode;

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final FarsiTextView header;
        final FarsiTextView subheader;
        final FarsiTextView mainText;
        final View viewMore;
        final View progress;
        final ImageView imageView;
        final FarsiTextView viewMoreText;
        final ImageView viewMoreImage;
        final View playButton;
        final View imageHolder;

        public ViewHolder(View v) {
            super(v);
            header = (FarsiTextView) v.findViewById(R.id.articles_header_text);
            subheader = (FarsiTextView) v.findViewById(R.id.articles_subheader_text);
            mainText = (FarsiTextView) v.findViewById(R.id.dcText);
            viewMore = v.findViewById(R.id.articlesViewMoreLinear);
            progress = v.findViewById(R.id.progress);
            imageView = (ImageView) v.findViewById(R.id.articlesImage2);
            viewMoreText = (FarsiTextView) v.findViewById(R.id.viewMoreText);
            viewMoreImage = (ImageView) v.findViewById(R.id.viewMoreImage);
            playButton = v.findViewById(R.id.playButton);
            imageHolder = v.findViewById(R.id.imageHolder);
        }
    }

    public ArticlesAdapter(Activity context, ArrayList<Content> myDataset,int mode) {
        mDataset = myDataset;
        ctx = context;
        this.mode=mode;
    }

    @Override
    public ArticlesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_purple_articles, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Content article = mDataset.get(position);

        // The progress view is shown again on every bind because holders are recycled. It is then
        // handed to BitmapHelper.loadImage together with the image view.
        holder.progress.setVisibility(View.VISIBLE);
        // The image branch runs only when the list is non-null and non-empty and its first entry
        // is non-null with a non-empty url. Only the first entry is checked, yet the whole list is
        // passed to loadImage.
        if (article.images != null && article.images.size() > 0 && article.images.get(0) != null && !TextUtils.isEmpty(article.images.get(0).url)) {
            holder.imageHolder.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            // The height is (screen width minus 24dp) scaled to 9/16. For example, a 1080 px wide
            // screen at density 3 gives (1080 - 72) / 16 * 9 = 567 px.
            holder.imageView.getLayoutParams().height = (int) ((DisplayManager.displayWidth(ctx) - 24 * DisplayManager.getDensity(ctx)) / 16f * 9f);


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same navigation call as the view-more row and the play button,
                    // passing the id as a string with hideHome "true".
                    Navigator.ChangeActivitySlideMultipleArgs(ctx, ContentDetailActivity.class, new String[]{"contentId", "hideHome"}, new String[]{article.id + "", "true"}, false, true, false);

                }
            });
            BitmapHelper.loadImage(ctx, holder.imageView, article.images, "", holder.progress, true);
        } else {
            holder.imageHolder.setVisibility(View.GONE);
        }
        holder.header.setHtmlText(article.title);
        // Only null hides the subheader; an empty string still leaves it visible. The body text
        // below uses isEmpty instead, so empty text is hidden.
        if (article.subHeader != null ) {
            holder.subheader.setHtmlText(article.subHeader);
            holder.subheader.setVisibility(View.VISIBLE);
        } else
            holder.subheader.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(article.text)) {
            holder.mainText.setVisibility(View.VISIBLE);
            holder.mainText.setHtmlText(article.text);
        }else
            holder.mainText.setVisibility(View.GONE);


        holder.viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlideMultipleArgs(ctx, ContentDetailActivity.class, new String[]{"contentId", "hideHome"}, new String[]{article.id + "", "true"}, false, true, false);


            }
        });
        // Colours are set on every bind in both branches, so a recycled row never keeps a tint
        // from another mode.
        if (mode!=1) {
            holder.viewMoreText.setTextColor(ContextCompat.getColor(ctx, R.color.lightPurple));
            holder.viewMoreImage.setColorFilter(ContextCompat.getColor(ctx, R.color.lightPurple));
        }else{
            holder.viewMoreText.setTextColor(ContextCompat.getColor(ctx, R.color.pregnantGreenLight));
            holder.viewMoreImage.setColorFilter(ContextCompat.getColor(ctx, R.color.pregnantGreenLight));
        }
        // A non-video item makes the button INVISIBLE rather than GONE, so the button still takes
        // up its space and the card layout does not shift.
        if (article.isVideo()) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.ChangeActivitySlideMultipleArgs(ctx, ContentDetailActivity.class, new String[]{"contentId", "hideHome"}, new String[]{article.id + "", "true"}, false, true, false);
                }
            });


        } else
            holder.playButton.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
