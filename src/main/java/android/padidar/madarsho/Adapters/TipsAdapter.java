/*
 * Lists tips in a RecyclerView. Each tip is wrapped with a flag that says whether its id appears
 * in the seen-tips list held by PageState, and the wrapped list is then sorted by
 * SeenOrNotContent's ordering. On each bind the first link is pulled out of the tip's HTML as its
 * target url, and the text is shown without paragraph tags or link underlines. The side indicator
 * is grey for seen tips and pink otherwise, and tapping a tip with a url opens it in WebActivity.
 * getTips maps a range of positions back to tip ids.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.URLSpanNoUnderline;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.ViewModels.SeenOrNotContent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {
    private final ArrayList<SeenOrNotContent> mDataset = new ArrayList<>();
    private final Activity ctx;


    /**
     * A null list leaves the adapter empty. Seen state is worked out once here, so later changes
     * to PageState's seen list only show up in a new adapter.
     */
    public TipsAdapter(Activity context, ArrayList<Content> ds) {

        if (ds != null) {
            for (final Content tip : ds) {
                boolean seen = false;
                if (PageState.getInstance().getSeenTips() != null)
                    for (final long id : PageState.getInstance().getSeenTips()) {
                        if (tip.id == id) {
                            seen = true;
                            break;
                        }
                    }

                this.mDataset.add(new SeenOrNotContent(tip, seen));
            }
            // Positions used by onBindViewHolder and getTips refer to this sorted order.
            Collections.sort(mDataset);
        }
        this.ctx = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_purple_tips_items, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        final SeenOrNotContent tip = this.mDataset.get(position);
        // the first link in the tip text becomes the tip's target url
        if (tip.text == null || tip.text.indexOf("a href=\"") == -1)
            tip.url = null;
        else {
            // Example: for text <a href="page1">go</a>, the match starts at "a", adding 8 skips
            // the characters a href=" so the substring starts at page1, and cutting at the next
            // quote leaves "page1".
            tip.url = tip.text.substring(tip.text.indexOf("a href=\"") + 8);
            tip.url = tip.url.substring(0, tip.url.indexOf("\""));
        }

        if (tip.text != null) {
            // Only the p tags are removed; all other markup stays for setHtmlText. The text is
            // right-aligned and centred vertically.
            holder.textView.setHtmlText(tip.text.replace("<p>", "").replace("</p>", ""));
            holder.textView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            // Must run after the text is set, because it rebuilds the spans of whatever the view
            // currently shows.
            stripUnderlines(holder.textView);

        }

        if (tip.isSeen)
            holder.indicator.setBackgroundColor(Color.parseColor("#D5D5D5"));
        else
            holder.indicator.setBackgroundColor(ContextCompat.getColor(ctx, R.color.ttcPink));

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tip with no link does nothing when tapped.
                if (!TextUtils.isEmpty(tip.url))
                    Navigator.ChangeActivitySlide(ctx, WebActivity.class, "url", tip.url, false, true, false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Each URLSpan is swapped for a URLSpanNoUnderline with the same URL over the same start and
     * end, then the rebuilt text is set back on the view.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final View indicator;
        public final FarsiTextView textView;

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            indicator = v.findViewById(R.id.indicator);
            textView = (FarsiTextView) v.findViewById(R.id.textView);

        }
    }

    /**
     * Returns the ids at positions first through last, inclusive, in sorted order; for example,
     * first 2 and last 4 gives three ids. A negative first gives an empty list. last must be below
     * getItemCount().
     */
    public ArrayList<Long> getTips(int first, int last) {
        ArrayList<Long> result = new ArrayList<>();
        if (first >= 0) {
            for (int i = first; i <= last; i++) {
                result.add(mDataset.get(i).id);
            }
        }
        return result;
    }
}
