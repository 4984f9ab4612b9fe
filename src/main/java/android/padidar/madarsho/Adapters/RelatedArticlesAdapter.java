package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.ColorHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter for the related-articles strip. Each cell opens the article in ContentDetailActivity.
 */
public class RelatedArticlesAdapter extends RecyclerView.Adapter<RelatedArticlesAdapter.ViewHolder> {
  private final ArrayList<Content> mDataset;
  private final Activity ctx;
    final Random rnd;

    public RelatedArticlesAdapter(Activity context, ArrayList<Content> myDataset) {
    mDataset = myDataset;
    ctx = context;
      rnd = new Random();
  }

  // Create new views (invoked by the layout manager)
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_overview_related_article, parent, false);

    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    final Content relatedArticle = mDataset.get(position);

    holder.textView.setText(relatedArticle.title);

    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

          // The id travels as a string together with a "true" hideHome flag.
          Navigator.ChangeActivitySlideMultipleArgs(ctx, ContentDetailActivity.class,
                  new String[]{"contentId", "hideHome"}, new String[]{relatedArticle.id + "", "true"},
                  false, true, false);
      }
    });

    if (relatedArticle.isVideo()) {
      holder.playButton.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the play button's space, so video and non-video cells stay the same size.
      holder.playButton.setVisibility(View.INVISIBLE);
    }

    // A cell counts as having an image only when a usable image URL resolves, not just when the
    // images field is set.
    if (relatedArticle.images != null && !TextUtils.isEmpty(BitmapHelper.getActualImage(ctx, relatedArticle.images, null))) {
      holder.imageContainer.setBackgroundColor(Color.TRANSPARENT);
      holder.centerTextView.setVisibility(View.GONE);
      holder.image.setVisibility(View.VISIBLE);
      BitmapHelper.loadImage(ctx, holder.image, relatedArticle.images, null, null, false);
    } else {
      holder.centerTextView.setVisibility(View.VISIBLE);
      holder.image.setVisibility(View.INVISIBLE);
      // Guards charAt(0) against a null or empty title. In that case the centre text is cleared,
      // so a recycled view does not keep another article's letter.
      if (!TextUtils.isEmpty(relatedArticle.title))
        holder.centerTextView.setText(String.valueOf(relatedArticle.title.charAt(0)));
      else
        holder.centerTextView.setText("");
      holder.imageContainer.setBackgroundColor(ColorHelper.getMatColor(ctx, "300"));
    }

  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView, centerTextView;
    public final View root, imageContainer;
    public final View playButton;
    public final ImageView image;

    public ViewHolder(View v) {
      super(v);
      root = v.findViewById(R.id.relatedArticleRoot);
      image = (ImageView) v.findViewById(R.id.relatedArticleImage);
      textView = (TextView) v.findViewById(R.id.relatedArticleHeader);
      centerTextView = (TextView) v.findViewById(R.id.centerTextView);
      imageContainer = v.findViewById(R.id.imageContainer);
      playButton = v.findViewById(R.id.playButton);
    }
  }
}
